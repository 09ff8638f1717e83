/*
 * Tests how the app shows project info fetched from its info URL: app cards, badges and failed
 * refreshes. A local HTTP server plays that endpoint, answering with whatever body and status code
 * the test last set and recording the query string; the before-method points the saved info_url at
 * it and stores the auth token the app must send.
 */
package org.selnovel.bitboinc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.status.ProgressBarView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ProjectInfoTest extends ClientHarness {
    private HttpServer server;
    /**
     * Volatile because the server handles requests on its own thread while the test thread swaps
     * these values.
     */
    private volatile String body;
    private volatile int code = 200;
    private volatile String query;

    @Before
    public void serve() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/info.php", ex -> {
            query = ex.getRequestURI().getQuery();
            // body must be set before the app's first request; a null body throws here, on the
            // server thread.
            byte[] b = body.getBytes();
            ex.sendResponseHeaders(code, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        app.getSharedPreferences("bb", Context.MODE_PRIVATE).edit().putString("auth", "tok3n").putString("info_url",
            "http://127.0.0.1:" + server.getAddress().getPort() + "/info.php").apply();
    }

    @After
    public void stop() { server.stop(0); }

    /**
     * Single quotes keep the JSON readable and are turned into double quotes; mine sets the result
     * count of kampylos, while nostos always has 3 and no url.
     */
    private static String apps(int mine) {
        return ("{'apps':[{'id':'kampylos','progress':0.4567,'mine':" + mine + ",'android':true,"
            + "'url':'https://project.example/k'},{'id':'nostos','mine':3,'android':false}]}").replace('\'', '"');
    }

    // Clicks tab i of the bottom bar.
    private static void tab(Activity a, int i) {
        ((ViewGroup) withText(a, a.getString(R.string.bar_apps)).getParent().getParent()).getChildAt(i).performClick();
    }

    private static String mine(Activity a, int n) {
        return a.getString(R.string.my_results, n);
    }

    @Test
    public void appCardsShowProgressResultsNoteAndLink() throws Exception {
        body = apps(12);
        MainActivity main = startMain();
        // Drops activities started during startup, so later checks see only those started by
        // clicks.
        shadowOf(main).clearNextStartedActivities();
        assertEquals("auth=tok3n", query);
        tab(main, 2);
        List<String> s = shown(main);
        // A progress of 0.4567 is shown as 45.7, and only kampylos has a progress, so there is one
        // bar.
        assertTrue(s.contains(main.getString(R.string.progress, "45.7")));
        List<ProgressBarView> bars = all(main.getWindow().getDecorView(), ProgressBarView.class);
        assertEquals(1, bars.size());
        assertEquals(0.4567f, bars.get(0).value, 1e-4f);
        String note = main.getString(R.string.app_not_android);
        assertEquals(1, Collections.frequency(s, note));
        // The not-Android note for nostos appears once, directly after its results line.
        assertEquals(s.indexOf(mine(main, 3)) + 1, s.indexOf(note));
        ((View) withText(main, mine(main, 3)).getParent()).performClick();
        // nostos has no url, so its card opens nothing, while the kampylos card opens its url in a
        // VIEW intent.
        assertNull(shadowOf(main).getNextStartedActivity());
        ((View) withText(main, mine(main, 12)).getParent()).performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://project.example/k", view.getDataString());
    }

    @Test
    public void statusShowsNearestUnfinishedBadgeAndBadgesListsAll() throws Exception {
        // credit 50%, tasks 90%, hours finished, a next of 0 that would be 95%
        body = ("{'badges':[{'metric':'credit','count':500,'next':1000},"
            + "{'metric':'tasks','count':90,'next':100},{'metric':'hours','count':250,'prev':100,'next':200},"
            + "{'metric':'x','label':'Custom','count':0.5,'prev':10,'next':0}]}").replace('\'', '"');
        MainActivity main = startMain();
        List<String> s = shown(main);
        assertTrue(s.contains("Tasks completed") && s.contains("90 / 100"));
        assertFalse(s.contains("Credit") || s.contains("Computing hours") || s.contains("Custom"));
        tab(main, 3);
        // The badges tab lists all four, including the finished and the next-0 ones, with 1000
        // shown as 1.0K and one bar each.
        assertTrue(shown(main).containsAll(List.of("Credit", "500 / 1.0K", "Tasks completed",
            "Computing hours", "250 / 200", "Custom")));
        assertEquals(4, all(main.getWindow().getDecorView(), ProgressBarView.class).size());
    }

    @Test
    public void failedRefreshKeepsScreensAndChangedInfoIsHandedOn() throws Exception {
        body = apps(12);
        MainActivity main = startMain();
        tab(main, 2);
        List<String> before = shown(main);
        // an error status with a good body, then a bad body
        body = apps(13);
        code = 500;
        // A 500 status is ignored even with a parsable body, as is a non-JSON body with 200; only
        // the next good answer replaces the cards.
        refresh(main);
        assertEquals(before, shown(main));
        code = 200;
        body = "not json";
        refresh(main);
        assertEquals(before, shown(main));
        body = apps(13);
        refresh(main);
        assertTrue(shown(main).contains(mine(main, 13)));
    }

    private static void refresh(Activity a) throws Exception {
        for (ImageView v : all(a.getWindow().getDecorView(), ImageView.class)) {
            // String.valueOf turns a missing description into the text null, so views without one
            // never match.
            if (a.getString(R.string.refresh).equals(String.valueOf(v.getContentDescription()))) v.performClick();
        }
        settle();
    }
}
