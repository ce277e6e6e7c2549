/*
 * Lists Pokemon sightings kept in a shared list on the application singleton, sorted nearest
 * first, and opens a map for the tapped entry. onCreateView binds a new adapter to that shared
 * list and stores the adapter on the singleton. Each onStart rebuilds the native banner ad,
 * reloads both interstitials and asks for data, and onResume asks again. A request is sent only
 * when more than CACHE_TIME has passed since lastFetchTime. It clears, refills, sorts and
 * refreshes the shared list in place; otherwise the existing adapter is just refreshed.
 */
package layout;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import selrelix.com.pokemonsg.AppApplication;
import selrelix.com.pokemonsg.PokemonFoundAdapter;
import selrelix.com.pokemonsg.PokemonMapActivity;
import selrelix.com.pokemonsg.Pokenote;
import selrelix.com.pokemonsg.R;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PokemonListFragment extends Fragment {

    private static final String TAG = PokemonListFragment.class.getSimpleName();
    private View fragView;
    private ListView listView;

    private NativeExpressAdView mNativeExpressAdView;

    // adLayout hosts the AdMob native express ad.
    private LinearLayout adLayout;

    private boolean isLoadFB = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragView = inflater.inflate(R.layout.fragment_pokemon_list, container, false);
        adLayout = (LinearLayout) fragView.findViewById(R.id.native_ad);
        listView = (ListView) fragView.findViewById(R.id.pokemon_found_list);

        // A new adapter is created on each view creation and replaces any previous one on the
        // singleton. It reads the shared noteList directly, so later in-place changes to that list
        // appear once refresh is called.
        AppApplication.getInstance().adapter = new PokemonFoundAdapter(getContext());
        AppApplication.getInstance().adapter.setDataSource(AppApplication.getInstance().noteList);

        Log.d(TAG, "Size of the note list: " + AppApplication.getInstance().noteList.size());
        listView.setAdapter(AppApplication.getInstance().adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent mapIntent = new Intent(getContext(), PokemonMapActivity.class);
                // Only the position is passed, and the map screen reads the note itself.
                mapIntent.putExtra("noteindex", position);
                startActivity(mapIntent);
            }
        });

        return fragView;
    }

    /**
     * Reloads the app-wide AdMob interstitial, and replaces the Facebook interstitial with a fresh
     * instance before loading it.
     */
    private void requestNewInterstitial() {
        // for admob
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();
        AppApplication.getInstance().admob_InterstitialAd.loadAd(adRequest);
        // for fb
        AppApplication.getInstance().fb_InterstitialAd = new InterstitialAd(getContext(), AppApplication.getInstance().FB_ID_FULLSCREEN);
        AppApplication.getInstance().fb_InterstitialAd.loadAd();
    }

    @Override
    public void onStart() {
        super.onStart();

        // for admob
        adLayout.removeAllViews();
        // The container is emptied first so that repeated starts leave a single banner. A new ad
        // view is then built full width and 120 dp high, with its size and unit ID set before
        // loadAd.
        mNativeExpressAdView = new NativeExpressAdView(this.getContext());
        mNativeExpressAdView.setAdSize(new AdSize(AdSize.FULL_WIDTH, 120));
        mNativeExpressAdView.setAdUnitId(AppApplication.getInstance().ADMOB_ID_NATIVE_BANNER_LIST);

        adLayout.addView(mNativeExpressAdView);

        mNativeExpressAdView.loadAd(new AdRequest.Builder().build());

        requestNewInterstitial();

        getPokemonDataFromServer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onStart has just requested data in the same start sequence, and the time check in
        // getPokemonDataFromServer decides whether this second call reaches the network.
        getPokemonDataFromServer();
    }

    private void getPokemonDataFromServer() {
        // check if the cached data is still fresh
        long currentTime = System.currentTimeMillis();
        // Elapsed time is in milliseconds. For example, if CACHE_TIME were 60000 and the last
        // fetch was 90000 ms ago, a request is sent; at 30000 ms the current list is reused.
        long timeDiff = currentTime - AppApplication.getInstance().lastFetchTime;
        if (timeDiff > AppApplication.getInstance().CACHE_TIME) {
            RequestParams params= new RequestParams();
            AppApplication.getInstance().client.get(AppApplication.getInstance().URL_GET_POKEMON, params, new JsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    Log.d(TAG, "onStart() Fetch Data Success");
                    // The list is cleared before parsing. After a malformed entry it holds only
                    // the notes parsed so far.
                    AppApplication.getInstance().noteList.clear();
                    // got success
                    try {
                        // Each element needs msg, lat, lon, last_update, type and pokeid, and a
                        // missing or mistyped field throws a JSONException.
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject poke = response.getJSONObject(i);

                            // Add a new note to the list.
                            String message = poke.getString("msg");
                            Double lat = poke.getDouble("lat");
                            Double lon = poke.getDouble("lon");
                            int unix_time = poke.getInt("last_update");
                            int type = poke.getInt("type");
                            String pokeid = poke.getString("pokeid");
                            // The cast to long comes before multiplying: a timestamp of 1500000000
                            // seconds times 1000 is 1500000000000 ms, which would overflow int
                            // arithmetic past 2147483647.
                            Date date = new Date((long) unix_time * 1000);
                            // Formats as day, short month name, four-digit year and 12-hour time
                            // with an AM/PM marker, using the device's default locale and time
                            // zone.
                            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy h:mm a");
                            String date_found_string = sdf.format(date);
                            // The empty provider name does not matter, since the Location only
                            // carries coordinates so that distanceTo can be used.
                            Location pokeLoc = new Location("");
                            pokeLoc.setLatitude(lat);
                            pokeLoc.setLongitude(lon);
                            float distance = 0;
                            if(AppApplication.getInstance().mCurrentLocation != null){
                                // distanceTo returns metres, and rounding makes the stored
                                // distance a whole number. When no current position is known the
                                // distance stays 0, which sorts those notes first.
                                distance = Math.round(AppApplication.getInstance().mCurrentLocation.distanceTo(pokeLoc));
                            }
                            Pokenote note = new Pokenote(message, type, pokeid, lat, lon, distance, unix_time, date_found_string);
                            AppApplication.getInstance().noteList.add(note);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Sorting happens after parsing, so list positions, and with them the
                    // noteindex passed on click, follow distance order.
                    Collections.sort(AppApplication.getInstance().noteList, new PokemonNoteComparator());
                    AppApplication.getInstance().adapter.refresh();
                }
            });
        } else{
            Log.d(TAG, "onStart() Using cache data");
            // Guarded because the adapter lives on the singleton and is null until a list view has
            // been created.
            if(AppApplication.getInstance().adapter != null) {
                AppApplication.getInstance().adapter.refresh();
            }
        }

    }

    /**
     * Orders notes by ascending distance. For example, 120 and 300 give -180, so the 120 m note
     * comes first. Because distances are whole numbers, rounding the difference keeps the order
     * exact.
     */
    private class PokemonNoteComparator implements Comparator<Pokenote>{
        @Override
        public int compare(Pokenote pokenote1, Pokenote pokenote2) {
            return Math.round(pokenote1.distance - pokenote2.distance);
        }
    }

}
