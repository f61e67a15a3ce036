/*
 * Collects notification fields in public fields and a template Notification, then build turns them
 * into a platform Notification, using the channel id on Android O and later. The small icon,
 * defaults and flags are read from the template, so callers set them on notification before
 * calling build. The template's flags are OR-ed into the result, which keeps any flags the
 * platform builder already set.
 */
package notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

public class NotificationBuilder {
    /**
     * 5 × 1024 = 5120 characters.
     */
    private static final int MAX_CHARSEQUENCE_LENGTH = 5 * 1024;

    public final Context context;
    public final String channelId;
    public Notification notification = new Notification();
    public CharSequence contentTitle;
    public CharSequence contentText;
    public PendingIntent contentIntent;
    public Bitmap largeIcon;
    public int visibility;
    public String category;
    public int priority;

    public NotificationBuilder(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    /**
     * For example, a 6000-character text is cut to its first 5120 characters; null or shorter text
     * is returned unchanged.
     */
    public static CharSequence limitCharSequenceLength(CharSequence text) {
        if (text != null && text.length() > MAX_CHARSEQUENCE_LENGTH) {
            return text.subSequence(0, MAX_CHARSEQUENCE_LENGTH);
        }
        return text;
    }

    public void setLargeIcon(Bitmap icon) {
        largeIcon = icon;
    }

    public void setAutoCancel() {
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
    }

    public Notification build() {
        // Channel ids exist only from API 26, so older versions use the constructor without one.
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, channelId)
                : new Notification.Builder(context);
        builder.setSmallIcon(notification.icon)
                .setLargeIcon(largeIcon)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setContentIntent(contentIntent)
                .setDefaults(notification.defaults)
                .setVisibility(visibility)
                .setCategory(category)
                .setPriority(priority);
        Notification built = builder.build();
        // Applied again after build so that the template's defaults and flags, such as
        // FLAG_AUTO_CANCEL from setAutoCancel, end up on the result.
        built.defaults = notification.defaults;
        built.flags |= notification.flags;
        return built;
    }
}
