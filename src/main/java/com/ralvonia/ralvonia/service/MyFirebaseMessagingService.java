/*
 * Handles incoming push messages and ignores any message that has no notification part. If the
 * notification body contains "canc ", the service deletes the subject and unit databases and
 * copies the activated-subject database back from assets. Any other body is shown as a
 * high-priority notification that opens PracticeActivity.
 */
package com.ralvonia.ralvonia.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.ralvonia.ralvonia.R;
import com.ralvonia.ralvonia.activity.PracticeActivity;
import com.ralvonia.ralvonia.constant.CommonMethods;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.database.ActivatedSubjectDatabase;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private CommonMethods commonMethods = new CommonMethods();
    /**
     * Only created on the "canc " path and kept afterwards; it is null until the first such
     * message arrives.
     */
    private ActivatedSubjectDatabase databaseHelper;

    private void showNotification(String message) {

        Intent notificationIntent = new Intent(this, PracticeActivity.class);

        // CLEAR_TOP brings an existing PracticeActivity to the front by closing the activities
        // above it, instead of stacking a new copy.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 1 with FLAG_ONE_SHOT makes this pending intent usable for a single launch.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 1, notificationIntent,
                PendingIntent.FLAG_ONE_SHOT);


        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setSmallIcon(R.drawable.icon);
        mBuilder.setContentTitle("Updates RalvoNia");
        NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
        bigText.bigText(message);

        mBuilder.setStyle(bigText);
        mBuilder.setPriority(Notification.PRIORITY_MAX);
        mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        // The pattern waits 1000 ms, then vibrates for 1000 ms.
        mBuilder.setVibrate(new long[]{1000, 1000});
        mBuilder.setContentIntent(contentIntent);

        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Because the id is fixed at 1, each new notification replaces the one already shown.
        mNotificationManager.notify(1, mBuilder.build());
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("FCM Service", "From: " + remoteMessage.getFrom());
        // A data-only message has no notification part and nothing this service reads.
        if (remoteMessage.getNotification() == null) {
            return;
        }
        Log.d("FCM Service", "Notification Message Body: " + remoteMessage.getNotification().getBody());
        Log.d("FCM Service", "Firebase Messaging: " + remoteMessage.getNotification().getBody());

        // The match is case-sensitive and needs the trailing space, so "Canc " or a bare "canc"
        // falls through to a plain notification. On this path the user sees no notification.
        if (remoteMessage.getNotification().getBody().contains("canc ")) {
            //Clear databases
            deleteDatabase(commonMethods.toLowerCaseString("Biology10.db"));
            deleteDatabase(commonMethods.toLowerCaseString("Chemistry10.db"));
            deleteDatabase(commonMethods.toLowerCaseString("Math10.db"));
            deleteDatabase(commonMethods.toLowerCaseString("Physics10.db"));

            deleteDatabase(commonMethods.toLowerCaseString("Biology12.db"));
            deleteDatabase(commonMethods.toLowerCaseString("Physics12.db"));
            deleteDatabase(commonMethods.toLowerCaseString("Math12.db"));
            deleteDatabase(commonMethods.toLowerCaseString("Chemistry12.db"));
            deleteDatabase(commonMethods.toLowerCaseString("Geography12.db"));
            deleteDatabase(commonMethods.toLowerCaseString("Economics12.db"));

            // unitList.db is removed along with the ten subject databases, and each name is first
            // passed through toLowerCaseString.
            deleteDatabase(commonMethods.toLowerCaseString("unitList.db"));

            databaseHelper = new ActivatedSubjectDatabase(this);
            // The helper's database is opened before the copy runs. The copy's boolean result only
            // chooses the log line, and a failed copy is not retried.
            databaseHelper.getReadableDatabase();

            if (databaseHelper.copyDatabaseFromAssets(this)) {
                Log.d("myLog", "success");
            } else {
                Log.d("myLog", "error");
            }
        } else {
            //Calling method to generate notification
            showNotification(remoteMessage.getNotification().getBody());

        }
    }
}
