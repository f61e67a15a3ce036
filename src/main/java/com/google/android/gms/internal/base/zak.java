/*
 * LRU cache of Object keys and values holding at most ten entries.
 */
package com.google.android.gms.internal.base;

import android.util.LruCache;

public final class zak extends LruCache<Object, Object> {
    public zak() {
        super(10);
    }
}
