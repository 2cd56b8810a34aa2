package compat;

import android.app.NotificationChannel;

import androidx.annotation.RequiresApi;

/** Makes the notification channels the reminder workers post to (API 26 and up). */
public final class ChannelFactory {
    private ChannelFactory() {
    }

    @RequiresApi(26)
    public static NotificationChannel create(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
