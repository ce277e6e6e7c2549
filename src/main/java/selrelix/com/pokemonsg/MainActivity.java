/*
 * Hosts a three-page ViewPager whose pages 0, 1 and 2 are built as NearbyFragment,
 * PokemonListFragment and NewsFragment and titled from TAB_TITLES. The pager then opens on the tab
 * index that the shared AppApplication reports as its target.
 */
package selrelix.com.pokemonsg;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import layout.NearbyFragment;
import layout.NewsFragment;
import layout.PokemonListFragment;

public class MainActivity extends AppCompatActivity {
    private static final String[] TAB_TITLES = {"Nearby", "Found", "News"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Any position other than 0 or 1 falls through to NewsFragment. getCount keeps
                // positions within 0..2, so TAB_TITLES and this branch order must stay aligned.
                if (position == 0) {
                    return new NearbyFragment();
                } else if (position == 1) {
                    return new PokemonListFragment();
                }
                return new NewsFragment();
            }

            @Override
            public int getCount() {
                return TAB_TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TAB_TITLES[position];
            }
        });
        // This has to follow setAdapter, because ViewPager ignores setCurrentItem while it has no
        // adapter. After a push carrying a headline the target is 2, as NewsPushAdsTest checks.
        pager.setCurrentItem(AppApplication.getInstance().getTargetTab());
    }
}
