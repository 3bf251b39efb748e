// A plain stand-in for the Baidu map search SDK's PoiDetailSearchResult: places' details (no detail search is made here).
package com.baidu.mapapi.search.poi;

public class PoiDetailSearchResult {
}
