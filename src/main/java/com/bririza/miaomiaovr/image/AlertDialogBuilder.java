/*
 * Builds and shows a prompt dialog in three stages. First setLayout, or create, inflates one of
 * two layouts, binds the view fields and builds the Dialog. Next the setters fill in text, colours
 * and click handlers and raise show-flags. Last, show() runs applyVisibility, which turns those
 * flags into visibility and button backgrounds just before the dialog appears. The title, message,
 * icon, button and cancelable setters use views or the dialog that setLayout creates, so setLayout
 * or create must run first. Every button click runs the caller's listener and then dismisses the
 * dialog.
 */
package com.bririza.miaomiaovr.image;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bririza.miaomiaovr.R;

public class AlertDialogBuilder {

    private Context context;
    /**
     * Null until setLayout runs, which is why isShowing and dismiss check it.
     */
    private Dialog dialog;
    /**
     * Read once in the constructor; setLayout uses its width to size the dialog.
     */
    private Display display;




    private TextView txt_title;
    private TextView txt_msg;
    private Button btn_neg;
    private Button btn_pos;
    private ImageView img_line;
    private ImageView iv_icon;
    private LinearLayout lLayout_bg;
    /**
     * Set by the setters and cleared by resetViews; applyVisibility reads them only when show() is
     * called.
     */
    private boolean showTitle = false;
    private boolean showMsg = false;
    private boolean showPosBtn = false;
    private boolean showNegBtn = false;
    /**
     * Stored by setGravity and applied to the message view only inside create.
     */
    private int msgGravity = Gravity.CENTER;

    public AlertDialogBuilder(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();



    }

    /**
     * Type 0 inflates the plain layout and any other value inflates the confirm layout. Each call
     * builds a new Dialog and rebinds every view field. Text and listeners set before the call are
     * lost, so call it before any setter.
     */
    public AlertDialogBuilder setLayout(final int type) {
        View view;
        if(type == 0){
            view = LayoutInflater.from(context).inflate(
                    R.layout.dialog_alert, null);
        }else{
            view = LayoutInflater.from(context).inflate(
                    R.layout.dialog_alert_confirm, null);
        }
        lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        txt_msg = (TextView) view.findViewById(R.id.txt_msg);
        btn_neg = (Button) view.findViewById(R.id.btn_neg);
        btn_pos = (Button) view.findViewById(R.id.btn_pos);
        iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
        img_line = (ImageView) view.findViewById(R.id.img_line);
        // lLayout_bg is bound by now, so this hides the optional views of the fresh layout and
        // clears the flags. applyVisibility only ever makes views visible, so this blank start
        // matters.
        resetViews();



        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        // 对话框宽度为屏幕宽度的 85%
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 0.85),
                FrameLayout.LayoutParams.WRAP_CONTENT));

        return this;
    }


    /**
     * Gravity of the message text, applied by create(); call it before create().
     */
    public AlertDialogBuilder setGravity(int gravity) {
        msgGravity = gravity;
        return this;
    }

    /**
     * The plain layout (type 0) with every optional view hidden, the message laid out with the
     * gravity given to setGravity.
     */
    public AlertDialogBuilder create() {
        // Always uses layout type 0. Because setLayout rebuilds everything, calling create after
        // the setters discards what they set.
        setLayout(0);
        txt_msg.setGravity(msgGravity);
        return this;
    }

    //把所有控件都重置为默认状态
    public AlertDialogBuilder resetViews(){
        // The null check lets this run before any layout is inflated, when the view fields are
        // still null; the flags are cleared either way.
        if (lLayout_bg != null) {
            txt_title.setVisibility(View.GONE);
            txt_msg.setVisibility(View.GONE);
            btn_neg.setVisibility(View.GONE);
            btn_pos.setVisibility(View.GONE);
            img_line.setVisibility(View.GONE);
        }
        showTitle = false;
        showMsg = false;
        showPosBtn = false;
        showNegBtn = false;
        return this;
    }

    public AlertDialogBuilder setTitle(String title) {
        showTitle = true;
        // A null or empty title falls back to the fixed text 提示 and still counts as a title.
        if (TextUtils.isEmpty(title)) {
            txt_title.setText("提示");
        } else {
            txt_title.setText(title);
        }
        return this;
    }

    public AlertDialogBuilder setIcon(int iconId) {
        // The icon is made visible here at once instead of through a show-flag, and resetViews
        // does not hide it again. An iconId of 0 selects the launcher icon.
        iv_icon.setVisibility(View.VISIBLE);
        if (iconId == 0) {
            iv_icon.setImageResource(R.mipmap.ic_launcher);
        } else {
            iv_icon.setImageResource(iconId);
        }
        return this;
    }

    public AlertDialogBuilder setMessage(String msg) {
        showMsg = true;
        // A null or empty message becomes empty text, but the message view is still shown.
        if (TextUtils.isEmpty(msg)) {
            txt_msg.setText("");
        } else {
            txt_msg.setText(msg);
        }
        return this;
    }

    public AlertDialogBuilder setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public AlertDialogBuilder setPositiveButton(String text,
                                                final View.OnClickListener listener) {
        // -1 means "no colour given" and is turned into white in setPositiveButtonWithColor.
        return setPositiveButtonWithColor(text, -1, listener);

    }

    public AlertDialogBuilder setPositiveButton(String text, int color,
                                                final View.OnClickListener listener) {
        return setPositiveButtonWithColor(text, color, listener);
    }

    public AlertDialogBuilder setPositiveButtonWithColor(String text, int color,
                                                final View.OnClickListener listener) {
        showPosBtn = true;
        // Only an empty string is tested here; null is passed on to setText.
        if ("".equals(text)) {
            btn_pos.setText("");
        } else {
            btn_pos.setText(text);
        }
        // color is a colour resource id, resolved through ContextCompat.getColor, not a packed
        // colour value. -1 falls back to R.color.white.
        if(color == -1){
            color = R.color.white;
        }
        btn_pos.setTextColor(ContextCompat.getColor(context, color));

        // The listener runs before dismiss, so a null listener still closes the dialog on click.
        btn_pos.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
            dismiss();
        });
        return this;
    }

    public AlertDialogBuilder setNegativeButton(String text,
                                                final View.OnClickListener listener) {
        return setNegativeButtonWithColor(text, -1, listener);
    }

    public AlertDialogBuilder setNegativeButton(String text, int color,
                                                final View.OnClickListener listener) {
        return setNegativeButtonWithColor(text, color, listener);
    }

    public AlertDialogBuilder setNegativeButtonWithColor(String text, int color,
                                                final View.OnClickListener listener) {
        // Same steps as setPositiveButtonWithColor, applied to the negative button.
        showNegBtn = true;
        if ("".equals(text)) {
            btn_neg.setText("");
        } else {
            btn_neg.setText(text);
        }
        if(color == -1){
            color = R.color.white;
        }
        btn_neg.setTextColor(ContextCompat.getColor(context, color));

        btn_neg.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
            dismiss();
        });
        return this;
    }

    /**
     * Called only from show(). For example, with a message and both buttons set, the title stays
     * hidden, the message shows, and the buttons get the left and right backgrounds with the
     * divider line between them.
     */
    private void applyVisibility() {
        // 标题是否可见
        if(!showTitle && !showMsg){
            txt_title.setText("");
            txt_title.setVisibility(View.VISIBLE);
        }
        if (showTitle) {
            txt_title.setVisibility(View.VISIBLE);
        }
        // 内容是否可见
        if (showMsg) {
            txt_msg.setVisibility(View.VISIBLE);
        }
        // 确定和取消按钮都没有
        if(!showPosBtn && !showNegBtn){

            btn_pos.setText("");

            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setBackgroundResource(R.drawable.alert_dialog_selector);
            btn_pos.setOnClickListener(v -> dismiss());
        }
        // 确定和取消按钮都存在
        if (showPosBtn && showNegBtn) {

            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setBackgroundResource(R.drawable.alert_dialog_right_black_selector);

            btn_neg.setVisibility(View.VISIBLE);
            btn_neg.setBackgroundResource(R.drawable.alert_dialog_left_black_selector);

            img_line.setVisibility(View.VISIBLE);
        }
        // 确定和取消按钮只存在一个
        if(showPosBtn && !showNegBtn){
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setBackgroundResource(R.drawable.alert_dialog_selector);
        }
        if(!showPosBtn && showNegBtn){
            btn_neg.setVisibility(View.VISIBLE);
            btn_neg.setBackgroundResource(R.drawable.alert_dialog_selector);
        }
    }

    /**
     * Depends on setLayout having run; dialog is null until then.
     */
    public void show() {
        applyVisibility();
        dialog.show();
    }

    /**
     * False until setLayout has built a dialog.
     */
    public boolean isShowing() {
        boolean sta = false;
        if (dialog != null) {
            if (dialog.isShowing()) {
                sta = true;
            } else {
                sta = false;
            }
        } else {
            sta = false;
        }
        return sta;
    }

    public void dismiss(){
        // Does nothing before setLayout has built a dialog.
        if(null != dialog){
            dialog.dismiss();
        }
    }

}
