// Stand-in for the User Messaging Platform (consent, part of the ad stack; not rebuilt): the parameters of an update.
package com.google.android.ump;

public final class ConsentRequestParameters {
    private ConsentRequestParameters() {
    }

    public static final class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
