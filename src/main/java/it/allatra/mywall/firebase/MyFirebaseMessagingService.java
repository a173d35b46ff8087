/*
 * Turns each incoming Firebase Cloud Messaging message into a system notification. It logs the
 * data entry "message", then builds the notification from the title and body of the message's
 * notification payload. Tapping the notification opens MainActivity. On Android O and newer it
 * first makes sure the "Default" channel exists, then posts under a fixed id.
 */
package it.allatra.mywall.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;

import com.google.firebase.messaging.RemoteMessage;

import it.allatra.mywall.MainActivity;
import it.allatra.mywall.R;

import java.util.Objects;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("msg", "onMessageReceived: " + remoteMessage.getData().get("message"));
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP makes Android close any activities above an existing MainActivity and bring
        // that MainActivity forward, instead of stacking a new copy on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this PendingIntent be sent only once, so a second tap on the same
        // notification does nothing.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        // This channel id must match the channelId created below, or the notification has no
        // channel on O and newer.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "Default");
        notificationBuilder.setSmallIcon(R.drawable.notification_icon);
        // title and body of the notification payload
        notificationBuilder.setContentTitle(Objects.requireNonNull(remoteMessage.getNotification()).getTitle());
        notificationBuilder.setContentText(remoteMessage.getNotification().getBody());
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from O onward. Creating a channel whose id already exists keeps the
        // existing one, so repeating this for every message does no harm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "Default";
            NotificationChannel channel = new NotificationChannel(channelId, "Default channel", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        // The id is always 0, so each new message replaces the previous notification instead of
        // adding another one.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
