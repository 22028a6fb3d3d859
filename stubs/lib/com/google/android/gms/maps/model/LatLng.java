// Stand-in for play-services-maps LatLng (not among the served libraries); written from the app's callers.
package com.google.android.gms.maps.model;

/** A point in degrees; upload/SearchPlaceActivity reads latitude and longitude from Place.getLatLng(). */
public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
