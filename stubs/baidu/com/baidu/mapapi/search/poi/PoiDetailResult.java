// A plain stand-in for the Baidu map search SDK's PoiDetailResult: a place's details (no detail search is made here).
package com.baidu.mapapi.search.poi;

public class PoiDetailResult {
}
