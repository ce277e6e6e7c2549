/*
 * Drives the note features end to end against the local notes server. The tests seed notes as
 * another device, start with location granted and a fix delivered, post through the action sheet,
 * and check what lands on the server, in the app's shared note list and on the maps. Helpers wrap
 * the post button, the sheet choice and the note dialog, so each test reads as a sequence of user
 * steps. The tests cover map centring and markers, the no-permission fallback, caching by
 * CACHE_TIME, the 160-character cut and the post cooldown, refusals, sharing a sighting through
 * PokemonSelect, and the Found list order.
 */
package selrelix.com.pokemonsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class NotesJobsTest extends NotesServerTest {
    /**
     * The confirmation the app shows once a note or sighting is accepted. Tests compare the latest
     * alert's message with it.
     */
    private static final String THANKS = "Thank you for sharing the location of the Pokemon you discovered.";

    /**
     * Three notes from another device. The bench note is 0.0009 degree of latitude (about 100 m)
     * from the fix. The Pikachu sighting, with type 1 and pokeid 25, is 0.0045 degree (about 500
     * m) away. The far note is tens of kilometres off.
     */
    private void seedNotes() throws Exception {
        postNote("msg=Bench+by+the+pond&lat=1.3530&lon=103.8198&deviceid=other");
        postNote("msg=Pikachu+is+spotted%21&lat=1.3566&lon=103.8198&deviceid=other&trainer=Anonymous&type=1&pokeid=25");
        postNote("msg=Far+away&lat=1.45&lon=104.0&deviceid=other");
    }

    /** Starts the app with location permission, then delivers a fix once the start's fetches are in. */
    private ActivityController<MainActivity> startWithFix() throws Exception {
        grantLocation();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The first wait lets the start's own requests finish before the fix arrives. The second
        // covers whatever the fix sets off.
        awaitFetches();
        deliverFix();
        awaitFetches();
        return controller;
    }

    private void clickPost(MainActivity activity) {
        activity.findViewById(R.id.action_post).performClick();
        // Idling the main looper runs the click's posted work, so a dialog it opens exists before
        // the caller reads latestAlert.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Post, then the action sheet's item: 0 shares a sighting, 1 leaves a note. */
    private void choose(MainActivity activity, int sheetItem) {
        clickPost(activity);
        shadowOf(latestAlert()).clickOnItem(sheetItem);
    }

    /**
     * Types the text into the note dialog and presses its positive button. The dialog is returned
     * so a test can later check whether it is still the latest alert.
     */
    private AlertDialog submitNote(MainActivity activity, String text) throws Exception {
        choose(activity, 1);
        AlertDialog input = latestAlert();
        ((EditText) input.findViewById(R.id.edittext)).setText(text);
        input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return input;
    }

    @Test
    public void nearbyMapCentresOnTheUserAndMarksTheNotesWithinReach() throws Exception {
        seedNotes();
        MainActivity activity = startWithFix().get();

        // The fix becomes the camera target at zoom 15. Only the two notes near it get markers,
        // and the far one is left off.
        GoogleMap map = nearbyMap(activity);
        assertEquals(USER_LAT, map.cameraPosition.target.latitude, 1e-9);
        assertEquals(USER_LON, map.cameraPosition.target.longitude, 1e-9);
        assertEquals(15f, map.cameraPosition.zoom, 0f);
        assertEquals(2, map.markers.size());
        for (Marker marker : map.markers) {
            // A plain note uses the pin drawable, while the pokeid 25 sighting uses the asset
            // icons/25.png. Opening that asset throws if it is not packaged with the app.
            if (marker.snippet.equals("Bench by the pond")) {
                assertEquals(R.drawable.ic_pokepin, marker.icon.resourceId);
            } else {
                assertEquals("Pikachu is spotted!", marker.snippet);
                assertEquals("icons/25.png", marker.icon.assetName);
                activity.getAssets().open(marker.icon.assetName).close();
            }
            assertTrue(marker.title.startsWith("Posted on "));
        }
    }

    /** Taps a row of the Found list, and hands back the map of the screen it starts. */
    private GoogleMap openFoundNote(MainActivity activity, int row) {
        shadowOf((ListView) activity.findViewById(R.id.pokemon_found_list)).performItemClick(row);
        PokemonMapActivity mapActivity = Robolectric.buildActivity(PokemonMapActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // A one-element array carries the map out of the callback, since a lambda cannot assign a
        // local. The result is null unless getMapAsync has already called back.
        final GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) mapActivity.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(ready -> map[0] = ready);
        return map[0];
    }

    @Test
    public void withoutLocationPermissionTheNearbyTabSaysSoAndTheMapsStillShowTheNotes() throws Exception {
        postNote("msg=Bench+by+the+pond&lat=1.3530&lon=103.8198&deviceid=other");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        awaitFetches();

        // Without permission the app says so and the nearby map stays at zoom 4. A Found row still
        // opens a map centred on its note.
        assertEquals("Location permission is not available. Please grant them in your setttings before using this app.", latestMessage());
        assertEquals(4f, nearbyMap(activity).cameraPosition.zoom, 0f);
        GoogleMap map = openFoundNote(activity, 0);
        assertEquals("Bench by the pond", map.markers.get(0).snippet);
        assertEquals(1.3530, map.cameraPosition.target.latitude, 1e-9);
    }

    @Test
    public void fetchesWithinTheCacheTimeKeepTheCachedNotes() throws Exception {
        postNote("msg=First&lat=1.3530&lon=103.8198&deviceid=other");
        ActivityController<MainActivity> controller = startWithFix();
        // This second note is posted after the first fetch, so it can only appear through a new
        // fetch.
        postNote("msg=Second&lat=1.3530&lon=103.8198&deviceid=other");

        controller.pause().resume();
        awaitFetches();
        // A resume within CACHE_TIME reuses the cached one-note list and does not refetch.
        assertEquals(1, app.noteList.size());

        // Suppose the fetch happened at time t and now is t+d. Setting lastFetchTime to
        // t-CACHE_TIME makes the age CACHE_TIME+d, so the next resume treats the cache as expired
        // and sees both notes.
        app.lastFetchTime -= app.CACHE_TIME;
        controller.pause().resume();
        awaitFetches();
        assertEquals(2, app.noteList.size());
        assertEquals(2, ((ListView) controller.get().findViewById(R.id.pokemon_found_list)).getCount());
    }

    @Test
    public void leavesANoteAtTheUsersFixAndFetchesTheNotesAgain() throws Exception {
        MainActivity activity = startWithFix().get();

        submitNote(activity, "Meet at the fountain");
        awaitFetches();

        // The note is stored at the fix with type 0. The thanks message appears, and the refetch
        // puts the note into noteList and onto the nearby map.
        JSONObject note = storedNotes().getJSONObject(0);
        assertEquals("Meet at the fountain", note.getString("msg"));
        assertEquals(USER_LAT, note.getDouble("lat"), 1e-9);
        assertEquals(USER_LON, note.getDouble("lon"), 1e-9);
        assertEquals(0, note.getInt("type"));
        assertEquals(THANKS, latestMessage());
        assertEquals("Meet at the fountain", app.noteList.get(0).message);
        assertEquals(1, nearbyMap(activity).markers.size());

        // Clearing lastPostTime lifts the cooldown, so a second note can be sent at once.
        app.lastPostTime = 0;
        AlertDialog input = submitNote(activity, "Gone before the answer");
        // Leaving with back before the reply arrives still gets the note stored. No thanks dialog
        // follows, so the input dialog stays the latest alert.
        activity.onBackPressed();
        awaitFetches();
        assertEquals(2, storedNotes().length());
        assertEquals(input, latestAlert());
    }

    @Test
    public void aLongNoteIsCutTo160AndASecondPostWaitsForTheCooldown() throws Exception {
        MainActivity activity = startWithFix().get();
        StringBuilder text = new StringBuilder();
        // Builds 200 characters of repeating digits 0123456789, so the first 160 can be compared
        // exactly with what the server stored.
        while (text.length() < 200) {
            text.append(text.length() % 10);
        }

        submitNote(activity, text.toString());
        awaitFetches();
        assertEquals(text.substring(0, 160), storedNotes().getJSONObject(0).getString("msg"));

        clickPost(activity);
        // A second post right after the first is refused. The pattern accepts 590 to 600 seconds
        // left, because a few seconds may pass between the two posts.
        assertTrue(latestMessage(), latestMessage().matches("Sorry, you are allowed to leave a note only after (59\\d|600) seconds later\\."));
    }

    @Test
    public void noteIsRefusedWithoutAFixOrWithoutText() throws Exception {
        grantLocation();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        awaitFetches();
        // Location is granted but no fix has arrived yet, so Post is refused with the location
        // message.
        clickPost(activity);
        assertEquals("Unable to get your current location at the moment. Please try again later.", latestMessage());

        deliverFix();
        awaitFetches();
        // After a fix, an empty note is refused and nothing reaches the server.
        submitNote(activity, "");
        awaitFetches();
        assertEquals("Sorry, you are not allowed to leave an empty note.", latestMessage());
        assertEquals(0, storedNotes().length());
    }

    @Test
    public void sharesASightingOfTheChosenPokemon() throws Exception {
        ActivityController<MainActivity> main = startWithFix();

        // Sheet item 0 starts PokemonSelect and passes the fix as the lat and lon extras.
        choose(main.get(), 0);
        Intent select = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(USER_LAT, select.getDoubleExtra("lat", 0), 1e-9);
        assertEquals(USER_LON, select.getDoubleExtra("lon", 0), 1e-9);
        // The main activity is paused and stopped as it would be behind the select screen. It is
        // restarted later to check that the new note gets fetched.
        main.pause().stop();
        PokemonSelect activity = Robolectric.buildActivity(PokemonSelect.class, select).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.pokemon_select_list);
        // The row index is the list index plus one, because row 0 of the select list is Cancel.
        int pikachu = app.pokemonDBArray.indexOf(findPokemon("Pikachu")) + 1;
        assertEquals("Pikachu", ((TextView) list.getAdapter().getView(pikachu, null, list)).getText().toString());
        shadowOf(list).performItemClick(pikachu);
        // The post runs off the main thread, so the test polls for the thanks dialog instead of
        // reading it at once.
        waitFor(() -> THANKS.equals(latestMessage()));

        JSONObject note = storedNotes().getJSONObject(0);
        assertEquals("Pikachu is spotted!", note.getString("msg"));
        assertEquals(1, note.getInt("type"));
        assertEquals("25", note.getString("pokeid"));
        assertEquals(USER_LAT, note.getDouble("lat"), 1e-9);
        assertEquals(USER_LON, note.getDouble("lon"), 1e-9);
        // Pressing the thanks dialog's neutral button finishes the select screen.
        latestAlert().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        main.restart().start().resume();
        awaitFetches();
        assertEquals("Pikachu is spotted!", app.noteList.get(0).message);
    }

    @Test
    public void sightingScreenClosesOnCancelAndSaysWhenTheServerIsDown() throws Exception {
        Intent select = new Intent().putExtra("lat", USER_LAT).putExtra("lon", USER_LON);
        PokemonSelect cancelled = Robolectric.buildActivity(PokemonSelect.class, select).setup().get();
        // Tapping row 0, Cancel, finishes the screen at once.
        shadowOf((ListView) cancelled.findViewById(R.id.pokemon_select_list)).performItemClick(0);
        assertTrue(cancelled.isFinishing());

        PokemonSelect left = Robolectric.buildActivity(PokemonSelect.class, select).setup().get();
        // A nonzero mark lets the test see the app reset lastFetchTime to 0 once the post is
        // handled. This happens even after the screen was left, while the note is stored and no
        // dialog is shown.
        app.lastFetchTime = 1;
        shadowOf((ListView) left.findViewById(R.id.pokemon_select_list)).performItemClick(1);
        left.onBackPressed();
        waitFor(() -> app.lastFetchTime == 0);
        assertEquals(1, storedNotes().length());
        assertEquals(null, latestAlert());

        // With the server stopped the post fails, and the app shows the retry message.
        server.stop(0);
        PokemonSelect failed = Robolectric.buildActivity(PokemonSelect.class, select).setup().get();
        shadowOf((ListView) failed.findViewById(R.id.pokemon_select_list)).performItemClick(1);
        waitFor(() -> latestAlert() != null);
        assertEquals("Sorry, we are currently unable to submit your request. Please try again later.", latestMessage());
    }

    @Test
    public void foundListShowsTheNotesNearestFirstAndOpensOneOnTheMap() throws Exception {
        seedNotes();
        MainActivity activity = startWithFix().get();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        ListView list = (ListView) activity.findViewById(R.id.pokemon_found_list);
        // All three notes are listed, unlike on the nearby map, ordered by distance from the fix:
        // about 100 m, about 500 m, then the far one.
        assertEquals(3, list.getCount());
        String[] expected = {"Bench by the pond", "Pikachu is spotted!", "Far away"};
        for (int row = 0; row < expected.length; row++) {
            TextView message = (TextView) list.getAdapter().getView(row, null, list).findViewById(android.R.id.text1);
            assertEquals(expected[row], message.getText().toString());
        }

        // Row 1 opens a map showing only that note, centred on its position at zoom 12.
        GoogleMap map = openFoundNote(activity, 1);
        assertEquals(1, map.markers.size());
        assertEquals("Pikachu is spotted!", map.markers.get(0).snippet);
        assertEquals(1.3566, map.cameraPosition.target.latitude, 1e-9);
        assertEquals(12f, map.cameraPosition.zoom, 0f);
    }

    /**
     * Returns the first Pokemon with exactly this name, or null. indexOf(null) would then give -1,
     * and the row would be 0, Cancel.
     */
    private Pokemon findPokemon(String name) {
        for (Pokemon pokemon : app.pokemonDBArray) {
            if (pokemon.name.equals(name)) {
                return pokemon;
            }
        }
        return null;
    }
}
