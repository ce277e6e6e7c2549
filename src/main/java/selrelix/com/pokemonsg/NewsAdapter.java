/*
 * List adapter for news headlines that inserts one ad row at position 3 once there are at least
 * three items. Row 3 alternates between a Facebook native ad and an AdMob native express view each
 * time it is built. The adapter is its own Facebook listener: it renders the ad into the current
 * container when the ad loads, and falls back to AdMob on error. Other positions map to news
 * items, shifting by one past the ad row. setDataSource must be called before the list asks for a
 * count.
 */
package selrelix.com.pokemonsg;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdViewAttributes;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;

import java.util.ArrayList;

public class NewsAdapter extends BaseAdapter implements AdListener {
    private ArrayList<News> mDataSource;
    private Context mContext;
    private LayoutInflater mInflater;
    private NativeAd nativeAd;
    /**
     * The most recently inflated ad row; the Facebook callbacks add their views to it.
     */
    private View nativeAdContainer;
    /**
     * Flipped each time row 3 is built, so rebuilding that row switches ad network.
     */
    private boolean isLoadFB = false;
    /**
     * Height of the rendered Facebook ad; raised to 400 on large screens and used to pick the
     * matching render type.
     */
    private int adHeight = 300;

    public NewsAdapter(Context context)
    {
        mContext = context;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            adHeight = 400;
        }
    }
    public void setDataSource(ArrayList<News> items) {
        mDataSource = items;
    }
    /**
     * Example: three headlines give four rows, the fourth being the ad at position 3; two
     * headlines give two rows with no ad.
     */
    @Override
    public int getCount() {
        // The ad row at position 3 is added only when the news reach it
        return mDataSource.size() < 3 ? mDataSource.size() : mDataSource.size()+1;
    }
    @Override
    public Object getItem(int position) {
        // Indexes the news list directly, so getView passes the already shifted news index.
        return mDataSource.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = null;

        // An ad row is shown at position 3, alternating between Facebook and AdMob
        if (position == 3) {
            // Toggled before the choice, so the first ad row built uses Facebook.
            isLoadFB = !isLoadFB;

            // A fresh container is inflated each time; convertView is not reused.
            nativeAdContainer = mInflater.inflate(R.layout.list_item_ad_native, parent, false);
            if (isLoadFB) {
                nativeAd = new NativeAd(mContext, AppApplication.getInstance().FB_ID_NATIVE_BIG);
                nativeAd.setMediaViewAutoplay(true);
                nativeAd.setAdListener(this);
                nativeAd.loadAd();

            }
            else {
                NativeExpressAdView mNativeExpressAdView = new NativeExpressAdView(mContext);
                // Height stays 300 whatever adHeight is.
                mNativeExpressAdView.setAdSize(new AdSize(AdSize.FULL_WIDTH,300));
                mNativeExpressAdView.setAdUnitId(AppApplication.getInstance().ADMOB_ID_NATIVE_BIG);

                mNativeExpressAdView.loadAd(new AdRequest.Builder().build());
                ((LinearLayout) nativeAdContainer).addView(mNativeExpressAdView);

            }
            rowView = nativeAdContainer;


        } else {
            // Skips the ad slot: position 5 reads news item 4, while positions 0 to 2 read items 0
            // to 2.
            int newsPosition = (position > 3) ? position - 1 : position;
            rowView = mInflater.inflate(R.layout.list_item_news, parent, false);

            TextView news_date = (TextView) rowView.findViewById(R.id.news_date);
            TextView news_headline = (TextView) rowView.findViewById(R.id.news_headline);

            News rowNews = (News) getItem(newsPosition);

            news_date.setText(rowNews.headline_date);
            news_headline.setText(rowNews.headline_text);

        }
        return rowView;
    }
    @Override
    public void onError(Ad ad, AdError adError) {
        // When Facebook fails to load, an AdMob view is placed in the current container instead.
        NativeExpressAdView mNativeExpressAdView = new NativeExpressAdView(mContext);
        mNativeExpressAdView.setAdSize(new AdSize(AdSize.FULL_WIDTH,300));
        mNativeExpressAdView.setAdUnitId(AppApplication.getInstance().ADMOB_ID_NATIVE_BIG);

        mNativeExpressAdView.loadAd(new AdRequest.Builder().build());
        ((LinearLayout) nativeAdContainer).addView(mNativeExpressAdView);
    }
    @Override
    public void onAdLoaded(Ad ad) {
        NativeAdViewAttributes viewAttributes = new NativeAdViewAttributes()
                .setButtonColor(Color.parseColor("#146f41"))
                .setButtonTextColor(Color.WHITE)
                .setBackgroundColor(Color.parseColor("#F9F9F9"));

        View adView = null;

        // Any value other than 300 uses the 400-high layout.
        if (adHeight == 300) {
            adView = NativeAdView.render(mContext,nativeAd, NativeAdView.Type.HEIGHT_300,viewAttributes);
        } else
        {
            adView = NativeAdView.render(mContext,nativeAd, NativeAdView.Type.HEIGHT_400,viewAttributes);
        }
        // Guards against a callback arriving before any ad row was inflated.
        if (nativeAdContainer != null) {
            ((LinearLayout) nativeAdContainer).addView(adView);
        }

    }

    @Override
    public void onAdClicked(Ad ad) {

    }
}
