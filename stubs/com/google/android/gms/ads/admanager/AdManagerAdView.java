// Stand-in for Google Mobile Ads (see MobileAds): a banner view that stays empty, since no ad
// server answers its requests.
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdSize;

public class AdManagerAdView extends FrameLayout {

    public AdManagerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSizes(AdSize... adSizes) {
    }

    /**
     * Empty here; the real view fetches and shows a banner.
     */
    public void loadAd(AdManagerAdRequest adRequest) {
    }
}
