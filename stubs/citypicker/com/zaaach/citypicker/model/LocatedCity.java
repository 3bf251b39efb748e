// Part of the small working replacement of CityPicker 2.x (com.zaaach.citypicker) written for this app.
package com.zaaach.citypicker.model;

public class LocatedCity extends City {
    public LocatedCity(String name, String province, String code) {
        super(name, province, "定位城市", code);
    }
}
