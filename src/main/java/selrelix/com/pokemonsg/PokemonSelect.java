/*
 * Lets the user pick a Pokemon from a list and reports a sighting of it at the coordinates handed
 * over by the launching screen. onCreate reads those coordinates and fills the list; tapping a
 * Pokemon row sends submitDiscovery's form POST. Either server outcome shows a dialog whose OK
 * button closes the screen. On success the shared lastFetchTime is reset to 0 so cached data is
 * fetched again.
 */
package selrelix.com.pokemonsg;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

public class PokemonSelect extends AppCompatActivity {
    private static final String TAG = PokemonSelect.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The launching intent must carry extras with "lat" and "lon"; getDouble yields 0.0 for a
        // key that is absent.
        currentLat = this.getIntent().getExtras().getDouble("lat");
        currentLon = this.getIntent().getExtras().getDouble("lon");

        setContentView(R.layout.activity_pokemon_select);

        pokemonSelectListView = (ListView)findViewById(R.id.pokemon_select_list);

        PokemonSelectAdapter adapter = new PokemonSelectAdapter(getApplicationContext());

        pokemonSelectListView.setAdapter(adapter);

        // The adapter's row order must match pokemonDBArray shifted down by one, or taps report
        // the wrong Pokemon.
        pokemonSelectListView.setOnItemClickListener(
            new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // Row 0 is not a Pokemon and just closes the screen; other rows map to
                    // position - 1, so tapping row 3 reports pokemonDBArray entry 2.
                    if (position == 0) {
                        finish();
                    } else {
                        Pokemon poke = AppApplication.getInstance().pokemonDBArray.get(position - 1);
                        submitDiscovery(poke.pid, poke.name);
                    }
                }
            }
        );
    }


    private AsyncHttpClient client = new AsyncHttpClient();

    private ListView pokemonSelectListView;

    private Double currentLat, currentLon;

    private void showMessageAndEndActivity(String message) {
        // The user may have left the screen before the server answered
        if (isFinishing()) return;
        // The dialog stays up until OK is tapped, so the screen closes only after the user has
        // read the message.
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();

        alertDialog.setTitle("System Alert");
        alertDialog.setMessage(message);
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // end the activity
                        finish();
                    }
                });

        alertDialog.show();
    }

    private void submitDiscovery(String pid, String name) {
        String anonName = "Anonymous";
        // The device's ANDROID_ID goes with every report, since the trainer name is always the
        // fixed "Anonymous".
        String deviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        RequestParams params = new RequestParams();
        params.put("trainer", anonName);
        // type is always set as 1
        params.put("type", "1");
        params.put("pokeid", pid);
        params.put("msg", name + " is spotted!");
        // The boxed coordinates set in onCreate are sent as their decimal text form, such as
        // "1.3521".
        params.put("lat", currentLat.toString());
        params.put("lon", currentLon.toString());
        params.put("deviceid", deviceID);

        // The POST returns at once; the handler runs later, on either a success or a failure
        // outcome.
        client.post(AppApplication.getInstance().URL_TRACK_POKEMON, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                showMessageAndEndActivity("Thank you for sharing the location of the Pokemon you discovered.");
                // force the data to be fetched again
                AppApplication.getInstance().lastFetchTime = 0L;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                showMessageAndEndActivity("Sorry, we are currently unable to submit your request. Please try again later.");
            }
        });
    }
}
