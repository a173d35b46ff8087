/*
 * Checks the ways into the app that bypass the launcher: the home-screen widget, the
 * quick-settings tile and an incoming push message. Each test creates its component through
 * Robolectric, either a widget id from the shadow widget manager or a built service. It then reads
 * what that component started from the application's shadow, whose queue the next helper pops one
 * intent at a time.
 */
package it.allatra.mywall.outside;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.google.firebase.messaging.RemoteMessage;

import it.allatra.mywall.MainActivity;
import it.allatra.mywall.R;
import it.allatra.mywall.core.CustomizeWallpaperActivity;
import it.allatra.mywall.firebase.MyFirebaseMessagingService;
import it.allatra.mywall.services.TileService;
import it.allatra.mywall.showcase.ShowcaseHandler;
import it.allatra.mywall.widgets.Widget;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** Widget, quick-settings tile, push message. */
@RunWith(RobolectricTestRunner.class)
public class OutsideEntryPointsTest {
    /**
     * Widgets and services start activities through the application, so their intents are recorded
     * here and not on an activity.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void widgetUpdateWiresEditAndRandomButtons() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // The widget is registered with its layout so the update broadcast has a view to fill.
        int id = widgets.createWidget(Widget.class, R.layout.activity_widget);
        // The broadcast is explicit to the provider and carries the new id; idling lets onUpdate
        // run before the views are read.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(new ComponentName(app, Widget.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        shadowOf(Looper.getMainLooper()).idle();
        View views = widgets.getViewFor(id);

        views.findViewById(R.id.button_edit).performClick();
        assertEquals(CustomizeWallpaperActivity.class.getName(), next().getComponent().getClassName());
        views.findViewById(R.id.button_random).performClick();
        Intent random = next();
        assertEquals(ShowcaseHandler.class.getName(), random.getComponent().getClassName());
        // The random button picks a category, so only membership in this list is checked.
        List<String> categories = Arrays.asList("Nature", "City", "Aerial", "Vehicles", "Plants", "Textures", "Life",
                "Space", "Geometry", "Mix", "Sea", "Amoled", "Animals");
        assertTrue(categories.contains(random.getStringExtra("Category")));
    }

    @Test
    public void tileOpensCustomizeWithStoragePermissionElseHome() {
        // Without storage permission the tile opens the home screen, and because a service has no
        // task of its own the intent must carry FLAG_ACTIVITY_NEW_TASK.
        TileService tile = Robolectric.buildService(TileService.class).create().get();
        tile.onClick();
        Intent home = next();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Granting read storage alone is enough for the tile to open the customize screen.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        tile.onClick();
        assertEquals(CustomizeWallpaperActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void pushWithNotificationPostsOneThatOpensHome() {
        Bundle push = new Bundle();
        // The gcm.n keys give the RemoteMessage a notification part with this title and body,
        // while message travels as a plain data entry.
        push.putString("gcm.n.e", "1");
        push.putString("gcm.n.title", "New wallpapers");
        push.putString("gcm.n.body", "Fresh ones in Nature");
        push.putString("message", "hello");
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(push));

        NotificationManager manager = app.getSystemService(NotificationManager.class);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        // Exactly one notification is posted, on the channel named Default, and its content intent
        // opens the home screen.
        assertEquals("Default", notification.getChannelId());
        assertEquals("New wallpapers", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Fresh ones in Nature", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
