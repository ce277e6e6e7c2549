// Stand-in for Facebook's Audience Network SDK, which is not served: every ad loads at once.
package com.facebook.ads;

import android.content.Context;

public class NativeAd implements Ad {
    public enum MediaCacheFlag { ALL }

    private AdListener adListener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setMediaViewAutoplay(boolean autoplay) {
    }

    public void loadAd() {
        adListener.onAdLoaded(this);
    }

    public void loadAd(MediaCacheFlag mediaCacheFlag) {
        loadAd();
    }
}
