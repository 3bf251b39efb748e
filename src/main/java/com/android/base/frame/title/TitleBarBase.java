package com.android.base.frame.title;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

/**
 * The self-typed title bar builder, with the setters the screens call by these names.
 */
public class TitleBarBase<T extends TitleBarBase> extends TitleBarBuilder<T> {

  protected TitleBarBase(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public T setTitleText(String title) {
    return setTitle(title);
  }

  /** A left icon whose click finishes the activity. */
  public T setBackIcon(@DrawableRes int icon) {
    return setLeftIcon(icon);
  }

  public T setBackgroundColorRes(int colorResId) {
    setBackgroundResource(colorResId);
    return (T) this;
  }
}
