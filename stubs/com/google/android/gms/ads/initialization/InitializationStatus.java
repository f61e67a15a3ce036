// Stand-in for Google Mobile Ads (ad service; not rebuilt): the SDK start-up status.
package com.google.android.gms.ads.initialization;

public final class InitializationStatus {
}
