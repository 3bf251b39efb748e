/*
 * Chainable setters for the title bar views looked up by AbstractTitleBar: each one writes text,
 * an icon, a color or a click handler and returns self typed as T, so calls chain on a subclass.
 * The left and right overloads all funnel into setLeft or setRight, where -1 means no icon and an
 * empty title keeps the current text. Two popups are offered: setMenuItems opens a list under the
 * title, and showMenu toggles a dropdown under a given view, kept in menuPopup so a second click
 * closes it.
 */
package com.android.base.frame.title;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.android.base.R;
import com.android.base.frame.adapter.BaseListAdapter;
import com.android.base.tools.DisplayUtils;
import com.android.base.tools.StringUtils;

import java.util.List;

/**
 * Builder 构建
 */
public class TitleBarBuilder<T extends TitleBarBuilder> extends AbstractTitleBar {

  private PopupWindow menuPopup;
  /**
   * The value -1 marks "no icon". Any other value is loaded as a drawable id. The empty
   * defaultText lets the icon-only overloads leave the current text alone.
   */
  private int defaultIconRes = -1;
  private String defaultText = "";

  /**
   * The object every setter returns: either this cast to T or the object passed to the
   * three-argument constructor.
   */
  private T self;

  protected TitleBarBuilder(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    // An unchecked cast; a mismatched T only shows up as a ClassCastException where the caller
    // uses the returned value.
    self = (T) this;
  }

  /**
   * The setters still change this bar's views but return the supplied object, so a chain continues
   * on that object.
   */
  public TitleBarBuilder(Context context, @Nullable AttributeSet attrs, T self) {
    super(context, attrs);
    this.self = self;
  }

  /**
   * 设置左边控件
   *
   * @param title         左边标题
   * @param icon          左边按钮图标
   * @param onClickListener 左边按钮点击事件
   * @return 返回控件对象
   */
  public T setLeft(String title, @DrawableRes int icon,
                         View.OnClickListener onClickListener) {

    // Only a title that passes the StringUtils.isEmpty check replaces the left text; otherwise the
    // current text stays.
    if (leftText != null && !StringUtils.isEmpty(title)) {
      leftText.setText(title);
    }

    // setLeftText passes -1, so no drawable is set; setLeftIcon passes a real id, which replaces
    // the left compound drawable.
    if (icon != defaultIconRes) {
      //这里的bounds很重要，如果不加,图标不会显示出来
      Drawable leftDrawable = getResources().getDrawable(icon);
      leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(),
        leftDrawable.getMinimumHeight());
      leftText.setCompoundDrawables(leftDrawable, null, null, null);
    }

    if(leftToolbar != null) {
      // The listener goes on the whole left toolbar, so a tap anywhere in it fires; a null
      // listener removes any earlier one.
      leftToolbar.setOnClickListener(onClickListener);
    }
    return self;
  }

  /**
   * 左边返回
   *
   * @param title 标题
   * @param icon 图标
   * @return 返回控件对象
   */
  public T setLeftWithBack(String title, @DrawableRes int icon) {
    return setLeft(title, icon, new OnClickListener() {
      @Override
      public void onClick(View v) {
        // This back action requires the bar to be built with an Activity context, since the cast
        // needs it.
        Activity activity = (Activity) context;
        if (activity != null) {
          activity.finish();
        }
      }
    });
  }

  /**
   * Keeps the current left text and makes the icon close the activity.
   */
  public T setLeftIcon(@DrawableRes int icon) {
    return setLeftWithBack(defaultText, icon);
  }

  public T setLeftIcon(@DrawableRes int icon, View.OnClickListener listener) {
    return setLeft(defaultText, icon, listener);
  }

  /**
   * Sets text with no icon and the close-activity click action.
   */
  public T setLeftText(String title) {
    return setLeftWithBack(title, defaultIconRes);
  }

  public T setLeftText(String title, View.OnClickListener listener) {
    return setLeft(title, defaultIconRes, listener);
  }

  /**
   * 设置标题
   *
   * @param title 标题
   * @return 返回控件对象
   */
  public T setTitle(String title) {
    if (titleText != null && !StringUtils.isEmpty(title)) {
      titleText.setText(title);
    }
    return self;
  }

  /**
   * 设置副标题
   *
   * @param subTitle 辅标题
   * @return 返回控件对象
   */
  public T setSubTitle(String subTitle) {
    if (subTitleText != null && !StringUtils.isEmpty(subTitle)) {
      subTitleText.setText(subTitle);
      // The subtitle becomes visible only when non-empty; an empty value neither hides nor changes
      // it.
      subTitleText.setVisibility(View.VISIBLE);
    }
    return self;
  }

  /**
   * 设置标题与颜色
   *
   * @param title      标题
   * @param colorResId 颜色id
   * @return 返回控件对象
   */
  public T setTitle(String title, int colorResId) {
    if (this.titleText != null && !StringUtils.isEmpty(title)) {
      this.titleText.setText(title);
      // colorResId must be a color resource id, resolved through ContextCompat, not a raw ARGB
      // value.
      this.titleText.setTextColor(ContextCompat.getColor(context, colorResId));
    }
    return self;
  }

  /**
   * 设置副标题与颜色
   *
   * @param subTitle   辅标题
   * @param colorResId 颜色id
   * @return 返回控件对象
   */
  public T setSubTitle(String subTitle, int colorResId) {
    if (subTitleText != null && !StringUtils.isEmpty(subTitle)) {
      subTitleText.setText(subTitle);
      subTitleText.setVisibility(View.VISIBLE);
      subTitleText.setTextColor(ContextCompat.getColor(context, colorResId));
    }
    return self;
  }

  /**
   * 设置右边面板
   *
   * @param title           标题
   * @param icon            图标
   * @param onClickListener 点击事件
   * @return 返回控件对象
   */
  public T setRight(String title, @DrawableRes int icon,
                          View.OnClickListener onClickListener) {

    if (rightText != null && !StringUtils.isEmpty(title)) {
      rightText.setText(title);
    }

    if (icon != defaultIconRes) {
      // 这里的bounds很重要，如果不加,图标不会显示出来
      Drawable rightDrawable = getResources().getDrawable(icon);
      rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(),
        rightDrawable.getMinimumHeight());
      // The icon is placed at the left of the right text, the same slot the left side uses.
      rightText.setCompoundDrawables(rightDrawable, null, null, null);
    }

    // Unlike setLeft, a null listener leaves any earlier handler in place, so setRight(title,
    // icon) keeps a previously set click action.
    if(onClickListener != null){
      rightToolbar.setOnClickListener(onClickListener);
    }

    return self;
  }

  public T setRightText(String title, View.OnClickListener listener) {
    return setRight(title, defaultIconRes, listener);
  }

  public T setRight(String title, @DrawableRes int icon) {
    return setRight(title, icon, null);
  }

  public T setRightIcon(@DrawableRes int icon) {
    return setRight(defaultText, icon);
  }

  public T setRightIcon(@DrawableRes int icon, View.OnClickListener listener) {
    return setRight(defaultText, icon, listener);
  }

  public T setRightText(String title) {
    return setRight(title, defaultIconRes, null);
  }

  /**
   * Despite its name, the flag sets the enabled state: false greys the text and stops toolbar
   * clicks but does not hide anything.
   */
  public T setRightEnabled(boolean visible) {
    if (rightText != null) {
      rightText.setEnabled(visible);
      rightToolbar.setClickable(visible);
    }
    return self;
  }

  public T setRightBackground(@DrawableRes int resId) {
    if (rightText != null) {
      rightText.setBackgroundResource(resId);
      // Gives 8dp horizontal and 4dp vertical padding, converted to pixels, so the text sits
      // inside the new background.
      int l = DisplayUtils.dp2px(this.context, 8);
      int t = DisplayUtils.dp2px(this.context, 4);
      int r = DisplayUtils.dp2px(this.context, 8);
      int b = DisplayUtils.dp2px(this.context, 4);

      rightText.setPadding(l, t, r, b);
    }
    return self;
  }

  /**
   * 设置右边按钮
   *
   * @param title    标题
   * @param icon     图标
   * @param items    菜单项数组
   * @param listener 菜单项点击事件监听器
   * @return 返回控件对象
   */
  public T setRightMenu(String title, @DrawableRes int icon, final List<String> items, final OnMenuItemClickListener listener) {

    // 触发弹出
    setRight(title, icon, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Each tap calls showMenu, which toggles: the first tap opens the menu and a tap while it
        // is shown closes it.
        showMenu(rightText, items, listener);
      }
    });

    return self;
  }

  public T setRightMenu(String title, List<String> items, OnMenuItemClickListener listener) {
    setRightMenu(title, defaultIconRes, items, listener);
    return self;
  }

  public T setRightMenu(@DrawableRes int icon, List<String> items, OnMenuItemClickListener listener) {
    setRightMenu(defaultText, icon, items, listener);
    return self;
  }

  /**
   * 设置标题菜单项
   *
   * @param items    标题项目
   * @param listener 点击事件
   */
  public void setMenuItems(final List<String> items,
                        final AdapterView.OnItemClickListener listener) {

    // Inflated with no parent, so the popup's wrap_content size decides the list's dimensions.
    View contentView = LayoutInflater.from(context).inflate(R.layout.title_menu, null);

    ListView mListView = (ListView) contentView.findViewById(R.id.pop_listView);
    // 绑定列表数据并显示
    mListView.setAdapter(new BaseListAdapter<String>(items, R.layout.title_menu_item) {
      @Override
      public void convert(ViewHolder holder, String item) {
        holder.setText2(R.id.tv_item_content, item);
      }
    });

    // 点击标题时在其下方弹出菜单，选中一项后关闭
    final PopupWindow popup = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
      LayoutParams.WRAP_CONTENT, true);
    // One popup is built per setMenuItems call and reused for every title tap. Calling
    // setMenuItems again replaces this click handler with one for a new popup.
    titleText.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        popup.showAsDropDown(titleText);
      }
    });

    // 绑定监听器
    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The popup closes before the caller's listener runs, and that listener must not be null
        // or the click throws.
        popup.dismiss();
        listener.onItemClick(parent, view, position, id);
      }
    });
  }

  /**
   * 显示菜单清单（默认为叠加窗，自定义菜单项时使用）
   *
   * @param clickView 点击视图
   * @param items 项目标题
   * @param listener 监听器
   */
  public void showMenu(View clickView,
                       final List<String> items,
                       final OnMenuItemClickListener listener) {

    // A call while the menu is shown only dismisses it. Otherwise a new popup is built each time
    // and stored in menuPopup for the next toggle.
    if (menuPopup != null && menuPopup.isShowing()) {
      menuPopup.dismiss();
    } else {

      View contentView = LayoutInflater.from(this.context).inflate(R.layout.title_menu,
        null);

      // create a popup window
      menuPopup = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
        LayoutParams.WRAP_CONTENT, true);
      // Lets the popup take keyboard input and resize when the soft keyboard appears.
      menuPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
      menuPopup
        .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

      menuPopup.setFocusable(true);
      // Outside touchability plus a non-null background lets a tap outside close the popup. The
      // transparent background leaves the menu layout's own look unchanged.
      menuPopup.setOutsideTouchable(true);
      menuPopup
        .setBackgroundDrawable(
          ContextCompat.getDrawable(this.context, android.R.color.transparent));

      // Returning false hands every touch on to the popup's normal handling.
      menuPopup.setTouchInterceptor(new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
          return false;
        }
      });

      // 弹出窗口相对点击视图的偏移
      int offset_x = 0;
      // Zero offsets place the popup's top-left corner at the bottom-left of clickView.
      int offset_y = 0;

      // 显示窗口
      menuPopup.showAsDropDown(clickView, offset_x, offset_y);

      // 绑定列表
      ListView mListView = (ListView) contentView.findViewById(R.id.pop_listView);

      mListView.setAdapter(new BaseListAdapter<String>(items, R.layout.title_menu_item) {
        @Override
        public void convert(ViewHolder holder, String item) {
          holder.setText2(R.id.tv_item_content, item);
        }
      });
      mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

          // Dismissed first, so onMenuItemClick receives a popup that is already closed; listener
          // must not be null.
          menuPopup.dismiss();
          listener.onMenuItemClick(menuPopup, parent, view, position);

        }
      });

    }
  }

  /**
   * Exposes the right text view for styling that these setters do not cover.
   */
  public View getRightTextView() {
    return rightText;
  }

}
