/*
 * Drives the intro pager, the hadith page and the donation page as a user would, then reads back
 * what Robolectric recorded: the drawable resource a view was drawn from, the started intent and
 * the clipboard. pageThrough walks the five intro pages in either direction, so one set of checks
 * covers left-to-right and right-to-left layouts. Every tap on Next is followed by frames so the
 * pager's scroll settles before its current item is read.
 */
package com.cysanex.thirdofthenightcalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Jobs 5 to 7: the intro pager, the hadith page and the donation page. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    /**
     * One dot per intro page; assertPage expects exactly one of them lit.
     */
    private static final int[] INDICATORS = {R.id.intro_indicator_0, R.id.intro_indicator_1,
            R.id.intro_indicator_2, R.id.intro_indicator_3, R.id.intro_indicator_4};

    private static int drawableOf(View view) {
        // getCreatedFromResId gives the resource id the background was loaded from, which can be
        // compared with R.drawable ids.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /** Checks the shown page: its image, title and description, and that its dot alone is lit. In
     * right-to-left layouts the dots are reversed, so dot 0 is the one at the right. */
    private static void assertPage(PagerActivity intro, int position, int dot, int image, int title, int description) {
        ViewPager pager = intro.findViewById(R.id.container);
        assertEquals(position, pager.getCurrentItem());
        // Pages are looked up by the tag FragmentPagerAdapter gives its fragments, which only
        // exists for pages the pager has created.
        View page = intro.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.container + ":" + position).getView();
        assertEquals(image, drawableOf(page.findViewById(R.id.section_img)));
        assertEquals(intro.getString(title), ((TextView) page.findViewById(R.id.section_label)).getText().toString());
        assertEquals(intro.getString(description), ((TextView) page.findViewById(R.id.description_label)).getText().toString());
        for (int i = 0; i < INDICATORS.length; i++) {
            assertEquals(i == dot ? R.drawable.indicator_selected : R.drawable.indicator_unselected,
                    drawableOf(intro.findViewById(INDICATORS[i])));
        }
    }

    private static void next(PagerActivity intro, int times) {
        for (int i = 0; i < times; i++) {
            intro.findViewById(R.id.intro_btn_next).performClick();
            Launch.frames(intro);
        }
    }

    /** Pages from the welcome page at {@code first} to the last one, {@code step} a tap. */
    private static void pageThrough(PagerActivity intro, int first, int step) {
        // Left to right, first is 0 and step 1; right to left, first is 4 and step -1, so the time
        // page is position 3 and the rating page position 0, while the dots still count 0, 1, 4.
        assertPage(intro, first, 0, R.drawable.ic_launcher_third_web, R.string.welcome_title, R.string.welcome_description);
        next(intro, 1);
        assertPage(intro, first + step, 1, R.drawable.time, R.string.time_title, R.string.time_description);
        // Three more taps reach the last page; pages 2 and 3 pass unchecked.
        next(intro, 3);
        assertPage(intro, first + 4 * step, 4, R.drawable.star_large_white, R.string.rating_title, R.string.rate_description);
        // On the last page Next is gone and Finish is shown.
        assertEquals(View.GONE, intro.findViewById(R.id.intro_btn_next).getVisibility());
        assertEquals(View.VISIBLE, intro.findViewById(R.id.intro_btn_finish).getVisibility());
    }

    @Test
    public void introPagesOnAndFinishes() {
        PagerActivity intro = Launch.started(Launch.main(), PagerActivity.class);
        pageThrough(intro, 0, 1);

        intro.findViewById(R.id.intro_btn_finish).performClick();
        assertTrue(intro.isFinishing());
        // isFirstTime returns a String, "false" once the intro has been finished.
        assertEquals("false", FirstTimeHelper.isFirstTime(intro));
        // A relaunch after finishing starts no intro.
        assertNull(shadowOf(Launch.main()).getNextStartedActivity());
    }

    @Test
    @Config(qualifiers = "ar-ldrtl")
    public void rightToLeftIntroRunsBackwardsAndSkips() {
        PagerActivity intro = Launch.started(Launch.main(), PagerActivity.class);
        pageThrough(intro, 4, -1);

        // Skip is tapped after paging; it too marks the first run done.
        intro.findViewById(R.id.intro_btn_skip).performClick();
        assertTrue(intro.isFinishing());
        assertEquals("false", FirstTimeHelper.isFirstTime(intro));
    }

    @Test
    public void hadithPageShowsAndShares() {
        MainActivity main = Launch.later();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.book_icon, 0);
        HadithPage hadith = Launch.started(main, HadithPage.class);
        // innerText joins the texts under the decor view, so the check doesn't depend on which
        // view holds which string.
        String shown = shadowOf(hadith.getWindow().getDecorView()).innerText();
        assertTrue(shown.contains(hadith.getString(R.string.hadith_full)));
        assertTrue(shown.contains(hadith.getString(R.string.hadith_ref)));

        hadith.findViewById(R.id.button4).performClick();
        Intent chooser = shadowOf(hadith).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        // Hadith, reference, then the app credit with the name in doubled single quotes and the
        // store link to this package, each block after a blank line.
        assertEquals(hadith.getString(R.string.hadith_full) + "\n\n" + hadith.getString(R.string.hadith_ref) + "\n\n"
                        + hadith.getString(R.string.from_app) + " ''" + hadith.getString(R.string.app_name) + "'' "
                        + hadith.getString(R.string.on_google_play)
                        + "\n\nhttps://play.google.com/store/apps/details?id=com.cysanex.thirdofthenightcalculator",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void donationIconsCopyTheirAddresses() {
        MainActivity main = Launch.later();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.donate_button, 0);
        DonateActivity donate = Launch.started(main, DonateActivity.class);
        ClipboardManager clipboard = (ClipboardManager) donate.getSystemService(Context.CLIPBOARD_SERVICE);
        // Pairs of copy icon id and the string resource it must put on the clipboard.
        int[][] coins = {
                {R.id.Bitcoin_copy_icon, R.string.Bitcoin_address},
                {R.id.Ethereum_copy_icon, R.string.Ethereum_address},
                {R.id.Dash_copy_icon, R.string.Dash_address},
                {R.id.Stellar_copy_icon, R.string.Stellar_address},
                {R.id.Doge_copy_icon, R.string.Doge_address},
        };
        for (int[] coin : coins) {
            // Only a toast from this icon's click counts.
            ShadowToast.reset();
            donate.findViewById(coin[0]).performClick();
            // The clip's first item must equal the address exactly.
            assertEquals(donate.getString(coin[1]), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            assertTrue(ShadowToast.showedCustomToast(donate.getString(R.string.article_copied), R.id.text));
        }

        // Up goes through navigateUpTo, starting MainActivity and finishing the page.
        Launch.up(donate.findViewById(R.id.donate_toolbar));
        assertEquals(MainActivity.class.getName(), shadowOf(donate).getNextStartedActivity().getComponent().getClassName());
        assertTrue(donate.isFinishing());
    }
}
