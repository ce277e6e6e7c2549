/*
 * Process-wide state holder for the app. It creates the shared HTTP client and lists, publishes
 * itself through a static singleton in onCreate, and loads the bundled Pokemon name table.
 * Activities and adapters read its fields directly, such as ad unit ids, the current location and
 * the selected tab. getPokemonDataFromServer fetches posted notes as a JSON array, turns each into
 * a Pokenote with a formatted date and a distance from mCurrentLocation, and sorts them nearest
 * first. CACHE_TIME and lastFetchTime throttle the fetch, and lastFetchTime only advances when the
 * caller asks to invalidate the cache.
 */
package selrelix.com.pokemonsg;

import android.app.Application;
import android.location.Location;
import android.util.Log;

import com.google.android.gms.ads.InterstitialAd;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.onesignal.OneSignal;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppApplication extends Application {
    /**
     * Assigned in onCreate, so getInstance returns null until the platform has called it.
     */
    private static AppApplication singleton;
    private static final String TAG = AppApplication.class.getSimpleName();
    public PokemonFoundAdapter adapter;
    /**
     * Read through getTargetTab; the notification handler sets it to 2 to request the news tab.
     */
    public int selectedTab = 0;
    public AsyncHttpClient client;
    /**
     * Stays null until something sets it; distance calculations then fall back to 0.
     */
    public Location mCurrentLocation;
    /**
     * Maps each Pokemon id key from the asset file to its name.
     */
    public HashMap<String, String> pokemonDB;
    public ArrayList<Pokemon> pokemonDBArray;
    public ArrayList<Pokenote> noteList;
    public String ADMOB_ID_NATIVE_BANNER_NEARBY = "YOUR_ADMOB_NATIVE_BANNER_NEARBY_UNIT_ID";
    public String ADMOB_ID_NATIVE_BANNER_LIST = "YOUR_ADMOB_NATIVE_BANNER_LIST_UNIT_ID";
    public String ADMOB_ID_NATIVE_BIG = "YOUR_ADMOB_NATIVE_BIG_UNIT_ID";
    public String FB_ID_NATIVE_BANNER = "YOUR_FB_NATIVE_BANNER_PLACEMENT_ID";
    public String FB_ID_NATIVE_BANNER_LIST = "YOUR_FB_NATIVE_PLACEMENT_ID";
    public String FB_ID_NATIVE_BIG = "YOUR_FB_NATIVE_PLACEMENT_ID";
    public String URL_TRACK_POKEMON = "http://pokemon-notes.example/apps/pokemon/sg/note_post.php";
    public String URL_GET_POKEMON= "http://pokemon-notes.example/apps/pokemon/sg/note_get.php";
    public String URL_NEWS_POKEMON= "http://pokemon-notes.example/apps/pokemon/sg/getnews_listing.php";
    public String ADMOB_ID_FULLSCREEN = "YOUR_ADMOB_FULLSCREEN_UNIT_ID";
    public String FB_ID_FULLSCREEN = "YOUR_FB_FULLSCREEN_PLACEMENT_ID";
    public boolean showFBFullScreen = true;
    public InterstitialAd admob_InterstitialAd;
    public com.facebook.ads.InterstitialAd fb_InterstitialAd;
    public Double defaultLat=5.297459;
    public Double defaultLon=107.753906;
    public Double NEARBY_DISTANCE = 10000.0;
    /**
     * Compared with a difference of System.currentTimeMillis values, so 300000 is five minutes.
     */
    public long CACHE_TIME = 300000;
    public long COOLDOWN_TIME = 600000;
    /**
     * Zero means the first call always fetches, since any current time exceeds CACHE_TIME.
     */
    public long lastFetchTime = 0;
    public long lastPostTime = 0;

    /**
     * Runs before onCreate, so the client and lists exist before any code can reach the singleton.
     */
    public AppApplication() {
        client = new AsyncHttpClient();
        pokemonDBArray = new ArrayList<Pokemon>();
        noteList = new ArrayList<Pokenote>();
    }

    public static AppApplication getInstance(){
        return singleton;
    }

    public int getTargetTab() {
        return selectedTab;
    }

    /**
     * Skips the request while no more than CACHE_TIME has passed since lastFetchTime. Example:
     * lastFetchTime 1,000,000 and now 1,200,000 give 200,000, which is not above 300,000, so
     * nothing is fetched. When invalidateCache is false the timestamp never advances, so the next
     * call fetches again.
     */
    public void getPokemonDataFromServer(final boolean invalidateCache) {
        // Captured before the request, so the cache time recorded on success is when the fetch
        // began.
        long currentTime = System.currentTimeMillis();
        long timeDiff = currentTime - getInstance().lastFetchTime;

        if (timeDiff > getInstance().CACHE_TIME) {
            RequestParams params = new RequestParams();
            getInstance().client.get(getInstance().URL_GET_POKEMON, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray jsonPokemon) {
                    Log.d(TAG, "onStart() Fetch Data Success");
                    // Cleared only when a response arrives, so the old notes stay in the list
                    // until then.
                    getInstance().noteList.clear();
                    try {
                        for (int i = 0; i < jsonPokemon.length(); i++) {
                            JSONObject poke = jsonPokemon.getJSONObject(i);

                            String message = poke.getString("msg");
                            Double lat = poke.getDouble("lat");
                            Double lon = poke.getDouble("lon");
                            int unix_time = poke.getInt("last_update");
                            int type = poke.getInt("type");
                            String pokeid = poke.getString("pokeid");
                            // The cast to long happens before the multiplication, so a value such
                            // as 1500 seconds becomes 1500000 ms without int overflow.
                            Date time = new Date((long) unix_time * 1000);
                            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy h:mm a");
                            String date_found_string = sdf.format(time);

                            Location pokeLoc = new Location("");
                            pokeLoc.setLatitude(lat);
                            pokeLoc.setLongitude(lon);
                            float distance = 0;

                            if (getInstance().mCurrentLocation != null) {
                                // distanceTo gives metres as a float and the fraction is rounded
                                // away; with no known location every note keeps distance 0.
                                distance = Math.round(getInstance().mCurrentLocation.distanceTo(pokeLoc));
                            }
                            Pokenote note = new Pokenote(message, type, pokeid, lat, lon, distance, unix_time, date_found_string);
                            getInstance().noteList.add(note);
                        }

                        // The caller decides whether this fetch starts a new cache window.
                        if (invalidateCache) {
                            getInstance().lastFetchTime = currentTime;
                        }
                        if (getInstance().adapter != null) {
                            getInstance().adapter.refresh();
                        }
                        // Orders notes by ascending distance (see PokemonNoteComparator).
                        // PokemonMapActivity reads notes by index from this list, so its indexes
                        // depend on this order.
                        Collections.sort(getInstance().noteList, new PokemonNoteComparator());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before the asset load, because getPokemonDBFromFile appends to
        // getInstance().pokemonDBArray.
        singleton = this;
        OneSignal.startInit(this)
                .setNotificationOpenedHandler(new NotificationOpenedHandler())
                .init();

        admob_InterstitialAd = new InterstitialAd(this);
        admob_InterstitialAd.setAdUnitId(ADMOB_ID_FULLSCREEN);

        pokemonDB = Pokemon.getPokemonDBFromFile("pokemon.json", getApplicationContext());

        // Sorts the list filled during the asset load alphabetically by name.
        Collections.sort(getInstance().pokemonDBArray, new PokemonNameComparator());
    }

    /**
     * When a notification is opened, a payload containing a headline key switches the selected tab
     * to news.
     */
    private class NotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {
        // Opens the news tab when the notification carries a headline
        @Override
        public void notificationOpened(String message, JSONObject additionalData, boolean isActive) {
            try {
                if (additionalData != null && additionalData.has("headline")) {
                    selectedTab = 2;
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    private class PokemonNameComparator implements Comparator<Pokemon> {
        @Override
        public int compare(Pokemon left, Pokemon right) {
            return left.name.compareTo(right.name);
        }
    }

    /**
     * Rounds the float difference to an int. Distances 120 and 450 give -330, so the nearer note
     * sorts first; a gap under 0.5 counts as equal.
     */
    private class PokemonNoteComparator implements Comparator<Pokenote> {
        @Override
        public int compare(Pokenote left, Pokenote right) {
            return Math.round(left.distance - right.distance);
        }
    }
}
