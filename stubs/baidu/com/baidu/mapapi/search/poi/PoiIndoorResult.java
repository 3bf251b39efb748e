// A plain stand-in for the Baidu map search SDK's PoiIndoorResult: an indoor search's places (no indoor search is made here).
package com.baidu.mapapi.search.poi;

public class PoiIndoorResult {
}
