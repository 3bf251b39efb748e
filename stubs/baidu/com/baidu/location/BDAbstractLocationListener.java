// A plain stand-in for the Baidu location SDK's BDAbstractLocationListener: receives a location fix.
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
