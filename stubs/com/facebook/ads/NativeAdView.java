// Stand-in for Facebook's Audience Network SDK, which is not served: renders a native ad as a plain
// labelled placeholder of the type's height, in the given colours.
package com.facebook.ads;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class NativeAdView {
    public enum Type {
        HEIGHT_120(120), HEIGHT_300(300), HEIGHT_400(400);

        final int height;

        Type(int height) {
            this.height = height;
        }
    }

    public static View render(Context context, NativeAd nativeAd, Type type, NativeAdViewAttributes attributes) {
        TextView placeholder = new TextView(context);
        int height = Math.round(type.height * context.getResources().getDisplayMetrics().density);
        placeholder.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setBackgroundColor(attributes.backgroundColor);
        placeholder.setTextColor(attributes.buttonColor);
        placeholder.setText("Facebook ad");
        return placeholder;
    }
}
