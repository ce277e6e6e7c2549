/*
 * Starts MainActivity under Robolectric and checks three things. The shared Pokemon list is loaded
 * in alphabetical order by name. The pager has the three titled tabs. The pager opens on the tab
 * that AppApplication names as its target.
 */
package selrelix.com.pokemonsg;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LaunchTest extends NotesServerTest {
    @Test
    public void startsOnTheTargetTabWithTheThreeTabsAndThePokemonSortedByName() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        List<String> names = new ArrayList<>();
        for (Pokemon pokemon : app.pokemonDBArray) {
            names.add(pokemon.name);
        }
        // assertEquals on lists compares element by element, so this also proves the sort order
        // and not just the contents.
        assertEquals(Arrays.asList("Bulbasaur", "Caterpie", "Charmander", "Clefairy", "Jigglypuff",
                "Meowth", "Pidgey", "Pikachu", "Rattata", "Squirtle"), names);

        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        PagerAdapter tabs = pager.getAdapter();
        assertEquals(3, tabs.getCount());
        assertEquals(Arrays.asList("Nearby", "Found", "News"),
                Arrays.asList(tabs.getPageTitle(0), tabs.getPageTitle(1), tabs.getPageTitle(2)));
        // The test compares against getTargetTab rather than a fixed index, so it holds whichever
        // tab is targeted.
        assertEquals(app.getTargetTab(), pager.getCurrentItem());
    }
}
