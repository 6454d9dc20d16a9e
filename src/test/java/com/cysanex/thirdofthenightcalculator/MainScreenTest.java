/*
 * Times are entered as a user would: a tap on a time view, then setting the TimePickerDialog and
 * pressing its positive button. The 12/24-hour system setting is written before the activity
 * starts and decides both the picker mode and the text format. Results are read first from the
 * extras of the intent that starts ResultActivity, then from that screen itself.
 */
package com.cysanex.thirdofthenightcalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1 to 4: start, pick the times, calculate, the result screen. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private static void use24Hour(boolean on) {
        // Written before the activity and its pickers are created;
        // pickedTimesShowInTheSystemFormat relaunches after changing it.
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.System.TIME_12_24, on ? "24" : "12");
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps a time view and sets the time through the picker it opens. */
    private static TimePickerDialog pick(MainActivity main, int id, int hour, int minute) {
        main.findViewById(id).performClick();
        // The latest dialog in the process, here the picker this click opened.
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // updateTime only moves the picker; the value reaches the app through the positive
        // button's listener, clicked next.
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets any work posted by the listener run before the shown text is read.
        Launch.idle();
        return dialog;
    }

    /** Dawn 05:00 and Maghrib 18:30, picked and calculated on a later launch. */
    private static MainActivity calculate(boolean twentyFourHour) {
        use24Hour(twentyFourHour);
        // later() leaves no intro intent queued, so the next started activity is the result.
        MainActivity main = Launch.later();
        pick(main, R.id.textView, 5, 0);
        pick(main, R.id.textView2, 18, 30);
        // 18:30 to 05:00 is 10 h 30 min; a third is 3 h 30 min, so the second third starts at
        // 22:00 and the last at 01:30.
        main.findViewById(R.id.button).performClick();
        return main;
    }

    @Test
    public void firstLaunchShowsTheIntroOverAnOpenDrawer() {
        MainActivity main = Launch.main();

        assertTrue(main.findViewById(R.id.toolbar) instanceof Toolbar);
        assertTrue(main.findViewById(R.id.button).isShown());
        // Both time views start at midnight, shown as 12:00 AM in the default format.
        assertEquals("12:00 AM", text(main, R.id.textView));
        assertEquals("12:00 AM", text(main, R.id.textView2));
        assertEquals(PagerActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(((DrawerLayout) main.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START));
        // first_time is still true while the intro it started is open.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("first_time", false));
    }

    @Test
    public void laterLaunchShowsNoIntroAndAClosedDrawer() {
        MainActivity main = Launch.later();

        // Null: after later() no intro is started and nothing else is queued.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(((DrawerLayout) main.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START));
    }

    @Test
    public void pickedTimesShowInTheSystemFormat() {
        use24Hour(true);
        MainActivity main = Launch.later();
        TimePickerDialog dialog = pick(main, R.id.textView, 5, 7);

        assertEquals(R.style.DialogTheme, ((ContextThemeWrapper) dialog.getContext()).getThemeResId());
        assertTrue(shadowOf(dialog).getIs24HourView());
        // 24-hour text is zero-padded: 5:07 shows as 05:07.
        assertEquals("05:07", text(main, R.id.textView));

        use24Hour(false);
        // A new launch under the 12-hour setting; 18:30 then shows as 06:30 PM.
        main = Launch.main();
        dialog = pick(main, R.id.textView2, 18, 30);

        assertFalse(shadowOf(dialog).getIs24HourView());
        assertEquals("06:30 PM", text(main, R.id.textView2));
    }

    @Test
    public void calculateStartsTheResultWithTheThirds() {
        MainActivity main = calculate(true);

        Intent result = shadowOf(main).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        // last and second carry the starts of the last and second thirds, Magrib the picked
        // Maghrib time, as strings in the active format.
        assertEquals("01:30", result.getStringExtra("last"));
        assertEquals("22:00", result.getStringExtra("second"));
        assertEquals("18:30", result.getStringExtra("Magrib"));
    }

    @Test
    public void twelveHourResultsHaveNoMarker() {
        MainActivity main = calculate(false);

        Intent result = shadowOf(main).getNextStartedActivity();
        assertEquals("01:30", result.getStringExtra("last"));
        // In 12-hour form 22:00 becomes 10:00 and 01:30 stays 01:30, both without AM or PM, while
        // Magrib keeps its PM.
        assertEquals("10:00", result.getStringExtra("second"));
        assertEquals("06:30 PM", result.getStringExtra("Magrib"));
    }

    @Test
    public void refusedTimesShowTheToastAndStartNothing() {
        use24Hour(true);
        // Each row holds dawn hour and minute, then Maghrib hour and minute; -1 means Maghrib is
        // not picked.
        int[][] cases = {
                {5, 0, -1, -1},  // no Maghrib picked
                {20, 0, 18, 30}, // dawn hour after the Maghrib hour
                {18, 30, 18, 30}, // the same time
                {5, 0, 0, 0},    // Maghrib at midnight
        };
        // later() once so the intro is done; each case then gets a fresh main() so times picked in
        // one case do not carry into the next.
        MainActivity main = Launch.later();
        for (int[] times : cases) {
            main = Launch.main();
            pick(main, R.id.textView, times[0], times[1]);
            if (times[2] >= 0) {
                pick(main, R.id.textView2, times[2], times[3]);
            }
            // Only a toast shown by this click counts.
            ShadowToast.reset();
            main.findViewById(R.id.button).performClick();

            // showedCustomToast matches the text in a view with id text, so the refusal must use a
            // custom toast layout.
            assertTrue(ShadowToast.showedCustomToast(main.getString(R.string.valid_time), R.id.text));
            assertNull(shadowOf(main).getNextStartedActivity());
        }
    }

    @Test
    public void resultScreenShowsSharesAndGoesUp() {
        MainActivity main = calculate(true);
        // started consumes the result intent and builds ResultActivity from it, extras included.
        ResultActivity result = Launch.started(main, ResultActivity.class);

        assertEquals("01:30", text(result, R.id.textView));
        assertEquals("22:00", text(result, R.id.textView2));
        assertEquals("18:30", text(result, R.id.textView6));

        result.findViewById(R.id.button2).performClick();
        Intent chooser = shadowOf(result).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        String shared = send.getStringExtra(Intent.EXTRA_TEXT);
        // One line per value, a blank line, then from_app; contains allows more text before and
        // after.
        assertTrue(shared, shared.contains(result.getString(R.string.last_time) + ": 01:30\n"
                + result.getString(R.string.second_time) + ": 22:00\n"
                + result.getString(R.string.first_time) + ": 18:30\n\n"
                + result.getString(R.string.from_app)));

        // Up goes through navigateUpTo: MainActivity is started once, and the second poll finds
        // nothing more queued.
        Launch.up(result.findViewById(R.id.toolbar_2));
        Intent up = shadowOf(result).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
        assertNull(shadowOf(result).getNextStartedActivity());
        assertTrue(result.isFinishing());
    }
}
