/*
 * Handles the main screen's retry button. With kind 0 it hides both the error text and the retry
 * button itself, then calls prepareData on the CoranActivity owner again, so the button cannot be
 * pressed twice while the reload runs.
 */
package ui;

import android.view.View;

import com.dalbevex.android.quranbangla.CoranActivity;

public final class RetryClickListener implements View.OnClickListener {
    public final Object owner;
    public final int kind;

    public RetryClickListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                CoranActivity activity = (CoranActivity) owner;
                activity.errorText.setVisibility(View.GONE);
                activity.retryButton.setVisibility(View.GONE);
                activity.prepareData();
                break;
        }
    }
}
