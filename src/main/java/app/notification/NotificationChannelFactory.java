/*
 * Wraps the construction of an Android NotificationChannel from an id, a display name and an
 * importance level in one static call.
 */
package app.notification;

import android.app.NotificationChannel;

public abstract class NotificationChannelFactory {

    public static NotificationChannel create(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
