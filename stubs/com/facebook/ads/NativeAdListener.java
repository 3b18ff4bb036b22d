// Stand-in for the Facebook Audience Network SDK (not served; ad services are not rebuilt): what a native ad reports.
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
