/*
 * A four-slot code entry built from an inflated layout holding four text slots, four indicator
 * bars and an EditText. Text typed into the EditText is moved into the codes list, one entry per
 * change, and the field is emptied again; the delete key removes the last entry. After every
 * change, refreshCodes fills the slots, highlights the indicator for the next slot and tells the
 * listener: onCompleted with the joined code once four entries exist, otherwise onCleared.
 * showKeyboard opens the soft keyboard for the EditText after a short delay.
 */
package com.bririza.miaomiaovr.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririza.miaomiaovr.R;

import java.util.ArrayList;
import java.util.List;

public class PwdCode extends RelativeLayout {
    private TextView codeText1, codeText2, codeText3, codeText4;
    private View indicator1, indicator2, indicator3, indicator4;

    private InputMethodManager inputMethodManager;
    private EditText inputEdit;
    private OnInputListener inputListener;

    /**
     * Entries in the order entered, at most four. Each is the whole text the EditText held at that
     * change, so pasting "12" fills one slot with both characters.
     */
    private List<String> codes = new ArrayList<>();
    private Context context;

    public interface OnInputListener {

        void onCompleted(String code);

        void onCleared();
    }

    public PwdCode(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public PwdCode(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        initView();
    }

    private void initView() {
        //初始化工具类
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        //获取布局
        View view = LayoutInflater.from(context).inflate(R.layout.pwd_code, this);
        bindViews(view);
        initListeners();
    }

    private void bindViews(View view) {
        codeText1 = (TextView) view.findViewById(R.id.tv_code1);
        codeText2 = (TextView) view.findViewById(R.id.tv_code2);
        codeText3 = (TextView) view.findViewById(R.id.tv_code3);
        codeText4 = (TextView) view.findViewById(R.id.tv_code4);

        inputEdit = (EditText) view.findViewById(R.id.et_code);

        indicator1 = view.findViewById(R.id.v1);
        indicator2 = view.findViewById(R.id.v2);
        indicator3 = view.findViewById(R.id.v3);
        indicator4 = view.findViewById(R.id.v4);

    }

    /**
     * Empties all slots and, through refreshCodes, reports onCleared to any listener.
     */
    public void clear() {
        codes.clear();
        refreshCodes();
    }

    private void initListeners() {
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field below calls this watcher again with empty text, which this
                // guard ends.
                if (s == null || s.length() <= 0) {
                    return;
                }
                inputEdit.setText("");
                // Input beyond four entries is dropped, though the field is still emptied.
                if (codes.size() < 4) {
                    codes.add(s.toString());
                    refreshCodes();
                }
            }
        });

        inputEdit.setOnKeyListener((v, keyCode, event) -> {
            // Only the key-down of delete is handled, so one press removes one entry. With no
            // entries, returning false leaves the event to the EditText.
            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                // 删除按钮
                if (codes.size() > 0) {
                    codes.remove(codes.size() - 1);
                    refreshCodes();
                    return true;
                }
            }
            return false;
        });
    }

    private void refreshCodes() {

        // Slots without an entry are blanked, so removing an entry clears its slot.
        String code1 = codes.size() >= 1 ? codes.get(0) : "";
        String code2 = codes.size() >= 2 ? codes.get(1) : "";
        String code3 = codes.size() >= 3 ? codes.get(2) : "";
        String code4 = codes.size() >= 4 ? codes.get(3) : "";

        codeText1.setText(code1);
        codeText2.setText(code2);
        codeText3.setText(code3);
        codeText4.setText(code4);

        updateIndicators();

        notifyListener();
    }

    private void updateIndicators() {
        String defaultIndicatorColor = "#535353";
        String selectedIndicatorColor = "#ffffff";

        int colorDefault = Color.parseColor(defaultIndicatorColor);
        int colorSelected = Color.parseColor(selectedIndicatorColor);

        indicator1.setBackgroundColor(colorDefault);
        indicator2.setBackgroundColor(colorDefault);
        indicator3.setBackgroundColor(colorDefault);
        indicator4.setBackgroundColor(colorDefault);

        // The highlighted bar marks the next slot to fill: no entries lights the first, one the
        // second, two the third, and three or four the last.
        if (codes.size() == 0) {
            indicator1.setBackgroundColor(colorSelected);
        }

        if (codes.size() == 1) {
            indicator2.setBackgroundColor(colorSelected);
        }

        if (codes.size() == 2) {
            indicator3.setBackgroundColor(colorSelected);
        }

        if (codes.size() >= 3) {
            indicator4.setBackgroundColor(colorSelected);
        }
    }

    private void notifyListener() {

        if (inputListener == null) {
            return;
        }

        // onCleared fires on every change that leaves fewer than four entries, including while
        // entries are being added, not only after clear().
        if (codes.size() == 4) {
            inputListener.onCompleted(getPhoneCode());

        } else {
            inputListener.onCleared();
        }
    }

    public void setOnInputListener(OnInputListener listener) {
        this.inputListener = listener;
    }

    public void showKeyboard() {
        if (inputMethodManager != null && inputEdit != null) {
            // The keyboard request runs 200 ms later on the EditText's message queue.
            inputEdit.postDelayed(() -> {
                showSoftInput();
            }, 200);
        }
    }

    private void showSoftInput() {
        inputMethodManager.showSoftInput(inputEdit, 0);
    }

    public String getPhoneCode() {
        // 获取验证码
        StringBuilder codeBuilder = new StringBuilder();
        // Joins the entries in order; with none, the result is the empty string.
        for (String value : codes) {
            codeBuilder.append(value);
        }
        return codeBuilder.toString();
    }
}
