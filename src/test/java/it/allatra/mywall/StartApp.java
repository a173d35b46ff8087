/*
 * Screenshot launcher. start prepares the fake device, builds an intent from system properties and
 * starts the activity under Robolectric. It then lets background work settle, draws the window's
 * decor view into a bitmap and saves it as a PNG.
 */
package it.allatra.mywall;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): boots an activity under Robolectric the way the launcher or an intent
 * would, on a device with a current wallpaper and the wallpaper server, and writes a PNG screenshot.
 * -Dactivity=.MainActivity (default: the manifest's launcher activity), -Dextras=Key=Value,Key2=Value2,
 * -Dshot=target/screenshot.png, -Dwait=4000 (ms for downloads). Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        // The wallpaper and the server come first, so the activity sees them from its first
        // lifecycle call.
        TestDevice.setWallpaper();
        TestDevice.startServer();
        String name = System.getProperty("activity", "");
        Intent intent;
        if (name.isEmpty()) {
            intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        } else {
            // A leading dot is prefixed with the app package, so .MainActivity names the same
            // class as the full name. Any other value is taken as a full class name.
            intent = new Intent().setComponent(new ComponentName("it.allatra.mywall",
                    name.startsWith(".") ? "it.allatra.mywall" + name : name));
        }
        // Pairs are comma-separated and split at the first '=': "a=b=c" gives key a and value
        // "b=c". An empty property, a pair without '=' or one starting with '=' is skipped. Values
        // are always strings.
        for (String pair : System.getProperty("extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        TestDevice.settle(Long.getLong("wait", 4000));
        View root = activity.getWindow().getDecorView();
        // The decor view takes its size from the configured qualifiers. A zero width or height
        // would make createBitmap throw.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(shot));
        File file = new File(System.getProperty("shot", "target/screenshot.png"));
        // getAbsoluteFile gives a bare file name a parent folder, and mkdirs leaves existing
        // folders alone.
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("StartApp: " + type.getName() + " shown; screenshot " + file.getAbsolutePath());
    }
}
