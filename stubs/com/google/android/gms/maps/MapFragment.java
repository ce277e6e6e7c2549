// Stand-in for Google's Maps SDK, which is not served: a framework Fragment, for the <fragment> in
// activity_pokemon_map, whose map is ready once its view is made.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {
    private final MapHolder mapHolder = new MapHolder();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return mapHolder.createView(getActivity());
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        mapHolder.getMapAsync(callback);
    }
}
