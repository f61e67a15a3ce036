/*
 * Handles the end of the first-run data load for the screen that started it; only kind 6, the main
 * Quran screen, is handled, and any other kind does nothing. On success it hides the loading
 * overlay, clears needsDataLoad and resumes the navigation that was deferred. On failure it swaps
 * the progress views for the error text and a retry button.
 */
package background;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalbevex.android.quranbangla.AjustesActivity;
import com.dalbevex.android.quranbangla.CoranActivity;

import app.quran.util.AppConstants;

import common.ResourcesListener;

// Receives the end of the first-run data load on its screen.
public final class ActivityTask implements ResourcesListener {
    /**
     * The screen the result is for, cast to the concrete activity by the branch that kind selects.
     */
    public final Object owner;
    public final int kind;

    public ActivityTask(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onResourcesLoaded(int result) {
        switch (kind) {
            case 6:
                CoranActivity activity = (CoranActivity) owner;
                // 0 is the success value of ResourcesListener; any other value, such as 1, takes
                // the error branch.
                if (result == 0) {
                    activity.loadingOverlay.setVisibility(View.GONE);
                    activity.needsDataLoad = false;
                    // the navigation onCreate skipped while the data was loading
                    if (activity.openPrayerScreen) {
                        activity.openLastReading();
                    } else if (activity.openSettingsScreen) {
                        Intent intent = new Intent(activity, AjustesActivity.class);
                        Bundle bundle = new Bundle();
                        // Tells the settings screen it was opened from a notification.
                        bundle.putBoolean(AppConstants.EXTRA_FROM_NOTIFICATION, true);
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                    }
                } else {
                    activity.progressBar.setVisibility(View.GONE);
                    activity.statusText.setVisibility(View.GONE);
                    activity.errorText.setVisibility(View.VISIBLE);
                    activity.retryButton.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
}
