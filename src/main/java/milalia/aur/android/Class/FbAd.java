package milalia.aur.android.Class;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

/**
 * The Facebook interstitial that screens wait for before they open, with the placement id that the
 * login stored. A loaded ad is shown and calls back when it closes; otherwise the callback runs at
 * once and the next ad is loaded.
 */
public class FbAd {

    public interface MyCallback {
        void callbackCall();
    }

    private static FbAd instance;
    private InterstitialAd interstitialAd;
    private MyCallback myCallback;

    public static FbAd getInstance() {
        if (instance == null) {
            instance = new FbAd();
        }
        return instance;
    }

    public void loadInterstitialAds(final Activity activity) {
        interstitialAd = new InterstitialAd(activity, Methods.getInterstitialAd());
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                if (myCallback != null) {
                    myCallback.callbackCall();
                    myCallback = null;
                }
                loadInterstitialAds(activity);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        interstitialAd.loadAd();
    }

    public void displayInterstitial(Activity activity, MyCallback myCallback) {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            this.myCallback = myCallback;
            interstitialAd.show();
        } else {
            myCallback.callbackCall();
            loadInterstitialAds(activity);
        }
    }
}
