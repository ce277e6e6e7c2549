/*
 * Shows a news article in a WebView, plus an interstitial ad when the screen opens. The page
 * address comes from the launching intent's "url" extra, and a plain WebViewClient keeps followed
 * links inside the WebView. The ad choice reads and then flips the shared showFBFullScreen flag on
 * AppApplication, so successive screens alternate which network is tried first.
 */
package selrelix.com.pokemonsg;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class NewsDetailActivity extends AppCompatActivity {
    private static final String TAG = NewsDetailActivity.class.getSimpleName();
    private WebView mWebView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(mActionBarToolbar);
        getSupportActionBar().setTitle("Headline News");

        Bundle bundle = getIntent().getExtras();
        // Requires the launching intent to carry extras, since the bundle is used directly.
        String url = bundle.getString("url");

        mWebView = (WebView) findViewById(R.id.detail_web_view);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(url);
        showFullScreenAd();
    }

    // Alternates the preferred interstitial network on each call
    private void showFullScreenAd() {
        Log.d(TAG,"onStart() Show full screen ad");
        // Shows the preferred network if its ad is loaded, otherwise the other one; if neither is
        // loaded, nothing appears.
        if (AppApplication.getInstance().showFBFullScreen)
        {
            if (AppApplication.getInstance().fb_InterstitialAd.isAdLoaded())
            {
                AppApplication.getInstance().fb_InterstitialAd.show();
            }
            else if (AppApplication.getInstance().admob_InterstitialAd.isLoaded())
            {
                AppApplication.getInstance().admob_InterstitialAd.show();
            }
        }
        else
        {
            if (AppApplication.getInstance().admob_InterstitialAd.isLoaded())
            {
                AppApplication.getInstance().admob_InterstitialAd.show();
            }
            else if (AppApplication.getInstance().fb_InterstitialAd.isAdLoaded())
            {
                AppApplication.getInstance().fb_InterstitialAd.show();
            }
        }
        // Flipped whether or not an ad was shown.
        AppApplication.getInstance().showFBFullScreen = !AppApplication.getInstance().showFBFullScreen;

    }
    @Override
    protected void onStart() {
        super.onStart();
    }
}
