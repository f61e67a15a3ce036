// Stand-in for an R8 helper class merged into the Facebook Audience Network package (not rebuilt):
// an API-level marker call; nothing to do here.
package com.facebook.ads.internal.dynamicloading;

public final class b_2 {
    public static void D() {
    }
}
