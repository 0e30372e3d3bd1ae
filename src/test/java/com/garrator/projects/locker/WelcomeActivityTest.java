package com.garrator.projects.locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    private BackendServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Intent register(String name) throws Exception {
        WelcomeActivity activity = Robolectric.setupActivity(WelcomeActivity.class);
        ((EditText) activity.findViewById(R.id.welcome_username)).setText(name);
        activity.findViewById(R.id.welcome_btn_go).performClick();
        // A blank name sends no request, so there is nothing to await; the invisible progress bar
        // marks a handled reply.
        if (!name.trim().isEmpty())
            Backend.await(() -> activity.findViewById(R.id.progressBar).getVisibility() == View.INVISIBLE);
        // This gives null when no screen was started.
        return shadowOf(app).getNextStartedActivity();
    }

    private String storedName() {
        return PreferenceUtils.getString(app.getString(R.string.username_tag), null, app);
    }

    @Test
    public void newNameIsStoredAndTakenNameGoesOffLine() throws Exception {
        assertEquals(HomeActivity.class.getName(), register("alice").getComponent().getClassName());
        assertEquals("alice", storedName());

        // The backend still holds "alice", so the name is taken. The app goes home anyway but
        // stores no name.
        PreferenceUtils.remove(app.getString(R.string.username_tag), app);
        assertEquals(HomeActivity.class.getName(), register("alice").getComponent().getClassName());
        assertNull(storedName());
    }

    @Test
    public void emptyNameShowsErrorAndSendsNothing() throws Exception {
        assertNull(register("  "));
        // The toast is the error prefix followed by the username_null text.
        assertEquals(app.getString(R.string.error) + app.getString(R.string.username_null), ShadowToast.getTextOfLatestToast());
        assertNull(storedName());
    }

    @Test
    public void storedNameSkipsToHome() {
        // A stored name skips registration entirely.
        PreferenceUtils.putString(app.getString(R.string.username_tag), "carol", app);
        Robolectric.setupActivity(WelcomeActivity.class);
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
