/*
 * Has no members, and its private constructor prevents instances.
 */
package com.google.android.gms.internal.base;

final class zan {
    private zan() {
    }
}
