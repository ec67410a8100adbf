// Stand-in for Google Mobile Ads (see MobileAds): an ad request, which carries nothing here.
package com.google.android.gms.ads.admanager;

public final class AdManagerAdRequest {

    public static final class Builder {
        public AdManagerAdRequest build() {
            return new AdManagerAdRequest();
        }
    }
}
