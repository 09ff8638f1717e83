/*
 * Tests WelcomeActivity's sign-in and create-account flows against the fake client, whose accounts
 * are seeded with createAccountPolling before a submit. submit fills the public fields and clicks
 * the action button; success is detected by waiting for the activity to finish, failure by waiting
 * until busy clears and then reading msg.
 */
package org.selnovel.bitboinc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import app.status.StatusMonitor;

import edu.berkeley.boinc.rpc.AccountIn;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SignInTest extends ClientHarness {

    private WelcomeActivity startWelcome() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        settle();
        return welcome;
    }

    private void submit(WelcomeActivity welcome, String email, String password) {
        welcome.email.setText(email);
        welcome.pass.setText(password);
        welcome.actionButton.performClick();
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("bb", Context.MODE_PRIVATE);
    }

    @Test
    public void signInSavesTheAuthAttachesAndOpensMain() throws Exception {
        WelcomeActivity welcome = startWelcome();
        // Seeds an account so a sign-in with this email and password can succeed.
        StatusMonitor.clientMonitor.createAccountPolling(
            new AccountIn("https://project.example/", "ann@example.org", "ann", "pw", null, true));
        // The spaces are trimmed, as the saved email shows.
        submit(welcome, " ann@example.org ", "pw");
        await(welcome::isFinishing);
        assertEquals("ann@example.org", prefs().getString("email", null));
        assertFalse(prefs().getString("auth", "").isEmpty());
        // Success stores the email and a non-empty auth, attaches exactly one project and starts
        // MainActivity.
        assertEquals(1, StatusMonitor.clientMonitor.getProjects().size());
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void wrongPasswordAndEmptyFieldsShowMessages() throws Exception {
        WelcomeActivity welcome = startWelcome();
        submit(welcome, "ann@example.org", "");
        // An empty password is rejected at once, with no wait, showing the fields message.
        assertEquals(welcome.getString(R.string.error_fields), welcome.msg.getText().toString());
        submit(welcome, "nobody@example.org", "pw");
        await(() -> !welcome.busy);
        assertTrue(welcome.msg.getText().toString().startsWith(welcome.getString(R.string.error_sign_in)));
        // An unknown email leaves no auth saved and keeps the screen open.
        assertNull(prefs().getString("auth", null));
        assertFalse(welcome.isFinishing());
    }

    @Test
    public void createModeMakesAnAccountAndRefusesATakenEmail() throws Exception {
        WelcomeActivity welcome = startWelcome();
        withText(welcome, welcome.getString(R.string.welcome_to_create)).performClick();
        // Switching to create mode shows the user name field and relabels the action button.
        assertEquals(View.VISIBLE, welcome.user.getVisibility());
        assertEquals(welcome.getString(R.string.welcome_create), welcome.actionButton.getText().toString());
        // the user name is needed too in create mode
        submit(welcome, "bo@example.org", "pw");
        assertEquals(welcome.getString(R.string.error_fields), welcome.msg.getText().toString());

        // The taken email is seeded first, so creating an account with it must fail with the
        // create error.
        StatusMonitor.clientMonitor.createAccountPolling(
            new AccountIn("https://project.example/", "taken@example.org", "t", "x", null, true));
        welcome.user.setText("bo");
        submit(welcome, "taken@example.org", "pw");
        await(() -> !welcome.busy);
        assertTrue(welcome.msg.getText().toString().startsWith(welcome.getString(R.string.error_create)));

        submit(welcome, "bo@example.org", "pw");
        await(welcome::isFinishing);
        assertFalse(prefs().getString("auth", "").isEmpty());
        // An error number of 0 from a credentials lookup shows the new account exists with that
        // email and password.
        assertEquals(0, StatusMonitor.clientMonitor.lookupCredentials(
            new AccountIn(null, "bo@example.org", null, "pw", null, true)).getErrorNum());
    }

    @Test
    public void launcherGoesStraightToMainWhenSignedIn() throws Exception {
        // With an auth token already saved, setup alone finishes the launcher and starts
        // MainActivity, without settling.
        prefs().edit().putString("auth", "abc").apply();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertTrue(welcome.isFinishing());
        assertEquals(MainActivity.class.getName(),
            shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aboutLinkOpensTheProjectPage() throws Exception {
        WelcomeActivity welcome = startWelcome();
        withText(welcome, welcome.getString(R.string.welcome_about)).performClick();
        Intent view = shadowOf(welcome).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The about link opens a fixed project page.
        assertEquals("https://project.example/about.php", view.getDataString());
    }
}
