// A plain stand-in for the Baidu map search SDK's PoiInfo: a found place's name and address.
package com.baidu.mapapi.search.core;

public class PoiInfo {
    public String name;
    public String address;
}
