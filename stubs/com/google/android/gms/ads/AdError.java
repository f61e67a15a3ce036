// Stand-in for Google Mobile Ads (ad service; not rebuilt): an ad error.
package com.google.android.gms.ads;

public class AdError {
}
