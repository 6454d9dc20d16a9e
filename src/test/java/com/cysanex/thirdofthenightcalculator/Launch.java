/*
 * Activities are created only when a test hands a recorded intent to start, which first checks the
 * intent's target class, so each test follows the same path of intents a device would. main and
 * later differ only in stored app state: main on a fresh install leads to the intro, while later
 * first skips it so the returned launch sees a returning user. frames and idle advance the paused
 * main looper's clock.
 */
package com.cysanex.thirdofthenightcalculator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.customtabs.CustomTabsService;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Starts the app's screens as Android does: the launcher intent, then the intents they start. */
final class Launch {

    private Launch() {
    }

    /** Starts the manifest's launcher activity through the launcher intent. */
    static MainActivity main() {
        Application app = RuntimeEnvironment.getApplication();
        // No browser with a Custom Tabs service is installed: binding to it fails as on a device.
        shadowOf(app).declareActionUnbindable(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION);
        // start then fails unless the launcher entry names MainActivity.
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), MainActivity.class);
    }

    /** A launch after the first one, whose intro was skipped. */
    static MainActivity later() {
        MainActivity first = main();
        // started throws unless the first launch queued the intro.
        Activity intro = started(first, PagerActivity.class);
        // Skipping marks the first run done, so the second main() starts no intro.
        intro.findViewById(R.id.intro_btn_skip).performClick();
        return main();
    }

    /** Starts the activity that {@code from} started last, which must be of class {@code type}. */
    static <T extends Activity> T started(Activity from, Class<T> type) {
        // Takes the oldest intent still queued on from's shadow; an earlier unconsumed start would
        // be picked instead and fail the class check.
        return start(shadowOf(from).getNextStartedActivity(), type);
    }

    private static <T extends Activity> T start(Intent intent, Class<T> type) {
        // A null intent means nothing was started; both failures print the intent so the report
        // shows what came instead.
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to be started, was " + intent);
        }
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Two seconds of looper time let work posted during startup run before the caller asserts.
        idle();
        return activity;
    }

    /** Taps a toolbar's navigation (Up) button. */
    static void up(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // Every ImageButton child is clicked; the navigation button is one, and any other
            // image button would be clicked too.
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
    }

    /** Draws frames as the host does while time passes, so that animations run to their end. */
    static void frames(Activity activity) {
        View screen = activity.getWindow().getDecorView();
        // The bitmap's pixels are thrown away; only the draw passes matter.
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        // 50 steps of 20 ms cover one second of animation time.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            screen.draw(canvas);
        }
    }

    /** Lets the main looper run. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
