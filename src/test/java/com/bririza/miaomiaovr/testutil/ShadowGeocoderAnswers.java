package com.bririza.miaomiaovr.testutil;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A Robolectric shadow of android.location.Geocoder for the Baidu stand-ins, which make their own
 * Geocoder: every Geocoder answers the addresses a test set here, by location or by name.
 */
@Implements(Geocoder.class)
public class ShadowGeocoderAnswers {
    public static final List<Address> ADDRESSES = new ArrayList<>();
    public static String lastName;

    /** A place as the Geocoder answers it: feature name, first address line and city. */
    public static Address place(String name, String line, String city) {
        Address address = new Address(Locale.CHINA);
        address.setFeatureName(name);
        address.setAddressLine(0, line);
        address.setLocality(city);
        return address;
    }

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected void getFromLocation(double latitude, double longitude, int max, Geocoder.GeocodeListener listener) {
        listener.onGeocode(first(max));
    }

    @Implementation
    protected void getFromLocationName(String name, int max, Geocoder.GeocodeListener listener) {
        lastName = name;
        listener.onGeocode(first(max));
    }

    private static List<Address> first(int max) {
        return new ArrayList<>(ADDRESSES.subList(0, Math.min(max, ADDRESSES.size())));
    }
}
