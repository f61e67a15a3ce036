/*
 * Runs one of several small jobs on demand, chosen by the integer kind, with target and payload
 * cast to the types that job expects. The jobs include showing a toast on a given activity,
 * scrolling a ScrollView to a child's top, and applying a location response to the settings
 * activity. Others download a batch of URLs into the activity's external files directory, fetch
 * remote config into shared preferences, and load resources. The download, config and resource
 * jobs report back by posting small tasks to a main-looper Handler rather than touching views
 * themselves.
 */
package app.tasks;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import callbacks.ConfigListener;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dalbevex.android.quranbangla.AjizaActivity;
import com.dalbevex.android.quranbangla.AjustesActivity;
import com.dalbevex.android.quranbangla.AudioManagerActivity;
import com.dalbevex.android.quranbangla.CapitulosCoranActivity;
import com.dalbevex.android.quranbangla.CoranActivity;
import com.dalbevex.android.quranbangla.FavoritosActivity;
import com.dalbevex.android.quranbangla.NotasActivity;
import com.dalbevex.android.quranbangla.TemasActivity;
import com.dalbevex.android.quranbangla.VersiculosCapituloActivity;
import com.dalbevex.android.quranbangla.VersiculosJuzActivity;
import com.dalbevex.android.quranbangla.VersiculosTemaActivity;

import runnable.ShowAdRunnable;
import common.ResourcesListener;

import config.ConfigKeys;
import util.BackgroundExecutor;
import config.ConfigResultTask;
import config.ConfigUtils;
import config.ResourceResultTask;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;

import prefs.PreferencesHelper;

import progress.ProgressTask;

import resources.ResourceLoader;

// Runnable that performs one of several small jobs, chosen by kind.
public final class TaskRunnable implements Runnable
{
    /**
     * Selects the branch in run. A value with no matching case, such as 17 to 19 or anything above
     * 21, makes run return without doing anything.
     */
    public final int kind;
    /**
     * Holds the per-kind input: the toast text as a String for the toast kinds, a ScrollView for 2
     * and 3, a possibly null JsonObject for 4, a String array of URLs for 7 and 14, and a listener
     * for 20 and 21. It is not final, so code holding this object can swap it before run.
     */
    public Object payload;
    /**
     * Holds the object a kind acts on. A type that does not match the kind makes the cast in run
     * throw ClassCastException, and no case catches that cast.
     */
    public final Object target;

    /**
     * Stores the three values as given, with no checks. A mismatch between kind and the argument
     * types only shows up when run executes.
     */
    public TaskRunnable(int kind, Object target, Object payload)
    {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run()
    {
        // Every case casts target and payload itself, so adding a kind means choosing both types
        // here and at every place that builds the object.
        switch(kind){
case 1:
            // The cast to String comes before the widening to CharSequence, so any other payload
            // type fails even though Toast accepts any CharSequence.
            CharSequence ajizaMessage = (String)(payload);
            Toast.makeText((AjizaActivity)target, ajizaMessage, Toast.LENGTH_SHORT).show();
            break;
case 2:
            ScrollView textScroll = (ScrollView)payload;
            // getTop is measured from the view's direct parent, so this offset matches the scroll
            // position only when that parent is the ScrollView's content child.
            textScroll.scrollTo(0, ((TextView)target).getTop());
            break;
case 3:
            ScrollView layoutScroll = (ScrollView)payload;
            // Same scroll as kind 2, but for a LinearLayout target.
            layoutScroll.scrollTo(0, ((LinearLayout)target).getTop());
            break;
case 4:
            // The response may be null. In that case the coordinates already stored on the
            // activity are used unchanged.
            JsonObject response = (JsonObject)payload;
            ShowAdRunnable action = (ShowAdRunnable)target;
            AjustesActivity ajustes = (AjustesActivity)action.owner;
            // The dialog is closed and the loading flag cleared before the finishing check, so
            // that cleanup still happens when the activity is already going away.
            if(ajustes.alertDialog != null && ajustes.alertDialog.isShowing())
            {
                ajustes.alertDialog.dismiss();
            }
            ajustes.alertDialog = null;
            ajustes.loadingFlag.set(false);
            // After cleanup, a finishing or destroyed activity gets no further UI work.
            if(ajustes.isFinishing() || ajustes.isDestroyed())
            {
                return;
            }
            try
            {
                if(response != null)
                {
                    // A response without a "lat" or "lon" key makes get return null, and the
                    // getAsDouble call on it throws. The catch below handles that.
                    ajustes.latitude = response.get("lat").getAsDouble();
                    ajustes.longitude = response.get("lon").getAsDouble();
                }
                // The value -1 on either coordinate means no position is known. For example, a
                // null response with stored values of -1 and -1 returns here without showing
                // cities.
                if(ajustes.latitude != -1 && ajustes.longitude != -1)
                {
                    AjustesActivity.showNearbyCities(ajustes, ajustes.latitude, ajustes.longitude);
                    return;
                } else
                {
                    return;
                }
            }
            catch(Exception e)
            {
                // Any failure resets both coordinates to the -1 marker, so a later run with a null
                // response will not reuse a half-written pair.
                ajustes.latitude = -1;
                ajustes.longitude = -1;
                return;
            }
case 5:
            CharSequence ajustesMessage = (String)(payload);
            Toast.makeText((AjustesActivity)target, ajustesMessage, Toast.LENGTH_SHORT).show();
            break;
case 6:
            CharSequence audioMessage = (String)(payload);
            Toast.makeText((AudioManagerActivity)target, audioMessage, Toast.LENGTH_SHORT).show();
            break;
case 7:
            // The batch loop counts finished files in audioIndex and checks two exits before each
            // URL: the end of the array and the activity's stopRequested flag. Whichever way the
            // loop ends, a ShowAdRunnable built with 15 is posted afterwards.
            int audioCount = ((String[])(payload)).length;
            int audioIndex = 0;
             do
             {
                 if(audioIndex >= audioCount)
                 {
                     break;
                 }
                 if(((AudioManagerActivity)target).stopRequested)
                 {
                     break;
                 }
                 String url = ((String[])(payload))[audioIndex];
                 audioFileDone:
                 {
                 try
                 {
                     // Both the skip check and the download build the same path: the external
                     // files directory plus the name ConfigUtils derives from the URL.
                     String filePath = ((AudioManagerActivity)target).getExternalFilesDir(null).getPath() + "/" + ConfigUtils.fileNameFor(url);
                     {
                         File file = new File(filePath);
                         try
                         {
                            // An existing non-empty file counts as done. Breaking the label jumps
                            // to the counter increment, so the file is counted and progress is
                            // posted without a download. An exception from the check falls through
                            // to downloading.
                            if(file.isFile() && file.length() > 0L)
                            {
                                break audioFileDone;
                            }
                         }
                         catch(Exception e)
                         {
                         }
                     }

                     {
                         // Any failure while opening the URL, connecting or creating the output
                         // file lands in the outer catch, which ends the batch without counting
                         // this file.
                         URLConnection connection = (new URL(url)).openConnection();
                         connection.connect();
                         InputStream connectionStream = connection.getInputStream();
                         InputStream inputstream = new BufferedInputStream(connectionStream, 8192);
                         // mkdirs runs because the external files directory may not exist yet. A
                         // false return is ignored, and the FileOutputStream below fails instead
                         // if the directory is still missing.
                         String dirPath = ((AudioManagerActivity)target).getExternalFilesDir(null).getPath();
                         (new File(dirPath)).mkdirs();
                         String outputPath = ((AudioManagerActivity)target).getExternalFilesDir(null).getPath() + "/" + ConfigUtils.fileNameFor(url);
                         OutputStream outputstream = new FileOutputStream(outputPath);
                         // Copies in chunks of 1 KB out of an 8 KB buffered stream. A read of -1
                         // is the only way out of the loop that counts as a complete file.
                         byte[] buffer = new byte[1024];
                         boolean stopped;
                         while(true)
                         {
                             int read;
                             try
                             {
                                 read = inputstream.read(buffer);
                             }
                             catch(Exception e)
                             {
                                 stopped = true;
                                 break;
                             }
                             if(read == -1)
                             {
                                 stopped = false;
                                 break;
                             }
                             // stopRequested is checked between chunks, so a stop request takes
                             // effect within about one 1 KB write rather than waiting for the file
                             // to finish.
                             if(((AudioManagerActivity)target).stopRequested)
                             {
                                 stopped = true;
                                 break;
                             }
                             try
                             {
                                 outputstream.write(buffer, 0, read);
                             }
                             catch(Exception e)
                             {
                                 stopped = true;
                                 break;
                             }
                         }
                         // The streams are closed after the copy loop whatever its outcome. An
                         // exception thrown while closing goes to the outer catch and ends the
                         // batch.
                         outputstream.flush();
                         outputstream.close();
                         inputstream.close();
                         // a cancelled or failed download ends the whole batch and keeps no part of the file
                         if(stopped)
                         {
                             new File(outputPath).delete();
                             break;
                         }
                     }
                 }
                 catch(Exception e)
                 {
                     // no connection: the file is not counted and the batch ends
                     break;
                 }
                 }

                 // Progress is posted after every counted file, including skipped ones. For
                 // example, with three URLs where the first is already on disk, the posts carry 1
                 // of 3, then 2 of 3, then 3 of 3, each with mode 0.
                 audioIndex += 1;
                 (new Handler(Looper.getMainLooper())).post(new ProgressTask(audioIndex, audioCount, 0, this));
             } while(true);
             (new Handler(Looper.getMainLooper())).post(new ShowAdRunnable(this, 15));
             break;
case 8:
            CharSequence capitulosMessage = (String)(payload);
            Toast.makeText((CapitulosCoranActivity)target, capitulosMessage, Toast.LENGTH_SHORT).show();
            break;
case 9:
            CharSequence coranMessage = (String)(payload);
            Toast.makeText((CoranActivity)target, coranMessage, Toast.LENGTH_LONG).show();
            break;
case 10:
            CharSequence favoritosMessage = (String)(payload);
            Toast.makeText((FavoritosActivity)target, favoritosMessage, Toast.LENGTH_SHORT).show();
            break;
case 11:
            CharSequence notasMessage = (String)(payload);
            Toast.makeText((NotasActivity)target, notasMessage, Toast.LENGTH_SHORT).show();
            break;
case 12:
            CharSequence temasMessage = (String)(payload);
            Toast.makeText((TemasActivity)target, temasMessage, Toast.LENGTH_SHORT).show();
            break;
case 13:
            CharSequence versiculosMessage = (String)(payload);
            Toast.makeText((VersiculosCapituloActivity)target, versiculosMessage, Toast.LENGTH_SHORT).show();
            break;
case 14:
            // Same batch download as kind 7, but it reads the activity's cancelled flag and posts
            // ProgressTask with mode 2. Whichever way the loop ends, it then posts a
            // ShowAdRunnable built with 17.
            int chapterCount = ((String[])(payload)).length;
            int chapterIndex = 0;
             do
             {
                 if(chapterIndex >= chapterCount)
                 {
                     break;
                 }
                 if(((VersiculosCapituloActivity)target).cancelled)
                 {
                     break;
                 }
                 String url = ((String[])(payload))[chapterIndex];
                 chapterFileDone:
                 {
                 try
                 {
                     String filePath = ((VersiculosCapituloActivity)target).getExternalFilesDir(null).getPath() + "/" + ConfigUtils.fileNameFor(url);
                     {
                         File file = new File(filePath);
                         try
                         {
                            // A non-empty existing file is skipped and still counted, exactly as
                            // in kind 7.
                            if(file.isFile() && file.length() > 0L)
                            {
                                break chapterFileDone;
                            }
                         }
                         catch(Exception e)
                         {
                         }
                     }

                     {
                         URLConnection connection = (new URL(url)).openConnection();
                         connection.connect();
                         InputStream connectionStream = connection.getInputStream();
                         InputStream inputstream = new BufferedInputStream(connectionStream, 8192);
                         String dirPath = ((VersiculosCapituloActivity)target).getExternalFilesDir(null).getPath();
                         (new File(dirPath)).mkdirs();
                         String outputPath = ((VersiculosCapituloActivity)target).getExternalFilesDir(null).getPath() + "/" + ConfigUtils.fileNameFor(url);
                         OutputStream outputstream = new FileOutputStream(outputPath);
                         byte[] buffer = new byte[1024];
                         boolean stopped;
                         while(true)
                         {
                             int read;
                             try
                             {
                                 read = inputstream.read(buffer);
                             }
                             catch(Exception e)
                             {
                                 stopped = true;
                                 break;
                             }
                             if(read == -1)
                             {
                                 stopped = false;
                                 break;
                             }
                             // The cancelled flag is polled between 1 KB chunks. A cancel stops
                             // the file, deletes it and ends the batch.
                             if(((VersiculosCapituloActivity)target).cancelled)
                             {
                                 stopped = true;
                                 break;
                             }
                             try
                             {
                                 outputstream.write(buffer, 0, read);
                             }
                             catch(Exception e)
                             {
                                 stopped = true;
                                 break;
                             }
                         }
                         outputstream.flush();
                         outputstream.close();
                         inputstream.close();
                         // a cancelled or failed download ends the whole batch and keeps no part of the file
                         if(stopped)
                         {
                             new File(outputPath).delete();
                             break;
                         }
                     }
                 }
                 catch(Exception e)
                 {
                     // no connection: the file is not counted and the batch ends
                     break;
                 }
                 }

                 // The posted progress counts skipped and downloaded files alike, out of the full
                 // URL count.
                 chapterIndex += 1;
                 (new Handler(Looper.getMainLooper())).post(new ProgressTask(chapterIndex, chapterCount, 2, this));
             } while(true);
             (new Handler(Looper.getMainLooper())).post(new ShowAdRunnable(this, 17));
             break;
case 15:
            CharSequence juzMessage = (String)(payload);
            Toast.makeText((VersiculosJuzActivity)target, juzMessage, Toast.LENGTH_SHORT).show();
            break;
case 16:
            CharSequence temaMessage = (String)(payload);
            Toast.makeText((VersiculosTemaActivity)target, temaMessage, Toast.LENGTH_SHORT).show();
            break;
case 20:
            // Config job: it works out the network country, loads a location document and the
            // remote config, then writes a country-match flag, a mode and an interval into
            // preferences. It reports success or failure to the listener.
            ConfigListener configListener = (ConfigListener)payload;
            BackgroundExecutor loader = (BackgroundExecutor)target;
            boolean isoValid = false;
            String countryIso;
            try
            {
                // The network country ISO is upper-cased with ConfigUtils' locale. Only an exact
                // two-letter result is kept; an empty string or any other length becomes null.
                countryIso = ((TelephonyManager)loader.context.getApplicationContext().getSystemService(
                        "phone")).getNetworkCountryIso().toUpperCase(ConfigUtils.locale());
                if(countryIso != (null) && countryIso.length() == 2)
                {
                    isoValid = true;
                }
                if(!isoValid)
                {
                    countryIso = null;
                }
            }
            catch(Exception e)
            {
                countryIso = null;
            }
            JsonObject locationJson = null;
            try
            {
                // A load or parse failure leaves locationJson null, which later turns off the
                // location-based country match.
                locationJson = JsonParser.parseString(ConfigUtils.loadText(
                        ConfigKeys.LOCATION_SOURCE))
                        .getAsJsonObject();
            }
            catch(Exception e)
            {
            }
            JsonObject configJson = null;
            try
            {
                String configSource = ConfigKeys.CONFIG_SOURCE;
                // Devices below API level 28 read the config from the legacy source instead.
                if(Build.VERSION.SDK_INT < 28)
                {
                    configSource = ConfigKeys.CONFIG_SOURCE_LEGACY;
                }
                configJson = JsonParser.parseString(ConfigUtils.loadText(configSource)).getAsJsonObject();
            }
            catch(Exception e)
            {
            }
            String[] countries = null;
            try
            {
                // A null configJson or a missing countries key throws here and leaves countries
                // null. That null skips both matches and the preference write below.
                countries = configJson.get(ConfigKeys.COUNTRIES_KEY).getAsString().split(ConfigKeys.COUNTRY_SEPARATOR);
            }
            catch(Exception e)
            {
            }
            boolean networkCountryListed = false;
            try
            {
                // The network match needs a valid two-letter ISO code. For example, a network ISO
                // "de" becomes "DE" and matches only if "DE" appears exactly in the split list.
                if((countries != (null)) && (isoValid) && (countries.length > 0))
                {
                    networkCountryListed = Arrays.asList(countries).contains(countryIso);
                }
            }
            catch(Exception e)
            {
                networkCountryListed = false;
            }
            boolean locationCountryListed = false;
            try
            {
                if((countries != (null)) && (locationJson != (null)) && (countries.length > 0))
                {
                    // The location match compares the response's countryCode against the same
                    // list, without changing its case.
                    locationCountryListed = Arrays.asList(countries).contains(locationJson.get("countryCode").getAsString());
                }
            }
            catch(Exception e)
            {
                locationCountryListed = false;
            }
            boolean countryListed = networkCountryListed || locationCountryListed;
            // failed becomes false once the country step gets through, even when countries is null
            // and nothing was written. Only the mode and interval steps can set it back to true.
            boolean failed = true;
            try
            {
                if(countries != (null))
                {
                    PreferencesHelper.getPreferences(loader.context.getApplicationContext()).edit().putBoolean(
                            ConfigKeys.COUNTRY_MATCH_PREF,
                            countryListed).commit();
                }
                failed = false;
            }
            catch(Exception e)
            {
            }
            try
            {
                // A missing mode, or a null configJson, throws and marks the run as failed. A
                // present value other than the two known modes is ignored and does not count as a
                // failure.
                int modeValue = configJson.get(ConfigKeys.MODE_KEY).getAsInt();
                Context modeContext = loader.context.getApplicationContext();
                if(modeValue == ConfigKeys.MODE_PRIMARY || modeValue == ConfigKeys.MODE_SECONDARY)
                {
                    PreferencesHelper.getPreferences(modeContext).edit().putInt(ConfigKeys.MODE_PREF, modeValue).commit();
                }
            }
            catch(Exception e)
            {
                failed = true;
            }
            try
            {
                int intervalValue = configJson.get(ConfigKeys.INTERVAL_KEY).getAsInt();
                Context intervalContext = loader.context.getApplicationContext();
                // The threshold is 5000 times 12, which is 60000. An interval of 30000 is ignored
                // without failing, while 90000 is stored.
                if(intervalValue >= (5000 * 12))
                {
                    PreferencesHelper.getPreferences(intervalContext).edit().putInt(ConfigKeys.INTERVAL_PREF, intervalValue).commit();
                }
            }
            catch(Exception e)
            {
                failed = true;
            }
            try
            {
                // The listener receives code 0 on success and 1 otherwise, on the main looper of
                // the loader's context. For example, with no config at all, the mode lookup fails
                // and the listener gets 1.
                if(!failed)
                {
                    (new Handler(loader.context.getMainLooper())).post(new ConfigResultTask(
                            configListener,
                            0));
                }
                else
                {
                    (new Handler(loader.context.getMainLooper())).post(new ConfigResultTask(
                            configListener,
                            1));
                }
            }
            catch(Exception e)
            {
                (new Handler(loader.context.getMainLooper())).post(new ConfigResultTask(
                        configListener,
                        1));
            }
            break;
case 21:
            // Resource job: it loads resources through the application context and reports the
            // outcome on the main looper.
            ResourcesListener resourcesListener = (ResourcesListener)payload;
            BackgroundExecutor resourceLoader = (BackgroundExecutor)target;
            try
            {
                // The code is 0 when load returns normally and 1 when it throws any Exception.
                ResourceLoader.load(resourceLoader.context.getApplicationContext());
                (new Handler(Looper.getMainLooper())).post(new ResourceResultTask(resourcesListener, 0));
            }
            catch(Exception ex)
            {
                (new Handler(Looper.getMainLooper())).post(new ResourceResultTask(resourcesListener, 1));
            }
            break;
        }
    }

    /**
     * Assigns the same three fields as the other constructor, taking payload before target. The
     * boolean argument is not stored.
     */
    public TaskRunnable(Object payload, Object target, int kind, boolean payloadFirst)
    {
        this.kind = kind;
        this.payload = payload;
        this.target = target;
    }
}
