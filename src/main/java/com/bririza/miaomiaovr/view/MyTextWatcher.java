/*
 * TextWatcher that caps an EditText at limit characters. It records where the last edit started
 * and how many characters it inserted, then, when the result is too long, trims the excess from
 * the end of that insertion, rewrites the field, restores the cursor and toasts tip.
 */
package com.bririza.miaomiaovr.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

public class MyTextWatcher implements TextWatcher {

	private int limit;
	private EditText text;
	private Context context;
	private String tip;
	
	int cursor = 0;
	int before_length;
	int inserted;
	
	public MyTextWatcher(EditText text,int limit,Context context, String tip){
		this.limit = limit;
		this.text = text;
		this.context = context;
		this.tip = tip;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		before_length = s.length();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		cursor = start;
		inserted = count;
	}

	@Override
	public void afterTextChanged(Editable s) {
		int length = s.length();
		
		if(length > limit){
			// 删掉刚输入内容中超出上限的部分
			int selStart = cursor + inserted - (length - limit);
			int selEnd = cursor + inserted;
			Editable he = s.delete(selStart, selEnd);
			// If this watcher is attached to text, setText fires it again, but the new length
			// equals limit, so nothing more is cut.
			text.setText(he.toString());
			text.setSelection(selStart);
			Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
		}
	}
}
