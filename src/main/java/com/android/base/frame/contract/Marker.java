/*
 * Declares no methods; implementing it only tags a type.
 */
package com.android.base.frame.contract;

public interface Marker {
}
