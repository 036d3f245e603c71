// Stand-in for Google Maps' CameraPosition (the real Maps SDK is only AndroidX-based).
package com.google.android.gms.maps.model;

public class CameraPosition {

    public final LatLng target;

    public CameraPosition(LatLng target) {
        this.target = target;
    }
}
