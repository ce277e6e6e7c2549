/*
 * Shows a map of nearby user-posted notes and Pokemon sightings, keeps the device location
 * current, and lets the user post new entries. onCreateView embeds a map fragment whose onMapReady
 * callback sets up marker info windows and the camera. Each onStart builds a location client and
 * an ad, then fetches notes; onLocationChanged keeps the most accurate fix and, once it is under
 * 1000 m, stops updates, recenters the map and fetches again. The location, the note list, the
 * fetch and post timestamps and the HTTP client all live on the AppApplication singleton, so other
 * screens see the same state. Posting needs a known location and is limited by a cooldown.
 */
package layout;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baoyz.actionsheet.ActionSheet;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdViewAttributes;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import selrelix.com.pokemonsg.AppApplication;
import selrelix.com.pokemonsg.PokemonSelect;
import selrelix.com.pokemonsg.Pokenote;
import selrelix.com.pokemonsg.R;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single instance is the map's ready callback, the location listener, the Play services
 * connection callbacks, the Facebook ad listener and the action sheet listener, so every callback
 * below works on the same fields.
 */
public class NearbyFragment extends Fragment implements AdListener,OnMapReadyCallback,LocationListener,GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ActionSheet.ActionSheetListener {

    private static final String TAG = NearbyFragment.class.getSimpleName();
    private SupportMapFragment mapFragment;
    private GoogleMap pokemonMap;
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    /**
     * Set when the sighting picker activity is launched and cleared by the next onResume, so the
     * notes are fetched once after the user returns.
     */
    private boolean hasOpenSelectDialog = false;
    private View fragView;
    /**
     * Accuracy radius in meters; the first fix with a smaller radius is treated as good enough and
     * stops location updates.
     */
    private static final float MIN_ACCURACY = 1000.0F;
    private LinearLayout adLayout,mapContainer;
    private NativeExpressAdView mNativeExpressAdView;
    private NativeAd nativeAd;
    /**
     * Flipped on every onStart, so the ad network alternates between starts; the field starts
     * false, so the first start loads a Facebook ad and the second an AdMob ad.
     */
    private boolean isLoadFB = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The layout holds the ad slot and the container that the map fragment is put into.
        fragView = inflater.inflate(R.layout.fragment_nearby, container, false);

        adLayout = (LinearLayout) fragView.findViewById(R.id.native_ad);
        mapContainer = (LinearLayout) fragView.findViewById(R.id.map_container);
        mapFragment = SupportMapFragment.newInstance();
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The map fragment is placed through this fragment's own fragment manager, and getMapAsync
        // calls onMapReady later, so pokemonMap stays null until then.
        fragmentTransaction.replace(R.id.map_container, mapFragment).commit();
        mapFragment.getMapAsync(this);

        return fragView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.topmenu, menu);
    }


    private void showMessage(String message){
        // The user may have left the screen before the server answered
        if (getActivity() == null || getActivity().isFinishing()) return;
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setTitle("System Alert");
        alertDialog.setMessage(message);
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Builds the note dialog; Submit posts the text with the stored location and the device's
     * ANDROID_ID. It reads mCurrentLocation without a check, relying on onOptionsItemSelected
     * having shown the action sheet only when a location exists.
     */
    protected void showInputDialog() {

        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View promptView = layoutInflater.inflate(R.layout.input_dialog, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setView(promptView);

        final EditText editText = (EditText) promptView.findViewById(R.id.edittext);
        // setup a dialog window
        alertDialogBuilder.setCancelable(false).setPositiveButton("Submit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                final String deviceID = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
                RequestParams params = new RequestParams();
                String message = editText.getText().toString();
                // An empty note sends no request; it only shows a message and closes the dialog.
                if (message.length()==0){
                    showMessage("Sorry, you are not allowed to leave an empty note.");
                    dialog.cancel();

                }else{
                    // Notes are cut to 160 characters before sending, so a 200-character entry is
                    // posted as its first 160.
                    if (message.length()>160){
                        message = message.substring(0,160);
                    }

                    params.put("msg",message);
                    params.put("lat",AppApplication.getInstance().mCurrentLocation.getLatitude());
                    params.put("lon",AppApplication.getInstance().mCurrentLocation.getLongitude());
                    params.put("deviceid",deviceID);

                    AppApplication.getInstance().client.post(AppApplication.getInstance().URL_TRACK_POKEMON, params, new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            showMessage("Thank you for sharing the location of the Pokemon you discovered.");
                            // lastPostTime starts the cooldown checked in onOptionsItemSelected,
                            // and zeroing lastFetchTime makes the following fetch pass the
                            // CACHE_TIME check, so the new note shows up right away.
                            AppApplication.getInstance().lastPostTime = System.currentTimeMillis();
                            AppApplication.getInstance().lastFetchTime = 0;
                            getPokemonDataFromServer(true);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            showMessage("Sorry, we are currently unable to submit your request. Please try again later.");
                        }
                    });
                }

            }
        })

                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

        // create an alert dialog
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();

    }

    /**
     * Only the post item is handled here; every item still goes on to the superclass. A post needs
     * a known location and a finished cooldown.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_post){
            if (AppApplication.getInstance().mCurrentLocation != null){
                long currentTime = System.currentTimeMillis();
                long timeDiff = currentTime - AppApplication.getInstance().lastPostTime;
                Log.d(TAG,"Time difference: " + timeDiff+"--"+currentTime);
                if (timeDiff > AppApplication.getInstance().COOLDOWN_TIME){
                    showActionSheet();
                }else{
                    // The remaining milliseconds are divided as longs, so the fraction is dropped
                    // before rounding: 12,500 ms left shows as 12 seconds.
                    int timeRemaining = Math.round((AppApplication.getInstance().COOLDOWN_TIME - timeDiff)/1000L);
                    showMessage("Sorry, you are allowed to leave a note only after " + timeRemaining + " seconds later.");
                }
            }else{
                showNoCurrentLocationErrorMessage();
            }

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Button order matters: index 0 is the sighting and index 1 the note, matching the checks in
     * onOtherButtonClick.
     */
    private void showActionSheet(){

        ActionSheet.createBuilder(getContext(), getActivity().getSupportFragmentManager())
                .setCancelButtonTitle("Cancel")
                .setOtherButtonTitles("Share a Pokemon Sighting", "Leave a note")
                .setCancelableOnTouchOutside(true).setListener(this).show();
    }

    /**
     * Stores the map for the other methods, replaces the info window contents, and positions the
     * camera.
     */
    @Override
    public void onMapReady(GoogleMap map) {
        Log.d(TAG, "Create Map View");
        pokemonMap = map;

        // setMyLocationEnabled throws SecurityException without location permission. The map is
        // then set up without the my-location layer.
        try {
            pokemonMap.setMyLocationEnabled(true);
        } catch (SecurityException e) {
            Log.d(TAG, "Location permission is not available. --- " + e.toString());
        }
        pokemonMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

            // Returning null keeps the default info window frame, so only the contents below are
            // replaced.
            @Override
            public View getInfoWindow(Marker marker) {
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {

                // The contents are a bold, centered title over a gray snippet, which hold the
                // posting date and the message set in drawPokemonOnMap.
                LinearLayout info = new LinearLayout(getContext());
                info.setOrientation(LinearLayout.VERTICAL);

                TextView title = new TextView(getContext());
                title.setTextColor(Color.BLACK);
                title.setGravity(Gravity.CENTER);
                title.setTypeface(null, Typeface.BOLD);
                title.setText(marker.getTitle());

                TextView snippet = new TextView(getContext());
                snippet.setTextColor(Color.GRAY);
                snippet.setText(marker.getSnippet());

                info.addView(title);
                info.addView(snippet);

                return info;
            }
        });

        // The camera first goes to the default point at zoom 4; if a location is already known, it
        // is animated again to zoom 15 and the stored notes are drawn, since no fetch callback may
        // come.
        moveCameraToDefaultLocation();

        if (AppApplication.getInstance().mCurrentLocation != null){
            moveCameraToCurrentLocation();
            drawPokemonOnMap();
        }
    }

    /**
     * Builds a new location client and request on each start, connects, loads one ad into the
     * emptied ad slot, and starts a fetch that does not start a cache window.
     */
    @Override
    public void onStart() {
        super.onStart();

        Log.d(TAG, "onStart() Start Fragment");
        mLocationRequest = new LocationRequest();
        // Updates come at most every 1000 ms and at least 2000 ms apart, with low power priority,
        // which favours coarse network fixes over GPS.
        mLocationRequest.setInterval(1000);
        mLocationRequest.setFastestInterval(2000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);

        mGoogleApiClient = new GoogleApiClient.Builder(getContext()).
                addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).build();

        mGoogleApiClient.connect();

        // Alternate between AdMob and Facebook ads on each start
        isLoadFB = !isLoadFB;
        // Emptying the slot first keeps ads from earlier starts from piling up.
        adLayout.removeAllViews();

        if (!isLoadFB){
            mNativeExpressAdView = new NativeExpressAdView(getContext());
            mNativeExpressAdView.setAdSize(new AdSize(AdSize.FULL_WIDTH, 120));
            mNativeExpressAdView.setAdUnitId(AppApplication.getInstance().ADMOB_ID_NATIVE_BANNER_NEARBY);
            adLayout.addView(mNativeExpressAdView);
            mNativeExpressAdView.loadAd(new AdRequest.Builder().build());
        }else{
            System.out.print("Loading FB ads");
            nativeAd = new NativeAd(getContext(), AppApplication.getInstance().FB_ID_NATIVE_BANNER);
            nativeAd.setAdListener(this);
            nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
        }
        // Passing false leaves lastFetchTime unchanged, so the fetch made after the first good
        // location fix is not blocked by CACHE_TIME.
        getPokemonDataFromServer(false);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Disconnecting also ends the location updates that onConnected requested.
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient.isConnected()) {
                mGoogleApiClient.disconnect();
            }
        }
    }

    /**
     * Reconnects the client that onPause disconnected; requestLocationUpdates is then called again
     * from onConnected.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }

        // The flag is consumed once, so returning from the sighting picker triggers a single
        // fetch.
        if (hasOpenSelectDialog){
            hasOpenSelectDialog = false;
            getPokemonDataFromServer(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // The client is disconnected while paused so location updates stop in the background.
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient.isConnected()) {
                mGoogleApiClient.disconnect();
            }
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d(TAG, "Connection failed: "+ connectionResult.toString());
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    private void showNoCurrentLocationErrorMessage(){
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setTitle("System Alert");
        alertDialog.setMessage("Unable to get your current location at the moment. Please try again later.");
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    private void showLocationErrorMessage(){
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setTitle("System Alert");
        alertDialog.setMessage("Location permission is not available. Please grant them in your setttings before using this app.");
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Location updates begin only once the client is connected; without location permission the
     * request throws SecurityException and the user is shown the permission message.
     */
    @Override
    public void onConnected(Bundle bundle) {
        try{
            LocationServices.FusedLocationApi.requestLocationUpdates(
                    mGoogleApiClient, mLocationRequest, this);

        } catch (SecurityException e){
            showLocationErrorMessage();
        }

    }

    /**
     * Returns true from API 23 (the level after LOLLIPOP_MR1) onward, where Android asks for
     * location permission at run time.
     */
    private boolean needToCheckForPermission(){
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1){
            return true;
        }else{
            return false;
        }
    }
    /**
     * Called only from onMapReady, where pokemonMap has just been set, so there is no null check
     * here.
     */
    private void moveCameraToDefaultLocation(){

        CameraPosition camPos =  CameraPosition.builder()
                .target(new LatLng(AppApplication.getInstance().defaultLat, AppApplication.getInstance().defaultLon))
                .zoom(4)
                .bearing(0)
                .tilt(0)
                .build();

        pokemonMap.animateCamera(CameraUpdateFactory.newCameraPosition(camPos), null);

    }

    private void moveCameraToCurrentLocation(){
        // The map is null until onMapReady, which moves the camera itself once a location is known
        if (pokemonMap == null) return;

        CameraPosition camPos =  CameraPosition.builder()
                .target(new LatLng(AppApplication.getInstance().mCurrentLocation.getLatitude(), AppApplication.getInstance().mCurrentLocation.getLongitude()))
                .zoom(15)
                .bearing(0)
                .tilt(0)
                .build();

        pokemonMap.animateCamera(CameraUpdateFactory.newCameraPosition(camPos), null);

    }

    /**
     * note_time is in epoch seconds; opacity drops by 0.1 for each full 15 minutes of age, from
     * 1.0 down to 0.2 at two hours. A 40-minute-old note is 2400 s old, which is not under 1800
     * but is under 2700, so it gets 0.8; a time in the future gives a negative age and full
     * opacity.
     */
    private float getMarkerOpacity(int note_time){
        int currentTime = Math.round(System.currentTimeMillis()/1000L);
        int diffinTime = currentTime - note_time;

        return (diffinTime < 15*60 ? 1.0f :
                diffinTime < 30*60 ? 0.9f :
                        diffinTime < 45*60 ? 0.8f :
                                diffinTime < 60*60 ? 0.7f :
                                        diffinTime < 75*60 ? 0.6f :
                                                diffinTime < 90*60 ? 0.5f :
                                                        diffinTime < 105*60 ? 0.4f :
                                                                diffinTime < 120*60 ? 0.3f :
                                                                        0.2f);

    }

    /**
     * Redraws all markers from the shared note list, clearing the old ones first; it returns early
     * before the map is ready, and onMapReady draws later.
     */
    private void drawPokemonOnMap(){
        Log.d(TAG,"Draw on pokemon map");
        if (pokemonMap == null) return;

        pokemonMap.clear();
        for (int i=0; i < AppApplication.getInstance().noteList.size(); i++){
            Pokenote note = AppApplication.getInstance().noteList.get(i);
            Log.d(TAG,"Note distance: " + note.distance);
            // Only notes closer than NEARBY_DISTANCE get a marker; distance is 0 when the notes
            // were fetched before any location was known.
            if (note.distance < AppApplication.getInstance().NEARBY_DISTANCE){
                // Type 0 notes use the built-in pin; any other type loads the asset
                // icons/<pokeid>.png, so each pokeid sent by the server needs a matching asset.
                if (note.type == 0){
                    pokemonMap.addMarker(new MarkerOptions()
                            .position(new LatLng(note.lat,note.lon))
                            .title("Posted on "+note.date_posted)
                            .snippet(note.message)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pokepin)));
                }else{
                    pokemonMap.addMarker(new MarkerOptions()
                            .position(new LatLng(note.lat,note.lon))
                            .title("Posted on "+note.date_posted)
                            .snippet(note.message)
                            .icon(BitmapDescriptorFactory.fromAsset("icons/"+note.pokeid+".png")));
                }

            }
        }
    }



    /**
     * Orders notes nearest first. Distances are stored as whole meters, so the rounded difference
     * keeps the sign.
     */
    private class PokemonNoteComparator implements Comparator<Pokenote> {

        @Override
        public int compare(Pokenote left, Pokenote right) {
            return Math.round(left.distance - right.distance);
        }
    }
    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        // Index 1 opens the note dialog; index 0 marks that a refetch is due on return and opens
        // the sighting picker.
        if (index == 1){
            showInputDialog();
        }else if (index == 0){
            hasOpenSelectDialog = true;
            showSelectDialog();
        }
    }

    /**
     * Passes the current latitude and longitude as double extras; as with the note dialog, a
     * location must exist when this runs.
     */
    private void showSelectDialog(){
        Intent selectIntent = new Intent(getContext(), PokemonSelect.class);
        selectIntent.putExtra("lat",AppApplication.getInstance().mCurrentLocation.getLatitude());
        selectIntent.putExtra("lon",AppApplication.getInstance().mCurrentLocation.getLongitude());
        startActivity(selectIntent);

    }
    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    /**
     * Fetches only when more than CACHE_TIME has passed since lastFetchTime; a true argument makes
     * a successful fetch start a new window, so later calls inside it do nothing. A false argument
     * fetches without changing lastFetchTime.
     */
    private void getPokemonDataFromServer(final boolean invalidateCache){

        final long currentTime = System.currentTimeMillis();
        long timeDiff = currentTime - AppApplication.getInstance().lastFetchTime;

        if ( timeDiff > AppApplication.getInstance().CACHE_TIME ){

            RequestParams params = new RequestParams();

            // The GET has no parameters, so the server returns the same list wherever the device
            // is; distances are worked out on the device below.
            AppApplication.getInstance().client.get(AppApplication.getInstance().URL_GET_POKEMON, params, new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray jsonPokemon){
                    Log.d(TAG, "onStart() Fetch Data Success");

                    // The list is emptied before parsing, so a JSONException part way leaves only
                    // the entries read so far, and the map is not redrawn.
                    AppApplication.getInstance().noteList.clear();

                    try {
                        for (int i=0; i < jsonPokemon.length(); i++) {
                            JSONObject poke = jsonPokemon.getJSONObject(i);
                            String message = poke.getString("msg");
                            Double lat = poke.getDouble("lat");
                            Double lon = poke.getDouble("lon");

                            int unix_time = poke.getInt("last_update");

                            int type = poke.getInt("type");
                            String pokeid = poke.getString("pokeid");

                            Date date = new Date(unix_time*1000L); // *1000 is to convert seconds to milliseconds
                            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy h:mm a");
                            String date_found_string = sdf.format(date);

                            Location pokeLoc = new Location("");
                            pokeLoc.setLatitude(lat);
                            pokeLoc.setLongitude(lon);

                            float distance = 0;

                            if (AppApplication.getInstance().mCurrentLocation != null){
                                // distanceTo gives meters as a float; rounding stores whole
                                // meters, and with no location the distance stays 0.
                                distance = Math.round(AppApplication.getInstance().mCurrentLocation.distanceTo(pokeLoc));
                            }


                            Pokenote note = new Pokenote(message, type, pokeid, lat, lon, distance, unix_time, date_found_string);

                            AppApplication.getInstance().noteList.add(note);

                        }

                        // lastFetchTime is set to the time the request started, not when the
                        // response arrived.
                        if (invalidateCache){
                            AppApplication.getInstance().lastFetchTime = currentTime;
                        }

                        // The list adapter is refreshed before the sort below, then the notes are
                        // sorted nearest first and the markers are redrawn.
                        if (AppApplication.getInstance().adapter != null){
                            AppApplication.getInstance().adapter.refresh();
                        }

                        Collections.sort(AppApplication.getInstance().noteList, new PokemonNoteComparator());
                        drawPokemonOnMap();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        }

    }

    /**
     * Keeps the first fix and any later fix with a smaller accuracy radius; a less accurate fix is
     * ignored.
     */
    @Override
    public void onLocationChanged(Location location) {

        if (AppApplication.getInstance().mCurrentLocation == null || location.getAccuracy() < AppApplication.getInstance().mCurrentLocation.getAccuracy()){

            AppApplication.getInstance().mCurrentLocation = location;

            // For example, a 1500 m fix is stored and updates continue, then an 800 m fix replaces
            // it; being under 1000 m, it stops updates, centers the camera at zoom 15 and fetches
            // notes so their distances use this location.
            if (AppApplication.getInstance().mCurrentLocation.getAccuracy() < MIN_ACCURACY){
              Log.d(TAG, "Able to get current location: "+ AppApplication.getInstance().mCurrentLocation.toString());
              LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
              moveCameraToCurrentLocation();
              getPokemonDataFromServer(true);
            }

        }

    }

    /**
     * A failed Facebook ad falls back to an AdMob native ad of the same size in the same slot, so
     * one of the two networks still fills it.
     */
    @Override
    public void onError(Ad ad, AdError adError) {
        mNativeExpressAdView = new NativeExpressAdView(getContext());
        mNativeExpressAdView.setAdSize(new AdSize(AdSize.FULL_WIDTH, 120));
        mNativeExpressAdView.setAdUnitId(AppApplication.getInstance().ADMOB_ID_NATIVE_BANNER_NEARBY);
        adLayout.addView(mNativeExpressAdView);
        mNativeExpressAdView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * The loaded Facebook ad is rendered as a 120-high native view with a blue button on a light
     * background and added to the slot.
     */
    @Override
    public void onAdLoaded(Ad ad) {
        NativeAdViewAttributes viewAttributes = new NativeAdViewAttributes()
                .setButtonColor(Color.parseColor("#FF4478BC"))
                .setButtonTextColor(Color.WHITE)
                .setAutoplay(true)
                .setAutoplayOnMobile(true)
                .setBackgroundColor(Color.parseColor("#F9F9F9"));

        View adView = NativeAdView.render(getContext(), nativeAd, NativeAdView.Type.HEIGHT_120, viewAttributes);
        if (adLayout != null) {
            adLayout.addView(adView);
        }
    }

    @Override
    public void onAdClicked(Ad ad) {

    }
}
