/*
 * Posts notifications through the system NotificationManager under the fixed id 999. Each send
 * therefore replaces the earlier notification from this class instead of adding another one.
 */
package notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

public class NotificationSender {
    public NotificationManager notificationManager;

    public NotificationSender(Context context) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void send(Notification notification) {
        notificationManager.notify(999, notification);
    }
}
