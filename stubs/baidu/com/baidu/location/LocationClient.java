// A plain stand-in for the Baidu location SDK's LocationClient, handing on to Android: start() takes the
// newest last known location of any provider from LocationManager and, when the option asks for the
// address, fills province, city and district from android.location.Geocoder (and, when it asks for the
// place list, one Poi per address found, up to 10: name = feature name, address = first line); the
// listeners get one BDLocation per start(), on the main looper.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * start() posts one lookup to the main looper, and before Android 13 the Geocoder call then blocks
 * that thread, which the Baidu client does not do. The option's once-location flag is ignored:
 * each start() gives one fix, with no repeats. stop() clears pending posts, and deliver() drops
 * any fix that arrives after stop, so a late geocoder answer reaches no listener.
 */
public class LocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
        handler.post(this::locate);
    }

    public void stop() {
        started = false;
        handler.removeCallbacksAndMessages(null);
    }

    private void locate() {
        BDLocation bdLocation = new BDLocation();
        Location location = lastKnownLocation();
        if (location == null) {
            deliver(bdLocation);
            return;
        }
        bdLocation.latitude = location.getLatitude();
        bdLocation.longitude = location.getLongitude();
        if (!option.needAddress || !Geocoder.isPresent()) {
            deliver(bdLocation);
            return;
        }
        Geocoder geocoder = new Geocoder(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            geocoder.getFromLocation(bdLocation.latitude, bdLocation.longitude, option.needPoiList ? 10 : 1, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> addresses) {
                    handler.post(() -> deliver(fill(bdLocation, addresses)));
                }

                @Override
                public void onError(String errorMessage) {
                    handler.post(() -> deliver(bdLocation));
                }
            });
        } else {
            List<Address> addresses = null;
            try {
                addresses = geocoder.getFromLocation(bdLocation.latitude, bdLocation.longitude, option.needPoiList ? 10 : 1);
            } catch (IOException ignored) {
                // no address: the fix goes out with its coordinates only
            }
            deliver(fill(bdLocation, addresses));
        }
    }

    private Location lastKnownLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        if (manager == null) {
            return null;
        }
        for (String provider : manager.getAllProviders()) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            } catch (SecurityException | IllegalArgumentException ignored) {
                // no permission for this provider
            }
        }
        return newest;
    }

    private BDLocation fill(BDLocation bdLocation, List<Address> addresses) {
        if (addresses != null && !addresses.isEmpty()) {
            Address address = addresses.get(0);
            bdLocation.province = address.getAdminArea();
            bdLocation.city = TextUtils.isEmpty(address.getLocality()) ? address.getSubAdminArea() : address.getLocality();
            bdLocation.district = address.getSubLocality();
            for (Address place : option.needPoiList ? addresses : new ArrayList<Address>()) {
                bdLocation.poiList.add(new Poi(null, 0, place.getFeatureName(), null,
                        place.getMaxAddressLineIndex() >= 0 ? place.getAddressLine(0) : null));
            }
        }
        return bdLocation;
    }

    private void deliver(BDLocation bdLocation) {
        if (!started) {
            return;
        }
        for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(bdLocation);
        }
    }
}
