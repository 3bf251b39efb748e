/*
 * Alias setters over TitleBarBuilder, each returning T so calls can chain; most simply forward to
 * setTitle, setLeftIcon or setRightIcon.
 */
package com.android.base.frame.title;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

/**
 * The self-typed title bar builder, plus the names the screens call its setters by.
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
    // setBackgroundResource expects a resource id, not a color value, and setBgColor passes its
    // argument through unchanged.
    setBackgroundResource(colorResId);
    // The unchecked cast to T is correct only when a subclass declares itself as T.
    return (T) this;
  }

  public T setBgColor(int colorResId) {
    return setBackgroundColorRes(colorResId);
  }

  public T setTitleMainText(String title) {
    return setTitle(title);
  }

  public T setTitleMainTextColor(int colorResId) {
    // Without a titleText view the color is silently ignored, but the builder is still returned.
    if (titleText != null) {
      // ContextCompat.getColor resolves a color resource id, so a raw ARGB int here would fail the
      // resource lookup.
      titleText.setTextColor(ContextCompat.getColor(context, colorResId));
    }
    return (T) this;
  }

  public T setLeftImage(@DrawableRes int icon, View.OnClickListener listener) {
    return setLeftIcon(icon, listener);
  }

  public T setLeftImageResource(@DrawableRes int icon) {
    return setLeftIcon(icon);
  }

  public T setRightImageResource(@DrawableRes int icon, View.OnClickListener listener) {
    return setRightIcon(icon, listener);
  }
}
