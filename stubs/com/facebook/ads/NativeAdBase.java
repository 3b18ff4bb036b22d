// Stand-in for the Facebook Audience Network SDK (not served; ad services are not rebuilt): a native ad; every load answers no fill.
package com.facebook.ads;

import android.content.Context;

public class NativeAdBase implements Ad {
    private NativeAdListener listener;

    public NativeAdBase(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null) {
            listener.onError(this, AdError.NO_FILL);
        }
    }
}
