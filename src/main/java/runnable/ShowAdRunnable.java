/*
 * One Runnable class whose kind selects an unrelated action. The actions are refreshing the audio
 * manager's sura list, finishing the audio or chapter download, adding a banner ad to a screen
 * footer, and fetching the location by IP. Kinds 15 and 17 take a TaskRunnable as owner, and the
 * others take the activity itself, so owner must match kind or the cast throws ClassCastException.
 * Kind 20 does network I/O, so it runs off the main thread and posts its results back through a
 * main-looper Handler.
 */
package runnable;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.dalbevex.android.quranbangla.AjustesActivity;
import com.dalbevex.android.quranbangla.AudioManagerActivity;
import com.dalbevex.android.quranbangla.CapitulosCoranActivity;
import com.dalbevex.android.quranbangla.R;
import com.dalbevex.android.quranbangla.VersiculosCapituloActivity;
import com.dalbevex.android.quranbangla.VersiculosJuzActivity;
import com.dalbevex.android.quranbangla.VersiculosTemaActivity;

import app.quran.util.AppConstants;
import app.quran.util.QuranUtils;
import app.tasks.TaskRunnable;
import config.ConfigKeys;
import config.ConfigUtils;

public final class ShowAdRunnable implements Runnable {
    public Object owner;
    public final int kind;

    public ShowAdRunnable(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // A kind not listed here does nothing.
        switch (kind) {
            case 14:
                ((AudioManagerActivity) owner).suraAdapter.notifyDataSetChanged();
                break;
            case 15:
                // the AudioManager download (TaskRunnable 7) ended
                AudioManagerActivity audio = (AudioManagerActivity) ((TaskRunnable) owner).target;
                if (audio.downloadDialog != null) {
                    audio.downloadDialog.dismiss();
                }
                // downloadingAll is cleared whether the download succeeded or not.
                audio.downloadingAll.set(false);
                audio.suraAdapter.notifyDataSetChanged();
                // Success is judged by the audio files on disk, not by a result code. If
                // selectedSura's audio is complete, the finished toast shows; otherwise the
                // failure toast shows only when the user did not ask to stop.
                if (QuranUtils.isChapterAudioDownloaded(audio.selectedSura, audio)) {
                    Toast.makeText(audio, audio.getString(R.string.bg_download_finished), Toast.LENGTH_SHORT).show();
                } else if (!audio.stopRequested) {
                    Toast.makeText(audio, audio.getString(R.string.bg_download_failed), Toast.LENGTH_SHORT).show();
                }
                // Reset after it is read, so the next download starts without a pending stop.
                audio.stopRequested = false;
                break;
            case 16:
                CapitulosCoranActivity chapters = (CapitulosCoranActivity) owner;
                // The banner is kept in the activity's adView field.
                chapters.adView = addBanner(chapters, chapters.footerLayout);
                break;
            case 17:
                // the chapter download (TaskRunnable 14) ended
                VersiculosCapituloActivity verses = (VersiculosCapituloActivity) ((TaskRunnable) owner).target;
                if (verses.dialog != null) {
                    verses.dialog.dismiss();
                }
                verses.updateRepeatCounter();
                // Same check as kind 15. When the chapter's audio is present, playback starts at
                // the saved verse index; when it is missing and the user did not cancel, the
                // failure toast shows.
                if (QuranUtils.isChapterAudioDownloaded(verses.chapterNumber, verses.getApplicationContext())) {
                    verses.playVerse(verses.verseIndex[0]);
                } else if (!verses.cancelled) {
                    Toast.makeText(verses, verses.getString(R.string.bg_download_failed), Toast.LENGTH_SHORT).show();
                }
                // Reset after it is read, so the next download is judged on its own.
                verses.cancelled = false;
                break;
            case 18:
                VersiculosJuzActivity juz = (VersiculosJuzActivity) owner;
                juz.adView = addBanner(juz, juz.layoutFooter);
                break;
            case 19:
                VersiculosTemaActivity topic = (VersiculosTemaActivity) owner;
                topic.adView = addBanner(topic, topic.layoutFooter);
                break;
            case 20:
                // geolocation by IP, in the background; TaskRunnable 4 shows the result on the main thread
                AjustesActivity settings = (AjustesActivity) owner;
                Handler main = new Handler(Looper.getMainLooper());
                try {
                    JsonObject location = JsonParser.parseString(ConfigUtils.loadText(ConfigKeys.LOCATION_SOURCE)).getAsJsonObject();
                    // When lat is absent, get returns null and the call throws, which sends the
                    // response to the catch branch; a value that is not numeric also throws.
                    location.get("lat").getAsDouble(); // a "fail" answer has no location
                    main.post(new TaskRunnable(4, this, location));
                } catch (Exception e) {
                    // no location: TaskRunnable 4 closes the dialog and clears loadingFlag
                    main.post(new TaskRunnable(4, this, null));
                    // The Handler runs posts in order, so the dialog closes before the error
                    // message appears.
                    main.post(new TaskRunnable(5, settings, settings.getString(R.string.errorlocation)));
                }
                break;
        }
    }

    /**
     * Creates a view and attaches it to the footer, so it runs on the main thread; loadAd starts
     * the request, which completes asynchronously.
     */
    public static AdView addBanner(Activity activity, LinearLayout footer) {
        AdView adView = new AdView(activity);
        adView.setAdUnitId(AppConstants.BANNER_AD_UNIT_ID);
        adView.setAdSize(AdSize.BANNER);
        footer.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
        return adView;
    }
}
