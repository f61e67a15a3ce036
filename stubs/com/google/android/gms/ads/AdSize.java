// Stand-in for Google Mobile Ads (ad service; not rebuilt): the banner size.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize();
}
