package com.bririza.miaomiaovr.model;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * One province of assets/province.json with its cities; the picker shows getPickerViewText().
 */
public class LocationBean implements IPickerViewData {
    public String name;
    public List<CityBean> city;

    @Override
    public String getPickerViewText() {
        return name;
    }

    public static class CityBean {
        public String name;
    }
}
