/*
 * Boots the app under Robolectric as the platform would, hands the app's service binding a live
 * Monitor, runs the launcher activity for a few seconds and renders its window to a PNG; it
 * asserts nothing, so it passes whenever startup does not throw.
 */
package org.selnovel.bitboinc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import edu.berkeley.boinc.client.Monitor;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app the way the system does, with Robolectric as the host: binds the client service
 * for the app's bindService, starts the launcher activity, lets it run, and saves what the window
 * shows to target/app.png. Run: mvn test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Monitor monitor = Robolectric.setupService(Monitor.class);
        // Registers the Monitor's binder so that when the app calls bindService for that
        // component, its connection receives this binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, Monitor.class), monitor.onBind(null));
        Intent start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class comes from the manifest's launch intent; if the package declares
        // none, start is null and this line throws.
        Class<? extends Activity> launcher = Class.forName(start.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, start).setup().get();
        // Each round advances the main looper's clock by 100 ms and also sleeps 100 ms of real
        // time, so about three seconds of both pass, for main-thread messages and for background
        // threads.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/app.png").getAbsoluteFile();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("App window saved to " + out);
    }
}
