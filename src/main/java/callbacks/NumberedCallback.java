/*
 * One object serves two callback interfaces, and kind chooses which one acts. Kind 14 stores the
 * time of a successful remote-config fetch in the default shared preferences, and kind 15 logs a
 * failed consent-info update. An instance whose kind does not match the callback invoked does
 * nothing.
 */
package callbacks;

import android.util.Log;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

import config.ConfigKeys;
import prefs.PreferencesHelper;
import util.BackgroundExecutor;

public final class NumberedCallback implements ConfigListener, ConsentInformation.OnConsentInfoUpdateFailureListener {
    public final int kind;

    public NumberedCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onConfigLoaded(int result) {
        switch (kind) {
            case 14:
                // the time of the last successful fetch: QuranUtils.canShowAd waits a day from it
                if (result == 0) {
                    // commit writes synchronously, so the timestamp is stored before this callback
                    // returns.
                    PreferencesHelper.getPreferences(BackgroundExecutor.application).edit()
                            .putLong(ConfigKeys.LAST_FETCH_PREF, System.currentTimeMillis()).commit();
                }
                break;
        }
    }

    @Override
    public final void onConsentInfoUpdateFailure(FormError error) {
        switch (kind) {
            case 15:
                Log.w("CONSENT", "Consent info update failed");
                break;
        }
    }
}
