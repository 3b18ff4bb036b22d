// Stand-in for the Facebook Audience Network SDK (not served; ad services are not rebuilt): a native banner, never filled.
package com.facebook.ads;

import android.content.Context;

public class NativeBannerAd extends NativeAdBase {
    public NativeBannerAd(Context context, String placementId) {
        super(context, placementId);
    }
}
