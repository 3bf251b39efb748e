/*
 * Keeps an EditText's text at or below max_length. onTextChanged records where the latest edit
 * started and how many characters it inserted. afterTextChanged then cuts any overflow from the
 * end of that inserted run, writes the result back, places the cursor after what was kept and
 * shows the toast message.
 */
package com.bririza.miaomiaovr.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

/**
 * @description  限制文本输入最大长度
 */
public class LengthLimitWatcher implements TextWatcher{

    private EditText editText;
    private int max_length;
    private Context context;
    private String toast_msg;

    int lengthBefore;
    int cursorStart = 0;
    int insertCount = 0;


    public LengthLimitWatcher(EditText editText, int max_length, Context context, String msg) {
        this.max_length = max_length;
        this.editText = editText;
        this.context = context;
        this.toast_msg = msg;
    }

    /**
     * 在文本输入前调用，s 改变前的当前文本，start 起始位置，after 新输入的字符长度
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        this.lengthBefore = s.length();
    }

    /**
     * 在文本输入过程中调用，s 改变后的文本，start 起始位置，before 替换处字符长度（相当替换的部分替换后的长度），count 新输入的字符串长度
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        this.cursorStart = start;
        this.insertCount = count;
    }

    /**
     * 在文本输入完成后调用
     */
    @Override
    public void afterTextChanged(Editable s) {
        // 编辑框的当前长度
        int existLength = s.length();
        //  max_length为最长长度  existLength输入后的长度  lengthBefore改变前的长度
        if (existLength > max_length) {
            int over = existLength - max_length;
            int inputLength = this.insertCount;

            // The kept part of the insertion ends at delEnd. For example, max 10, 8 existing
            // characters and 5 pasted at position 8 give over 3, delEnd 10 and delStart 13,
            // removing the last 3 pasted characters.
            int delEnd = cursorStart + (inputLength - over);
            int delStart = cursorStart + inputLength;
            // s.delete fires this watcher's callbacks again and overwrites cursorStart and
            // insertCount. delEnd was computed before that, so the cursor position below is
            // unaffected.
            Editable delString = s.delete(delEnd, delStart);
            // setText calls this watcher again, but the text is then within max_length, so that
            // pass changes nothing.
            editText.setText(delString.toString());
            //光标所在位置
            editText.setSelection(delEnd);
            Toast.makeText(context, this.toast_msg, Toast.LENGTH_SHORT).show();
        }
    }
}
