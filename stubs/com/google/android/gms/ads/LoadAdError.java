// Stand-in for Google Mobile Ads (ad service; not rebuilt): an ad load error.
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
}
