// A plain stand-in for the Baidu location SDK's LocationClientOption: whether to look up the address and the
// places near the fix, and whether to locate once.
package com.baidu.location;

public class LocationClientOption {
    boolean needAddress;
    boolean needPoiList;
    private boolean onceLocation;

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setIsNeedLocationPoiList(boolean needPoiList) {
        this.needPoiList = needPoiList;
    }

    public boolean isOnceLocation() {
        return onceLocation;
    }

    public void setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
    }
}
