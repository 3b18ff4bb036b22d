// Stand-in for the AdMob SDK (not served; ad services are not rebuilt): what an ad reports.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
