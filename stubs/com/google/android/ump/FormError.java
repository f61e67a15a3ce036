// Stand-in for the User Messaging Platform (consent, part of the ad stack; not rebuilt): a consent error.
package com.google.android.ump;

public final class FormError {
}
