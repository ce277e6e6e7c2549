/*
 * Map screen that shows one posted note. The note is picked by the "noteindex" intent extra, an
 * index into AppApplication's noteList, so it relies on that list keeping the same order and
 * contents. onCreate requests the map asynchronously and shows an interstitial. onMapReady enables
 * the my-location layer if permitted, installs a custom info window, and positions the camera; it
 * then draws the note's marker and animates to it at a closer zoom. Each camera move builds a
 * flat, north-up position at a fixed zoom.
 */
package selrelix.com.pokemonsg;

import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class PokemonMapActivity extends AppCompatActivity implements OnMapReadyCallback {
    private static final String TAG = PokemonMapActivity.class.getSimpleName();
    private GoogleMap pokemonMap;
    private MapFragment mapFragment;
    /**
     * Defaults to 0, and getInt also returns 0 when the extra is absent.
     */
    public int noteIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pokemon_map);

        Bundle bundle = getIntent().getExtras();
        // Requires the launching intent to carry extras, since the bundle is used directly.
        noteIndex = bundle.getInt("noteindex");

        mapFragment  = (MapFragment)getFragmentManager().findFragmentById(R.id.map);
        // onMapReady is called back once the map is ready; all drawing waits for it.
        mapFragment.getMapAsync(this);
        showFullScreenAd();
    }

    // Alternates the preferred interstitial network on each call
    private void showFullScreenAd() {
        Log.d(TAG,"onStart() Show full screen ad");
        // Same rule as the news screen: preferred network first, then the other, then the shared
        // flag flips.
        if (AppApplication.getInstance().showFBFullScreen)
        {
            if (AppApplication.getInstance().fb_InterstitialAd.isAdLoaded())
            {
                AppApplication.getInstance().fb_InterstitialAd.show();
            }
            else if (AppApplication.getInstance().admob_InterstitialAd.isLoaded())
            {
                AppApplication.getInstance().admob_InterstitialAd.show();
            }
        }
        else
        {
            if (AppApplication.getInstance().admob_InterstitialAd.isLoaded())
            {
                AppApplication.getInstance().admob_InterstitialAd.show();
            }
            else if (AppApplication.getInstance().fb_InterstitialAd.isAdLoaded())
            {
                AppApplication.getInstance().fb_InterstitialAd.show();
            }
        }
        AppApplication.getInstance().showFBFullScreen = !AppApplication.getInstance().showFBFullScreen;

    }
    @Override
    public void onMapReady(GoogleMap map) {
        pokemonMap = map;

        try {
            // Throws SecurityException when location permission is missing; the map then runs
            // without the my-location layer.
            pokemonMap.setMyLocationEnabled(true);
        } catch (SecurityException e) {
            Log.d(TAG, "Location permission is not available. --- " + e.toString());
        }
        pokemonMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

            @Override
            public View getInfoWindow(Marker marker) {
                // Returning null keeps the default window frame and asks getInfoContents for the
                // body.
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {

                // Builds a bold, centred black title over a grey snippet, both taken from the
                // marker's text.
                LinearLayout info = new LinearLayout(getApplicationContext());
                info .setOrientation(LinearLayout.VERTICAL);

                TextView title = new TextView(getApplicationContext());
                title.setTextColor(Color.BLACK);
                title.setGravity(Gravity.CENTER);
                title.setTypeface(null, Typeface.BOLD);
                title.setText(marker.getTitle());

                TextView snippet = new TextView(getApplicationContext());
                snippet.setTextColor(Color.GRAY);
                snippet.setText(marker.getSnippet());

                info.addView(title);
                info.addView(snippet);

                return info;
            }
        });

        // Zoom 4 over the default coordinates when no location is known, otherwise zoom 10 around
        // the user.
        if (AppApplication.getInstance().mCurrentLocation == null) {
            moveCameraToDefaultLocation();
        } else {
            moveCameraToCurrentLocation();
        }

        // Its own camera animation to the note follows the move above.
        drawPokemonOnMap();
    }
    private void moveCameraToCurrentLocation() {
        CameraPosition cameraPosition = CameraPosition.builder()
                .target(new LatLng(AppApplication.getInstance().mCurrentLocation.getLatitude(), AppApplication.getInstance().mCurrentLocation.getLongitude()))
                .zoom(10)
                .bearing(0)
                .tilt(0)
                .build();

        pokemonMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), null);
    }

    private void moveCameraToTargetLocation(Location target) {
        CameraPosition cameraPosition = CameraPosition.builder()
                .target(new LatLng(target.getLatitude(), target.getLongitude()))
                .zoom(12)
                .bearing(0)
                .tilt(0)
                .build();

        pokemonMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), null);
    }

    private void moveCameraToDefaultLocation() {
        CameraPosition cameraPosition = CameraPosition.builder()
                .target(new LatLng(AppApplication.getInstance().defaultLat, AppApplication.getInstance().defaultLon))
                .zoom(4)
                .bearing(0)
                .tilt(0)
                .build();

        pokemonMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), null);
    }

    private void drawPokemonOnMap() {

        // Removes earlier markers so only the selected note is shown.
        pokemonMap.clear();
        // Throws if noteIndex is outside the current list, for example after a refetch returned
        // fewer notes.
        Pokenote note = AppApplication.getInstance().noteList.get(noteIndex);
        Location targetLocation = new Location("");
        targetLocation.setLatitude(note.lat);
        targetLocation.setLongitude(note.lon);

        // Type 0 is a plain note with a pin; otherwise the Pokemon's icon is used
        if (note.type == 0) {
            pokemonMap.addMarker(new MarkerOptions()
                    .position(new LatLng(note.lat, note.lon))
                    .title("Posted on " + note.date_posted)
                    .snippet(note.message)
            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pokepin)));
        } else {
            // The icon loads from the asset path icons/<pokeid>.png, so each non-zero type needs a
            // matching file.
            pokemonMap.addMarker(new MarkerOptions()
                    .position(new LatLng(note.lat, note.lon))
                    .title("Posted on " + note.date_posted)
                    .snippet(note.message)
                    .icon(BitmapDescriptorFactory.fromAsset("icons/"+note.pokeid+".png")));
        }


        // Zoom 12 brings the view closer than the zoom-10 current-location view.
        moveCameraToTargetLocation(targetLocation);

    }
}
