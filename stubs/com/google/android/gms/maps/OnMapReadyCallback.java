// Stand-in for Google's Maps SDK, which is not served: hears when a map can be used.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
