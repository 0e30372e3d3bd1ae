package com.garrator.projects.locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MeActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PreferenceUtils.putString(app.getString(R.string.username_tag), "dave", app);
    }

    private String text(MeActivity me, int id) {
        return ((TextView) me.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheUserAndAddsExpOnTheFirstVisitOfTheDayOnly() {
        MeActivity me = Robolectric.setupActivity(MeActivity.class);
        assertEquals("dave", text(me, R.id.username));
        assertEquals("Exp: 9999", text(me, R.id.exp));
        assertEquals("RemainDays: 1", text(me, R.id.remain_days));
        assertEquals(app.getString(R.string.login_success_notification), ShadowToast.getTextOfLatestToast());
        assertFalse(me.findViewById(R.id.btnMe).isEnabled());

        // A second start on the same day must keep Exp unchanged and show no further toast,
        // leaving one toast in all.
        me = Robolectric.setupActivity(MeActivity.class);
        assertEquals("Exp: 9999", text(me, R.id.exp));
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void listsTheMemoAndContactsByMail() {
        // The memo is stored as an ArrayList under momendum_tag, and the friends dialog lists it
        // in order.
        PreferenceUtils.putObject(app.getString(R.string.momendum_tag), new ArrayList<String>(Arrays.asList("eve")), app);
        MeActivity me = Robolectric.setupActivity(MeActivity.class);
        me.findViewById(R.id.btn_my_friends).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("eve", dialog.getListView().getAdapter().getItem(0));

        me.findViewById(R.id.btn_contact_us).performClick();
        // Contact opens an ACTION_SENDTO intent with a mailto URI.
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
    }
}
