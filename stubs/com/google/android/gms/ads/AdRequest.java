// Stand-in for Google Mobile Ads (ad service; not rebuilt): an ad request; it carries nothing here.
package com.google.android.gms.ads;

public final class AdRequest {
    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
