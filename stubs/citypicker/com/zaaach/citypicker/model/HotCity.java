// Part of the small working replacement of CityPicker 2.x (com.zaaach.citypicker) written for this app.
package com.zaaach.citypicker.model;

public class HotCity extends City {
    public HotCity(String name, String province, String code) {
        super(name, province, "热门城市", code);
    }
}
