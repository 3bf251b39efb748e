// Part of the small working replacement of Android-PickerView 4.1 (com.bigkoo.pickerview) written for this app.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
