/*
 * Screen contract exposing a state controller of a chosen XStateController subtype.
 */
package com.android.base.frame.contract;

import com.android.base.frame.view.XStateController;

public interface StateView<T extends XStateController> {
    T getStateController();
}
