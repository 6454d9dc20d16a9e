/*
 * Reaches the prompt by presetting the launch counter in the rate_app preferences instead of
 * launching thirty times. thirtiethLaunch brings each test to the open prompt; the test then
 * presses one button and checks the stored flag, the started intent or toast, and that a further
 * launch shows nothing.
 */
package com.cysanex.thirdofthenightcalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 9: the rate prompt from the 30th launch on. */
@RunWith(RobolectricTestRunner.class)
public class RatePromptTest {

    private static SharedPreferences rateApp() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("rate_app", Context.MODE_PRIVATE);
    }

    /** Launches up to the 29th, which shows nothing, then the 30th, which shows the prompt. */
    private static AlertDialog thirtiethLaunch() {
        Launch.later();
        // later() has already launched twice; overwriting the count with 28 makes the next main()
        // the 29th, with no prompt, and the one after the 30th.
        rateApp().edit().putLong("launch_count", 28).commit();
        // Clears dialogs from earlier launches so getLatestDialog only sees what follows.
        ShadowDialog.reset();
        Launch.main();
        assertNull(ShadowDialog.getLatestDialog());
        Launch.main();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void rateNowOpensTheStoreOnce() {
        AlertDialog dialog = thirtiethLaunch();
        Context context = dialog.getContext();
        TextView title = dialog.findViewById(R.id.alertTitle);
        assertEquals(context.getString(R.string.app_name), title.getText().toString());
        assertEquals(context.getString(R.string.support_app_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // assertSame relies on ResourcesCompat caching fonts, so the title must hold the same
        // Typeface instance.
        assertSame(ResourcesCompat.getFont(context, R.font.product_sans_bold), title.getTypeface());
        assertEquals(ContextCompat.getColor(context, R.color.colorPrimaryDark),
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).getCurrentTextColor());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launch.idle();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.cysanex.thirdofthenightcalculator", store.getDataString());
        // dontshowagain is set once the user chose to rate, which is why the launch below shows no
        // prompt.
        assertTrue(rateApp().getBoolean("dontshowagain", false));

        ShadowDialog.reset();
        Launch.main();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void rateNowWithoutAStoreShowsAToast() {
        AlertDialog dialog = thirtiethLaunch();
        // From here a market: intent with no matching activity throws, as on a device without a
        // store.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launch.idle();
        // The toast text is a literal, not a string resource.
        assertEquals("You have pressed Rate Now button", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noThanksClosesForGood() {
        AlertDialog dialog = thirtiethLaunch();
        // Earlier launches left intents queued; clearing them lets the assertNull below show No
        // Thanks started nothing.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Launch.idle();
        assertTrue(rateApp().getBoolean("dontshowagain", false));
        assertTrue(shadowOf(dialog).hasBeenDismissed());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        ShadowDialog.reset();
        Launch.main();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
