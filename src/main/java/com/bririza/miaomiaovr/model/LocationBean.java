package com.bririza.miaomiaovr.model;

import java.util.List;

/**
 * One province of assets/province.json with its cities; the picker shows getPickerViewText().
 */
public class LocationBean {
    public String name;
    public List<CityBean> city;

    public String getPickerViewText() {
        return name;
    }

    public static class CityBean {
        public String name;
    }
}
