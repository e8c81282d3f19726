/*
 * Screen and location helpers: a fraction of the screen width in pixels, whether GPS or network
 * location is switched on, the last known position, and great-circle distance by the haversine
 * formula using a mean Earth radius of 6371 km.
 */
package com.ixtevia.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * 屏幕与定位
 */
public class Manager {
    private static final double EARTH_RADIUS = 6371.0;

    /**
     * 屏幕宽度乘以 percent，单位 px
     */
    public static int getScreenWidthPercent(Context context, float percent) {
        // The cast truncates: 1080 px × 0.33 is 356.4, which becomes 356.
        return (int) (context.getResources().getDisplayMetrics().widthPixels * percent);
    }

    public static boolean isOpenLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * 最近一次定位，没有时返回 null
     */
    @SuppressWarnings("MissingPermission")
    public static Location getGpsLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            // Falls back to the network provider only when GPS has no cached position. A missing
            // location permission returns null instead of throwing.
            return location != null ? location : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * 两点间距离，单位千米
     */
    public static double distance(double lng1, double lat1, double lng2, double lat2) {
        // Arguments are longitude then latitude for each point, in degrees; swapping them gives
        // wrong distances. Example: (0, 0) to (1, 0) is one degree of longitude at the equator,
        // which is 2 × 6371 × asin(sin 0.5°), about 111.19 km.
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(a));
    }
}
