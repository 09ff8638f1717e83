/*
 * Tests the settings tab against the fake client and the bb preferences: theme choice, switches
 * and seek bars, link rows, the shareable report and sign-out. Each test builds MainActivity
 * through a controller kept in ctl, switches to the Settings tab, then clicks rows found by their
 * text and checks preferences, client state or the next started intent.
 */
package org.selnovel.bitboinc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Switch;

import app.status.StatusMonitor;

import com.sun.net.httpserver.HttpServer;

import edu.berkeley.boinc.rpc.GlobalPreferences;
import edu.berkeley.boinc.rpc.Message;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class SettingsTest extends ClientHarness {
    /**
     * Kept so the theme test can see that the controller holds a new activity after recreation.
     */
    private ActivityController<MainActivity> ctl;

    private MainActivity settings() throws Exception {
        ctl = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        ((View) withText(ctl.get(), "Settings").getParent()).performClick();
        return ctl.get();
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("bb", Context.MODE_PRIVATE);
    }

    /**
     * Returns the intent the click started, or null when it started none.
     */
    private Intent click(MainActivity main, String text) throws Exception {
        withText(main, text).performClick();
        settle();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void themeRowSavesTheThemeAndRecreates() throws Exception {
        MainActivity main = settings();
        withText(main, "Sakura").performClick();
        settle();
        assertEquals("sakura", prefs().getString("theme", null));
        // Choosing a theme must store it and recreate the activity, leaving the old instance
        // destroyed.
        assertNotSame(main, ctl.get());
        assertTrue(main.isDestroyed());
    }

    @Test
    public void switchesAndBarsReachTheClient() throws Exception {
        MainActivity main = settings();
        List<Switch> sw = all(main.getWindow().getDecorView(), Switch.class);
        sw.get(1).performClick();
        // Bar progress and stored value differ on some bars: 40 gives a 40% battery minimum, 20
        // gives a temperature of 30, and 0 gives 1 for both CPU limits.
        int[] set = {40, 20, 0, 0};
        List<SeekBar> bars = all(main.getWindow().getDecorView(), SeekBar.class);
        // setProgress does not end a drag, so the test calls onStopTrackingTouch on each bar's
        // private listener itself.
        Field f = SeekBar.class.getDeclaredField("mOnSeekBarChangeListener");
        f.setAccessible(true);
        for (int i = 0; i < 4; i++) {
            bars.get(i).setProgress(set[i]);
            ((SeekBar.OnSeekBarChangeListener) f.get(bars.get(i))).onStopTrackingTouch(bars.get(i));
        }
        settle();
        GlobalPreferences g = StatusMonitor.clientMonitor.getGlobalPreferences();
        assertTrue(g.getNetworkWiFiOnly());
        assertEquals(40, g.getBatteryChargeMinPct(), 0);
        assertEquals(30, g.getBatteryMaxTemperature(), 0);
        assertEquals(1, g.getMaxNoOfCPUsPct(), 0);
        assertEquals(1, g.getCpuUsageLimit(), 0);

        // The fourth switch is the GPU switch and starts on; turning it off stores use_gpu false
        // and logs gpu mode 3 to the client's event log.
        assertTrue(sw.get(3).isChecked());
        sw.get(3).performClick();
        settle();
        assertFalse(prefs().getBoolean("use_gpu", true));
        List<Message> log = StatusMonitor.clientMonitor.getEventLogMessages(-1, 99);
        assertTrue(log.stream().anyMatch(m -> m.getBody().equals("gpu mode set to 3")));
    }

    @Test
    public void homeAndAppLinksOpenTheirPages() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Answers every path with one app, potamos with its url, so the links list has a row to
        // click.
        server.createContext("/", x -> {
            byte[] b = "{\"apps\":[{\"id\":\"potamos\",\"url\":\"http://x/p\"}]}".getBytes();
            x.sendResponseHeaders(200, b.length);
            x.getResponseBody().write(b);
            x.close();
        });
        server.start();
        try {
            prefs().edit().putString("info_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/i").apply();
            MainActivity main = settings();
            // The home page row opens a fixed address; the app row appears only once the info
            // request returns, with its id capitalised.
            assertEquals("https://project.example/home.php", click(main, "Project home page").getDataString());
            await(() -> withText(main, "Potamos") != null);
            assertEquals("http://x/p", click(main, "Potamos").getDataString());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void longPressOnVersionSharesAReport() throws Exception {
        MainActivity main = settings();
        // Attaching project P gives the report a project line to include.
        StatusMonitor.clientMonitor.attachProject("https://project.example/", "P", "a");
        ((View) withText(main, "Version").getParent()).performLongClick();
        settle();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The report must start with the app name and version and hold the attach line for P.
        assertTrue(text, text.startsWith("BitBOINC 0.1.8") && text.contains(" P: attached to https://project.example/\n"));
    }

    @Test
    public void signOutDetachesClearsAndOpensWelcome() throws Exception {
        prefs().edit().putString("auth", "a").putString("email", "e@x").apply();
        MainActivity main = settings();
        StatusMonitor.clientMonitor.attachProject("https://project.example/", "P", "a");
        withText(main, "Sign out").performClick();
        // Confirming the dialog must detach every project, remove auth and email, and open Welcome
        // in a fresh task that replaces the current one.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(StatusMonitor.clientMonitor.getProjects().isEmpty());
        assertFalse(prefs().contains("auth") || prefs().contains("email"));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
    }
}
