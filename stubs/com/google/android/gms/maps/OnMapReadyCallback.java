// Stand-in for Google Play services' maps client, which no machine here has: keeps what the screen puts on the map.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
