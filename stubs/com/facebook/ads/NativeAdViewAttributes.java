// Stand-in for Facebook's Audience Network SDK, which is not served: the colours of a rendered ad.
package com.facebook.ads;

public class NativeAdViewAttributes {
    int backgroundColor;
    int buttonColor;

    public NativeAdViewAttributes setBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    public NativeAdViewAttributes setButtonColor(int color) {
        buttonColor = color;
        return this;
    }

    public NativeAdViewAttributes setButtonTextColor(int color) {
        return this;
    }

    public NativeAdViewAttributes setAutoplay(boolean autoplay) {
        return this;
    }

    public NativeAdViewAttributes setAutoplayOnMobile(boolean autoplay) {
        return this;
    }
}
