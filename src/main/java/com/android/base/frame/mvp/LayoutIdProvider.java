/*
 * Contract for anything that supplies a layout resource id to be inflated.
 */
package com.android.base.frame.mvp;

import androidx.annotation.LayoutRes;

public interface LayoutIdProvider {

  /**
   * 获取视图ID
   * @return 视图Id
   */
  @LayoutRes int getLayoutId();


}
