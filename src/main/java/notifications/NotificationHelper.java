/*
 * Posts a notification at once with a title and text, then may upgrade the same notification with
 * a downloaded picture. show picks the tap target and wraps it in a one-shot PendingIntent. It
 * makes sure the channel exists on Android 8 and later, then notifies. A background thread may
 * later post again under the same id with the big-picture style, so the image replaces the plain
 * version in place. fetchBitmap returns null on any non-200 reply or I/O failure, which leaves the
 * first notification as it was.
 */
package notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import catholic.bible.daily.readings.FormerRobber;
import catholic.bible.daily.readings.R;
import catholic.bible.daily.readings.activities.LaunchActivity;

/**
 * Shows a push message as a notification on its own channel. A tap opens the link in a browser
 * when there is one, else the screen named by extra (LaunchActivity with that "Action", which
 * keeps it as ExtraData for Home), else Home. Empty strings mean absent. A big image is fetched
 * off the main thread and replaces the plain notification only when the fetch works.
 */
public class NotificationHelper {

    public static final NotificationHelper INSTANCE = new NotificationHelper();

    private static final String CHANNEL_ID = "push_messages";

    private NotificationHelper() {
    }

    public void show(Context context, String title, String description, String link,
                     String extra, String bigImg) {
        // The application context is what the PendingIntent and the image thread hold, and both
        // can outlive the caller.
        final Context appContext = context.getApplicationContext();
        final NotificationManager notificationManager =
                (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without the service nothing can be posted, so the call does nothing.
        if (notificationManager == null) return;
        // The truncated clock value is both the notification id and the PendingIntent request
        // code. Each notification therefore gets its own PendingIntent instead of matching an
        // earlier one, and the image thread can update this exact notification.
        final int notificationId = (int) System.currentTimeMillis();

        Intent tapIntent;
        // Checked in order, so a non-empty link wins over extra. All three strings must be
        // non-null, because isEmpty is called on them.
        if (!link.isEmpty()) {
            tapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        } else if (!extra.isEmpty()) {
            tapIntent = new Intent(appContext, LaunchActivity.class);
            tapIntent.putExtra("Action", extra);
        } else {
            tapIntent = new Intent(appContext, FormerRobber.class);
        }
        // The intent is started from outside any activity, so it asks for a new task.
        tapIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent;
        // Android 12 and later demand an explicit mutability flag. Immutable fits an intent nobody
        // fills in later, and one-shot lets it fire only once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(appContext, notificationId, tapIntent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_ONE_SHOT);
        } else {
            pendingIntent = PendingIntent.getActivity(appContext, notificationId, tapIntent,
                    PendingIntent.FLAG_ONE_SHOT);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    appContext.getString(R.string.push_channel_name),
                    NotificationManager.IMPORTANCE_HIGH);
            // Creating a channel that already exists leaves it as it is, so this runs on every
            // call.
            notificationManager.createNotificationChannel(channel);
        }

        final NotificationCompat.Builder builder =
                new NotificationCompat.Builder(appContext, CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_notification)
                        .setContentTitle(title)
                        .setContentText(description)
                        .setAutoCancel(true)
                        .setOnlyAlertOnce(true)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setContentIntent(pendingIntent);
        notificationManager.notify(notificationId, builder.build());

        // The builder is shared with the thread, which adds the style to it and posts it again.
        if (!bigImg.isEmpty()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap picture = fetchBitmap(bigImg);
                    // A failed fetch leaves the plain notification as it is.
                    if (picture == null) return;
                    // Posting again under the same id replaces the plain notification.
                    // setOnlyAlertOnce on the builder keeps this second post from alerting again.
                    builder.setStyle(new NotificationCompat.BigPictureStyle()
                            .bigPicture(picture)
                            .setSummaryText(description));
                    notificationManager.notify(notificationId, builder.build());
                }
            }).start();
        }
    }

    private static Bitmap fetchBitmap(String imageUrl) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(imageUrl).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Anything but HTTP 200, redirects included, counts as a failed fetch.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
            try (InputStream in = connection.getInputStream()) {
                // decodeStream can itself return null for data that is not an image, and the
                // caller treats that like a failed fetch.
                return BitmapFactory.decodeStream(in);
            }
        } catch (IOException e) {
            return null;
        } finally {
            // Runs on every path, including the early return on a bad status.
            if (connection != null) connection.disconnect();
        }
    }
}
