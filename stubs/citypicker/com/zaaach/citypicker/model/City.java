// Part of the small working replacement of CityPicker 2.x (com.zaaach.citypicker) written for this app:
// a city with its province, pinyin and city code.
package com.zaaach.citypicker.model;

public class City {
    private final String name;
    private final String province;
    private final String pinyin;
    private final String code;

    public City(String name, String province, String pinyin, String code) {
        this.name = name;
        this.province = province;
        this.pinyin = pinyin;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getProvince() {
        return province;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getCode() {
        return code;
    }

    /** The list section the city stands under: the first letter of its pinyin, upper case. */
    public String getSection() {
        return pinyin == null || pinyin.isEmpty() ? "#" : pinyin.substring(0, 1).toUpperCase();
    }
}
