package com.google.android.gms.internal.base;

import collections.BaseQueue;

public final class zak extends BaseQueue {
    public zak() {
        super(10);
    }
}
