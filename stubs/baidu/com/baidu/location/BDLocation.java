// A plain stand-in for the Baidu location SDK's BDLocation: a fix with its coordinates and, when the
// address was asked for and found, province, city and district, and the places near it when asked for. Without a fix the coordinates are
// Double.MIN_VALUE (4.9E-324), as Baidu answers a failed fix. Baidu city codes don't exist here: null.
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

public class BDLocation {
    double latitude = Double.MIN_VALUE;
    double longitude = Double.MIN_VALUE;
    String province;
    String city;
    String district;
    List<Poi> poiList = new ArrayList<>();

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return null;
    }

    public String getDistrict() {
        return district;
    }

    public List<Poi> getPoiList() {
        return poiList;
    }
}
