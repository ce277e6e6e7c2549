/*
 * Shows a list of news items fetched as a JSON array from the app-wide news URL, and opens a
 * detail screen for the tapped item. onCreateView must run first, because it creates the HTTP
 * client, list view and adapter that onStart uses. Each onStart reloads both interstitial ads held
 * on the application singleton and then sends a fresh request. On success the parsed items replace
 * the adapter's data, and a click listener tied to that same list is installed.
 */
package layout;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdRequest;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import selrelix.com.pokemonsg.AppApplication;
import selrelix.com.pokemonsg.News;
import selrelix.com.pokemonsg.NewsAdapter;
import selrelix.com.pokemonsg.NewsDetailActivity;
import selrelix.com.pokemonsg.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsFragment extends Fragment {

    private static final String TAG = NewsFragment.class.getSimpleName();
    private View fragView;
    private AsyncHttpClient client;
    /**
     * Read from the application singleton once, when the fragment object is constructed, so every
     * later fetch uses the URL in effect at that moment.
     */
    private String url = AppApplication.getInstance().URL_NEWS_POKEMON;
    private ListView newsListView;
    private NewsAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment framework attaches the returned
        // view to the container itself.
        fragView = inflater.inflate(R.layout.fragment_news, container, false);
        client = new AsyncHttpClient();
        newsListView = (ListView) fragView.findViewById(R.id.news_list);
        adapter = new NewsAdapter(getContext());
        return fragView;
    }

    /**
     * Starts loading both full-screen ads. The AdMob interstitial already on the application is
     * reloaded, while the Facebook one is replaced by a new instance on each call.
     */
    private void requestNewInterstitial(){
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
        Log.d(TAG, "onStart() Start Fragment");
        requestNewInterstitial();
        RequestParams params= new RequestParams();

        // Runs on every start, so coming back to this screen always refetches, and the handler
        // receives the parsed top-level JSON array.
        client.get(url, params, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                Log.d(TAG, "onStart() Fetch Data Success");
                final ArrayList<News> newsList = new ArrayList<>();
                // got success
                try {
                    // Each element needs date as a number and desc and url as strings. The first
                    // element lacking one throws and ends the loop, so only the items before it
                    // are shown.
                    for(int i=0; i< response.length(); i++) {
                        JSONObject jnews = response.getJSONObject(i);
                        News news = new News(
                                jnews.getLong("date"),
                                jnews.getString("desc"),
                                jnews.getString("url")
                        );
                        newsList.add(news);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Bind the fetched news to the list
                adapter.setDataSource(newsList);
                newsListView.setAdapter(adapter);
                // The listener captures this call's newsList, so each successful fetch installs a
                // new listener over its own list.
                newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        int position = i;
                        // positions after 3 are shifted back by one
                        if(i > 3) position = position -1;
                        News n = newsList.get(position);
                        Intent newsViewIntent = new Intent(getContext(), NewsDetailActivity.class);
                        // Only the item's URL is handed to the detail screen, under the key url.
                        newsViewIntent.putExtra("url", n.getHeadline_url());
                        startActivity(newsViewIntent);
                    }
                });
            }
            // client failed
            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                // On failure only the status code is printed, and the list keeps whatever it
                // showed before.
                System.out.println(statusCode);
            }
        });

    }
}
