/*
 * Starts playback as soon as a MediaPlayer finishes preparing, whatever mode the listener was
 * built with.
 */
package app.quran.ui;

import android.media.MediaPlayer;

public final class MediaStartListener implements MediaPlayer.OnPreparedListener {
    public final int mode;

    public MediaStartListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        switch (this.mode) {
            case 0:
                mp.start();
                return;
            default:
                mp.start();
                return;
        }
    }
}
