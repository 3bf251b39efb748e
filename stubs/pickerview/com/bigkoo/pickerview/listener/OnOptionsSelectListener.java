// Part of the small working replacement of Android-PickerView 4.1 (com.bigkoo.pickerview) written for this app.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
