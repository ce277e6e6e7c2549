/*
 * Exercises the news tab, push handling and ads through a running MainActivity. Helpers switch the
 * pager to the news page and wait for its adapter, find fragments by class, and read the single
 * text view inside an ad container or inside the latest dialog's content. The tests cover the
 * headline listing with its ad row at position 3 and opening a headline in NewsDetailActivity.
 * They also cover a listing that stops at a malformed entry, a push with a headline key choosing
 * the news tab on the next start, and ads alternating between two networks across screens and
 * refreshes.
 */
package selrelix.com.pokemonsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.onesignal.OneSignal;

import layout.NearbyFragment;
import layout.PokemonListFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Path;

public class NewsPushAdsTest extends NotesServerTest {
    /**
     * Page 2 is the news tab. Its list gets an adapter some time after the page is shown, so the
     * helper polls until one is attached instead of reading it at once.
     */
    private static ListView openNews(MainActivity activity) throws Exception {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
        final ListView list = (ListView) activity.findViewById(R.id.news_list);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Fails the test unless the ad container holds exactly one child, then returns that child's
     * text. The child must be a TextView, or the cast throws.
     */
    private static String adIn(Fragment fragment) {
        ViewGroup ads = (ViewGroup) fragment.getView().findViewById(R.id.native_ad);
        assertEquals(1, ads.getChildCount());
        return text(ads.getChildAt(0));
    }

    /**
     * Returns the first attached fragment of the given class, or null if the support manager holds
     * none.
     */
    private static <T extends Fragment> T fragment(MainActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /**
     * Reads the first view inside the content area of the most recent dialog, so some dialog must
     * have been shown already.
     */
    private static String fullScreenAd() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return text(((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0));
    }

    @Test
    public void newsTabListsTheHeadlinesAroundTheAdRowAndOpensOne() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ListView list = openNews(activity);

        // There are six rows, with the ad row at position 3 as a container holding one child. Row
        // 4 is therefore the fourth headline, not the fifth.
        assertEquals(6, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("01 Aug 2026", text(first.findViewById(R.id.news_date)));
        assertEquals("Lure modules return to the Botanic Gardens this weekend", text(first.findViewById(R.id.news_headline)));
        assertEquals(1, ((ViewGroup) list.getAdapter().getView(3, null, list)).getChildCount());
        View fourth = list.getAdapter().getView(4, null, list);
        assertEquals("Trainers meet up at East Coast Park on Sunday", text(fourth.findViewById(R.id.news_headline)));

        // Clicking row 4 should start NewsDetailActivity. The recorded intent is replayed into a
        // built activity to check its bar title and the address its web view loaded.
        shadowOf(list).performItemClick(4);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        NewsDetailActivity detailActivity = Robolectric.buildActivity(NewsDetailActivity.class, detail).setup().get();
        assertEquals("Headline News", detailActivity.getSupportActionBar().getTitle());
        WebView web = (WebView) detailActivity.findViewById(R.id.detail_web_view);
        assertEquals("http://news.example/east-coast-meetup", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aMalformedHeadlineEndsTheListingButKeepsTheHeadlinesBeforeIt() throws Exception {
        // Builds a listing of two well-formed headlines, then one without date and url, then a
        // well-formed one. Only the first two survive, so parsing stops at the first bad entry
        // rather than skipping it. A count of 2 also shows that no ad row is added to so short a
        // list.
        StringBuilder listing = new StringBuilder("[");
        for (int i = 0; i < 2; i++) {
            listing.append("{\"date\": 1785585600, \"desc\": \"Kept ").append(i).append("\", \"url\": \"http://news.example/\"}, ");
        }
        Path news = Files.createTempFile("news", ".json");
        Files.write(news, listing.append("{\"desc\": \"No date\"}, {\"date\": 1, \"desc\": \"Lost\", \"url\": \"x\"}]").toString().getBytes("UTF-8"));
        news.toFile().deleteOnExit();
        // The server from setup is stopped and replaced by one serving this file. startServer also
        // points the app's URLs at the new port.
        server.stop(0);
        startServer(news);

        ListView list = openNews(Robolectric.setupActivity(MainActivity.class));
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Kept 1", text(list.getAdapter().getView(1, null, list).findViewById(R.id.news_headline)));
    }

    @Test
    public void aPushWithAHeadlineOpensTheNextStartOnTheNewsTab() throws Exception {
        // Calling the OneSignal handler directly plays the part of a user opening a notification.
        // A push without a headline key leaves the next start on tab 0. One with the key makes the
        // next MainActivity open on tab 2.
        OneSignal.notificationOpenedHandler.notificationOpened("Hello", new JSONObject().put("promo", "x"), false);
        MainActivity plain = Robolectric.setupActivity(MainActivity.class);
        assertEquals(0, ((ViewPager) plain.findViewById(R.id.pager)).getCurrentItem());

        OneSignal.notificationOpenedHandler.notificationOpened("Read this", new JSONObject().put("headline", "1"), false);
        MainActivity headline = Robolectric.setupActivity(MainActivity.class);
        assertEquals(2, ((ViewPager) headline.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void adsAlternateTheirNetworksThroughTheStandIns() throws Exception {
        postNote("msg=Bench&lat=1.3530&lon=103.8198&deviceid=other");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        NearbyFragment nearby = fragment(activity, NearbyFragment.class);
        assertEquals("Facebook ad", adIn(nearby));
        assertEquals("AdMob ad", adIn(fragment(activity, PokemonListFragment.class)));
        // Taking the activity through stop and restart makes the nearby fragment show a fresh ad,
        // which must come from the other network than its first one.
        controller.pause().stop().restart().start().resume();
        assertEquals("AdMob ad", adIn(nearby));

        ListView list = openNews(activity);
        View adRow = list.getAdapter().getView(3, null, list);
        View nextAdRow = list.getAdapter().getView(3, null, list);
        // Building the ad row twice must give different texts, so successive ad rows alternate
        // networks.
        assertNotEquals(text(((ViewGroup) adRow).getChildAt(0)), text(((ViewGroup) nextAdRow).getChildAt(0)));

        // Waits for every outstanding request before opening the map screen for note index 0, the
        // one note posted in this test.
        awaitFetches();
        Intent map = new Intent(activity, PokemonMapActivity.class).putExtra("noteindex", 0);
        Robolectric.buildActivity(PokemonMapActivity.class, map).setup();
        // Full-screen ads alternate too. Opening the map screen, then the detail screen twice,
        // gives the first network, the second, then the first again.
        assertEquals("Facebook full-screen ad", fullScreenAd());
        Intent detail = new Intent(activity, NewsDetailActivity.class).putExtra("url", "http://news.example/nest-changes");
        Robolectric.buildActivity(NewsDetailActivity.class, detail).setup();
        assertEquals("AdMob full-screen ad", fullScreenAd());
        Robolectric.buildActivity(NewsDetailActivity.class, detail).setup();
        assertEquals("Facebook full-screen ad", fullScreenAd());
    }
}
