/*
 * Turns each incoming Firebase Cloud Messaging data message into a notification that opens a page
 * when tapped. onMessageReceived reads title, text, link and image from the message's data map and
 * passes them to sendNotification. sendNotification builds an intent for mWebView that carries the
 * link as "url" along with the title. It then downloads the image for the expanded big-picture
 * view, falling back to the app logo, and posts the notification through NotificationManager.
 */
package com.test.prod.com.dailylootdeals;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.URL;

public class FireBaseMessagingService extends FirebaseMessagingService{

    private static final String TAG="FCM Service";
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());
            Log.d(TAG, "Notification Message Body: " + remoteMessage.getData());
        // The data payload must carry all four keys title, text, link and image, because each
        // value is read with get and then toString before any notification is built.
        String Title=remoteMessage.getData().get("title").toString();
        String Text=remoteMessage.getData().get("text").toString();
        String Link=remoteMessage.getData().get("link").toString();
        String Image=remoteMessage.getData().get("image").toString();
        sendNotification(Title,Text,Link,Image);
    }

    private void sendNotification(String Title, String Text, String Link, String Image) {
        // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an mWebView that is already in the
        // task before it is started again with these extras.
        Intent intent=new Intent(this,mWebView.class);
        intent.putExtra("url",Link);
        intent.putExtra("title",Title);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Every message uses request code 0, so FLAG_UPDATE_CURRENT puts this message's extras
        // into that PendingIntent. FLAG_ONE_SHOT means the tap can be delivered only once.
        PendingIntent pendingIntent=PendingIntent.getActivity(this,0 ,intent,PendingIntent.FLAG_ONE_SHOT|PendingIntent.FLAG_UPDATE_CURRENT);
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Download the notification picture, falling back to the app logo
        Bitmap bigPicture;
        try{
            // The download blocks the thread that called onMessageReceived. A malformed URL, a
            // connection failure or a read error lands in the catch, which swaps in the bundled
            // logo.
            URL url=new URL(Image);
            try(InputStream in=url.openConnection().getInputStream()){
                bigPicture=BitmapFactory.decodeStream(in);
            }
        }catch (Exception e){
            e.printStackTrace();
            bigPicture=BitmapFactory.decodeResource(this.getResources(),R.drawable.rsz_logoredtransparet);

        }
        NotificationCompat.BigPictureStyle bigPicStyle=new NotificationCompat.BigPictureStyle();
        bigPicStyle.bigPicture(bigPicture);
        bigPicStyle.setBigContentTitle(Title);
        bigPicStyle.setSummaryText(Text);
        // The logo also serves as the large icon in the collapsed view, while the downloaded
        // picture shows only when the notification is expanded. setAutoCancel removes the
        // notification once it is tapped.
        NotificationCompat.Builder notificationBuilder=new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.rsz_logoredtransparet)
                .setContentTitle(Title)
                .setContentText(Text)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.rsz_logoredtransparet))
                .setStyle(bigPicStyle)
                .setContentIntent(pendingIntent);
        NotificationManager notificationManager=(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        // Because the notification id is always 0, each new message replaces the one already shown
        // instead of adding another.
        notificationManager.notify(0,notificationBuilder.build());
    }
}
