// Part of the small working replacement of CityPicker 2.x (com.zaaach.citypicker) written for this app.
package com.zaaach.citypicker.adapter;

import com.zaaach.citypicker.model.City;

public interface OnPickListener {
    /** A city was picked; position is its row in the list. */
    void onPick(int position, City data);

    /** The picker asks the app for the located city (answered with CityPicker.locateComplete). */
    void onLocate();

    void onCancel();
}
