package com.garrator.projects.locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScheduleActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static void pickTime(View label, int hour, int minute) {
        label.performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The time is set on the dialog and then confirmed, as a user would.
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Minutes are not padded, so 22:00 prints as "22:0".
     */
    private static String times(range r) {
        return r.sh + ":" + r.sm + "-" + r.eh + ":" + r.em;
    }

    @Test
    public void editsRangesAndWhiteListAndAppliesThem() {
        ScheduleActivity schedule = Robolectric.setupActivity(ScheduleActivity.class);
        ExpandableListView elv = schedule.findViewById(R.id.elvSchedule);
        elvAdapter days = (elvAdapter) elv.getExpandableListAdapter();

        // Sunday: 02:00 end, then a 22:00 start splits at midnight into Monday.
        for (int i = 0; i < 2; i++)
            days.getGroupView(6, false, null, elv).findViewById(R.id.tvAddChild).performClick();
        // Two taps on Sunday's add leave one row and the group expanded.
        assertTrue(elv.isGroupExpanded(6));
        assertEquals(1, days.getChildrenCount(6));
        View row = days.getChildView(6, 0, true, null, elv);
        // The end is set before the start. A 22:00 start after a 2:00 end wraps past midnight,
        // giving 22:00-23:59 on Sunday (6) and 0:00-2:00 on Monday (0).
        pickTime(row.findViewById(R.id.tvEnd), 2, 0);
        pickTime(row.findViewById(R.id.tvStart), 22, 0);
        assertEquals("22:0-23:59", times(days.getChild(6, 0)));
        assertEquals("0:0-2:0", times(days.getChild(0, 0)));
        // Deleting Monday's half leaves Sunday's intact.
        days.getChildView(0, 0, true, null, elv).findViewById(R.id.tvDelete).performClick();
        assertEquals(0, days.getChildrenCount(0));

        ListView lv = schedule.findViewById(R.id.lvWhiteList);
        // Two white-list rows are added; the second is named and the first deleted, so only "mia"
        // must be stored.
        schedule.findViewById(R.id.tvAddPermission).performClick();
        schedule.findViewById(R.id.tvAddPermission).performClick();
        ((EditText) lv.getAdapter().getView(1, null, lv).findViewById(R.id.etWhiteName)).setText("mia");
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.tvDelete).performClick();

        ((Switch) schedule.findViewById(R.id.swParent)).setChecked(true);
        // Applying stores the white list, parent mode, and LastSet as a positive time.
        schedule.findViewById(R.id.btnApplySchedule).performClick();
        assertEquals(List.of("mia"), PreferenceUtils.getObject("WhiteList", app));
        assertTrue(PreferenceUtils.getBoolean("ParentMode", false, app));
        assertTrue(PreferenceUtils.getLong("LastSet", 0, app) > 0);

        // A new activity must reload the applied schedule and white list from preferences.
        schedule = Robolectric.setupActivity(ScheduleActivity.class);
        elv = schedule.findViewById(R.id.elvSchedule);
        assertEquals("22:0-23:59", times(((elvAdapter) elv.getExpandableListAdapter()).getChild(6, 0)));
        lv = schedule.findViewById(R.id.lvWhiteList);
        assertEquals("mia", ((EditText) lv.getAdapter().getView(0, null, lv).findViewById(R.id.etWhiteName)).getText().toString());
    }

    @Test
    public void closesInsideARestrictedTime() {
        // A range of 0:00-23:59 today makes now restricted, so the screen must finish on create.
        LevelRuleTest.schedule(LevelRuleTest.today(), 0, 23 * 60 + 59, app);
        assertTrue(Robolectric.setupActivity(ScheduleActivity.class).isFinishing());
    }
}
