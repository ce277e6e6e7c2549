/*
 * Pokemon record plus a loader for the bundled name table. getPokemonDBFromFile reads a JSON asset
 * whose top-level keys are ids and whose object values hold a name. It returns an id-to-name map
 * and, as a side effect, appends a Pokemon for each entry to AppApplication's pokemonDBArray, so
 * the application singleton must already be set. An asset read failure yields an empty map.
 */
package selrelix.com.pokemonsg;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class Pokemon {
    public String id = "";
    public String pid = "";
    public String name = "";
    public String imageName = "";
    public Double lat = 0.0;
    public Double lon = 0.0;
    public String date_found = "";

    public Pokemon(String id, String name, String pid, Double lat, Double lon, String date_found) {
        this.id = id;
        this.name = name;
        this.pid = pid;
        // The image name mirrors pid in both constructors.
        this.imageName = pid;
        this.lat = lat;
        this.lon = lon;
        this.date_found = date_found;
    }

    /**
     * Used for name-table entries; location and date keep their defaults.
     */
    public Pokemon(String pid, String name) {
        this.pid = pid;
        this.imageName = pid;
        this.name = name;
    }

    public static HashMap<String, String> getPokemonDBFromFile(String filename, Context context) {
        HashMap<String, String> pokemonTempDB = new HashMap<>();
        try {
            JSONObject reader = null;
            String jsonString = loadJsonFromAsset(filename, context);
            if (jsonString != null) {
                reader = new JSONObject(jsonString);

                for (Iterator<?> iter = reader.keys(); iter.hasNext(); ) {
                    String key = (String) iter.next();
                    // Keys whose values are not objects are skipped.
                    if (reader.get(key) instanceof JSONObject) {
                        JSONObject entry = (JSONObject) reader.get(key);
                        // An entry without a name throws; the catch below then returns the entries
                        // gathered so far.
                        String name = entry.getString("name");

                        pokemonTempDB.put(key, name);

                        Pokemon poke = new Pokemon(key, name);
                        AppApplication.getInstance().pokemonDBArray.add(poke);
                    }
                }
            } else {
                Log.d("Testing", "JSON string is null");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return pokemonTempDB;
    }

    /**
     * Returns the asset decoded as UTF-8, or null if opening or reading it fails.
     */
    private static String loadJsonFromAsset(String filename, Context context) {
        String json = null;
        try {
            InputStream is = context.getAssets().open(filename);
            // available() is taken as the full asset size for a single read.
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }


}
