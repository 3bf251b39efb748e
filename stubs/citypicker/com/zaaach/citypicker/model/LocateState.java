// Part of the small working replacement of CityPicker 2.x (com.zaaach.citypicker) written for this app:
// the state of the located city that locateComplete reports.
package com.zaaach.citypicker.model;

public class LocateState {
    public static final int LOCATING = 123;
    public static final int SUCCESS = 132;
    public static final int FAILURE = 321;

    private LocateState() {
    }
}
