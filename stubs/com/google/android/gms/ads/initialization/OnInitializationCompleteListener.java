// Stand-in for Google Mobile Ads (ad service; not rebuilt): the SDK start-up listener.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
