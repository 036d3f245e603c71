// Stand-in for Google Maps' OnMapReadyCallback (the real Maps SDK is only AndroidX-based).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
