// Stand-in for the Facebook Audience Network SDK (not served; ad services are not rebuilt): what an interstitial reports.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
