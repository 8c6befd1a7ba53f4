/*
 * Implements DefaultLifecycleObserver so it can be added to an owner's lifecycle. onDestroy sets
 * stopped and drops the listener, after which startLocation returns at once without locating or
 * calling back. startLocation gets a place from the location SDK within the call and maps its
 * province and city codes and names into ZoneInfo objects inside a PlaceInfoBean. It stores the
 * bean's Gson JSON, then reports the outcome.
 */
package com.galbevo.commonbusiness.services;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.galbevo.commonbusiness.entity.PlaceInfoBean;
import com.galbevo.commonbusiness.entity.ZoneInfo;
import com.google.gson.Gson;

import app.base.util.SpUtils;
import standin.location.LocationSdk;

/**
 * Locates the device once per startLocation, keeps the place as JSON under "place" and tells the
 * listener: code 0 when a place was stored, -1 when there was no fix. Stops with its owner.
 */
public class LocationService2 implements DefaultLifecycleObserver {

    public static class LocationResult {
        public final int code;

        public LocationResult(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public interface LocationListener {
        void onLocation(LocationResult result);
    }

    private LocationListener listener;
    private boolean stopped;

    public void setLocationListener(LocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        if (stopped) {
            return;
        }
        LocationSdk.Place place = LocationSdk.locate();
        if (place != null) {
            PlaceInfoBean bean = new PlaceInfoBean();
            bean.setAddress(place.address);
            bean.setProv(zone(place.provCode, place.provName));
            bean.setCity(zone(place.cityCode, place.cityName));
            // A failed fix writes nothing, so the previously stored place stays in the preference.
            SpUtils.putString("place", new Gson().toJson(bean));
        }
        if (listener != null) {
            listener.onLocation(new LocationResult(place != null ? 0 : -1));
        }
    }

    /**
     * Children stay null, since a located zone carries no sub-zones.
     */
    private static ZoneInfo zone(long code, String name) {
        ZoneInfo zone = new ZoneInfo();
        zone.setCode(code);
        zone.setName(name);
        return zone;
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        stopped = true;
        // Dropping the listener also keeps a destroyed owner from being called back.
        listener = null;
    }
}
