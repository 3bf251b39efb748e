/*
 * Concrete title bar with the (Context, AttributeSet) constructor that layout inflation uses,
 * passing TitleBar as the type argument of TitleBarBase.
 */
package com.android.base.frame.title;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

public class TitleBar extends TitleBarBase<TitleBar> {
  public TitleBar(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }
}
