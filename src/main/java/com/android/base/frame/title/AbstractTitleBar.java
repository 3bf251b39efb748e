/*
 * Base title bar: the constructor inflates the title_tool_bar layout into this LinearLayout and
 * looks up its status area, title area, left and right toolbars and four text views into protected
 * fields. Subclasses fill these fields. The lookups happen once, during construction, so the
 * fields are set before any subclass method can run.
 */
package com.android.base.frame.title;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.android.base.R;

class AbstractTitleBar extends LinearLayout {

  protected Context context;

  // 子VIEW
  protected LinearLayout rootLayout; // 根布局
  protected RelativeLayout statusLayout; // 状态栏布局
  protected View statusBar;  // 状态栏
  protected RelativeLayout titleBarLayout; // 标题栏布局
  protected RelativeLayout leftToolbar; // 左侧工具栏布局
  protected RelativeLayout rightToolbar; // 右侧工具栏布局
  protected TextView leftText;
  protected TextView titleText;
  protected TextView subTitleText;
  protected TextView rightText;

  protected int defaultMode = 0;
  protected String tag = "TitleBar";

  // 构造视图
  protected AbstractTitleBar(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    initViews();
  }

  // 初始化控件
  private void initViews() {

    // With attachToRoot true, inflate returns the root passed in, which is this bar, so rootLayout
    // refers to the bar itself rather than the layout file's top view.
    View contentView = LayoutInflater.from(context).inflate(R.layout.title_tool_bar, this, true);

    if (contentView != null) {

      // 实例化子View
      rootLayout = (LinearLayout) contentView;
      // Each lookup searches the inflated children, and an id absent from the layout leaves its
      // field null.
      statusLayout = (RelativeLayout) findViewById(R.id.rl_status);
      statusBar = findViewById(R.id.status_bar);
      titleBarLayout = (RelativeLayout) findViewById(R.id.fl_title_bar);
      leftToolbar = (RelativeLayout) findViewById(R.id.rl_left_toolbar);
      rightToolbar = (RelativeLayout) findViewById(R.id.rl_right_toolbar);
      leftText = (TextView) findViewById(R.id.tv_left);
      titleText = (TextView) findViewById(R.id.tvTitle);
      subTitleText = (TextView) findViewById(R.id.subTitleView);
      rightText = (TextView) findViewById(R.id.tv_right);

    }

  }

}
