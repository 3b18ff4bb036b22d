package milalia.aur.android.Class;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import milalia.aur.android.R;

/**
 * The AdMob interstitial that screens wait for before they open, with the unit id from the strings.
 * A loaded ad is shown and calls back when it closes; otherwise the callback runs at once and the
 * next ad is loaded.
 */
public class InterAd {

    public interface MyCallback {
        void callbackCall();
    }

    private static InterAd instance;
    private InterstitialAd interstitialAd;
    private MyCallback myCallback;

    public static InterAd getInstance() {
        if (instance == null) {
            instance = new InterAd();
        }
        return instance;
    }

    public void loadInterstitialAds(final Activity activity) {
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(activity.getResources().getString(R.string.Admob_Interstitial));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                if (myCallback != null) {
                    myCallback.callbackCall();
                    myCallback = null;
                }
                loadInterstitialAds(activity);
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void displayInterstitial(Activity activity, MyCallback myCallback) {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            this.myCallback = myCallback;
            interstitialAd.show();
        } else {
            myCallback.callbackCall();
            loadInterstitialAds(activity);
        }
    }
}
