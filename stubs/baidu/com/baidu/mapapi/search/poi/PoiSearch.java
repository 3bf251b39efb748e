// A plain stand-in for the Baidu map search SDK's PoiSearch, handing on to android.location.Geocoder:
// searchInCity looks up "city keyword" by name and answers up to 10 places (name = feature name, address =
// first address line) through onGetPoiResult, on the main looper. The SDK takes no Context, so the
// Geocoder runs on the process's Application.
package com.baidu.mapapi.search.poi;

import android.app.ActivityThread;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.mapapi.search.core.PoiInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Before Android 13, searchInCity blocks its caller on the Geocoder, unlike the SDK, which
 * searches in the background. An empty city searches the keyword alone. A null option or an empty
 * keyword returns false and sends no answer. After destroy, late answers find no listener.
 */
public class PoiSearch {
    private static final int MAX_RESULTS = 10;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        if (option == null || TextUtils.isEmpty(option.mKeyword)) {
            return false;
        }
        String query = TextUtils.isEmpty(option.mCity) ? option.mKeyword : option.mCity + " " + option.mKeyword;
        Geocoder geocoder = new Geocoder(ActivityThread.currentApplication());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            geocoder.getFromLocationName(query, MAX_RESULTS, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> addresses) {
                    answer(addresses);
                }

                @Override
                public void onError(String errorMessage) {
                    answer(null);
                }
            });
        } else {
            List<Address> addresses = null;
            try {
                addresses = geocoder.getFromLocationName(query, MAX_RESULTS);
            } catch (IOException ignored) {
                // nothing found
            }
            answer(addresses);
        }
        return true;
    }

    private void answer(List<Address> addresses) {
        List<PoiInfo> places = null;
        if (addresses != null && !addresses.isEmpty()) {
            places = new ArrayList<>();
            for (Address address : addresses) {
                PoiInfo place = new PoiInfo();
                place.name = address.getFeatureName();
                place.address = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
                places.add(place);
            }
        }
        PoiResult result = new PoiResult(places);
        handler.post(() -> {
            if (listener != null) {
                listener.onGetPoiResult(result);
            }
        });
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
