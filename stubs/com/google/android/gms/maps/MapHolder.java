// Stand-in for Google's Maps SDK, which is not served: what both map fragments share. It makes the
// GoogleMap with the fragment's view, a plain placeholder, and hands the map to each callback.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

final class MapHolder {
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();
    private GoogleMap map;

    View createView(Context context) {
        map = new GoogleMap(context);
        for (OnMapReadyCallback callback : waiting) {
            callback.onMapReady(map);
        }
        waiting.clear();
        View placeholder = new View(context);
        placeholder.setBackgroundColor(Color.parseColor("#C8E6C9"));
        return placeholder;
    }

    void getMapAsync(OnMapReadyCallback callback) {
        if (map == null) {
            waiting.add(callback);
        } else {
            callback.onMapReady(map);
        }
    }
}
