/*
 * Feeds data-only RemoteMessages to FireBaseMessagingService.onMessageReceived and inspects what
 * Robolectric's NotificationManager shadow recorded. The receive helper always sends the same
 * text, "Only today", and reads back the notification posted under id 0, so each test expects
 * every message to use that id. The image tests either serve a small PNG from a local HTTP server
 * or point at addresses that cannot be fetched, and tell the two outcomes apart by the width of
 * the big picture. Tapping is simulated by reading the intent saved inside the notification's
 * PendingIntent.
 */
package com.test.prod.com.dailylootdeals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;

import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPendingIntent;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
    /**
     * The service is built through Robolectric so it has a context; a new one is created for each
     * test method.
     */
    private final FireBaseMessagingService service =
            Robolectric.buildService(FireBaseMessagingService.class).create().get();
    private final ShadowNotificationManager notifications = shadowOf((NotificationManager)
            RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));

    private Notification receive(String title, String link, String image) {
        service.onMessageReceived(new RemoteMessage.Builder("deals@fcm.example")
                .addData("title", title).addData("text", "Only today")
                .addData("link", link).addData("image", image).build());
        // Looking up id 0 with no tag means a notification posted under any other id would not be
        // found here.
        return notifications.getNotification(0);
    }

    private static Intent tap(Notification notification) {
        // The saved intent is what the system would start when the notification is tapped.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    private static Bitmap bigPicture(Notification notification) {
        // EXTRA_PICTURE is the extra in which the big-picture style keeps its bitmap.
        return notification.extras.getParcelable(Notification.EXTRA_PICTURE);
    }

    @Test
    public void messagePostsNotificationThatOpensTheDeal() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Resolving the messaging event against the manifest proves the service is registered to
        // receive the delivery, not only that its code works.
        Intent delivery = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        assertEquals(FireBaseMessagingService.class.getName(),
                app.getPackageManager().resolveService(delivery, 0).serviceInfo.name);

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 3 by 2 image, so a big picture 3 pixels wide can only be the downloaded one.
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", png);
        // Port 0 lets the system choose a free port, and backlog 0 uses the system default.
        HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        Set<Integer> clientPorts = new HashSet<>();
        images.createContext("/deal.png", exchange -> {
            // Each request's client port is recorded, so the number of distinct ports counts the
            // connections the service opened.
            clientPorts.add(exchange.getRemoteAddress().getPort());
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        images.start();
        Notification n;
        try {
            String image = "http://127.0.0.1:" + images.getAddress().getPort() + "/deal.png";
            receive("Big deal", "https://deals.example/1", image);
            // The same image is fetched twice; only the second notification is inspected, and the
            // pair drives the connection check below.
            n = receive("Big deal", "https://deals.example/1", image);
        } finally {
            // Stopping in finally shuts the server down with no delay, even if receive throws.
            images.stop(0);
        }

        // Both fetches must come over one connection; the message links a second port to the first
        // response stream not having been closed.
        assertEquals("image stream left open", 1, clientPorts.size());
        assertEquals("Big deal", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Only today", n.extras.getString(Notification.EXTRA_TEXT));
        // The expanded view repeats the title and uses the message text as its summary.
        assertEquals("Big deal", n.extras.getString(Notification.EXTRA_TITLE_BIG));
        assertEquals("Only today", n.extras.getString(Notification.EXTRA_SUMMARY_TEXT));
        assertEquals(3, bigPicture(n).getWidth());
        assertEquals(R.drawable.rsz_logoredtransparet, n.getSmallIcon().getResId());
        assertNotNull(n.getLargeIcon());
        assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), n.sound);
        // Auto-cancel makes a tap dismiss the notification.
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);

        ShadowPendingIntent pending = shadowOf(n.contentIntent);
        assertTrue(pending.isActivityIntent());
        // Request code 0 and one-shot are both required of the PendingIntent that starts the
        // activity.
        assertEquals(0, pending.getRequestCode());
        assertTrue((pending.getFlags() & PendingIntent.FLAG_ONE_SHOT) != 0);
        Intent open = tap(n);
        assertEquals(mWebView.class.getName(), open.getComponent().getClassName());
        assertEquals("https://deals.example/1", open.getStringExtra("url"));
        assertEquals("Big deal", open.getStringExtra("title"));
        // CLEAR_TOP is required on the intent that opens the deal in mWebView.
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void secondMessageReplacesFirstAndOpensItsOwnDeal() {
        // "no image" is not a URL, so neither message triggers a fetch.
        receive("First deal", "https://deals.example/1", "no image");
        Notification second = receive("Second deal", "https://deals.example/2", "no image");

        // Both messages use id 0, so the second replaces the first and only one notification
        // remains.
        assertEquals(1, notifications.size());
        assertEquals("Second deal", second.extras.getString(Notification.EXTRA_TITLE));
        // Extras do not take part in PendingIntent matching, so even with request code 0 reused,
        // the tap must carry the second deal's url and title.
        assertEquals("https://deals.example/2", tap(second).getStringExtra("url"));
        assertEquals("Second deal", tap(second).getStringExtra("title"));
    }

    @Test
    public void logoIsTheBigPictureWhenTheImageCannotBeFetched() throws Exception {
        int closedPort;
        // A free loopback port is bound and closed at once, so connections to it are refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        for (String image : new String[] {"not a url", "http://127.0.0.1:" + closedPort + "/deal.png"}) {
            Notification n = receive("Big deal", "https://deals.example/1", image);
            // Neither a malformed URL nor a refused connection may stop the post; both must give a
            // big picture 48 pixels wide instead of the served image.
            assertEquals(image, 48, bigPicture(n).getWidth());
        }
    }
}
