/*
 * The single test runs through JUnitCore rather than a direct call, and the result becomes the
 * process exit code. The screen is read only after the main looper has had a second of simulated
 * time, so the printout and the picture show the state after startup work has run. Texts are
 * gathered by a depth-first walk of the decor view that skips hidden subtrees.
 */
package com.cysanex.thirdofthenightcalculator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.customtabs.CustomTabsService;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as Android's launcher does, in Robolectric (the app's host here): resolves the
 * manifest's MAIN/LAUNCHER activity and starts it through that intent, prints the texts shown on
 * the screen and the activity started on top of it, and writes the screen to target/start.png.
 * Run by the README's start command; not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    public static void main(String[] args) {
        // Going through JUnitCore lets the @RunWith runner set up Robolectric's application,
        // resources and shadows first; calling start() directly would run without them.
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        // Exit code 0 only when the test passed; any failure, whose trace was printed to stderr
        // above, gives 1.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // No browser with a Custom Tabs service is installed here: binding to it fails, as on a
        // device without Chrome.
        shadowOf(RuntimeEnvironment.getApplication())
                .declareActionUnbindable(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION);
        // The package manager answers from the manifest, so launch names whichever activity
        // declares MAIN/LAUNCHER; with no such activity it is null and the next line fails.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // asSubclass throws ClassCastException if the named class is not an Activity, which ends
        // the run as a failure.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        // setup() drives create, start, postCreate, resume and visible, so the window is attached
        // and laid out before it is read below.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // One second of simulated time lets posted work run before the screen is read; tasks due
        // later stay queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        View screen = activity.getWindow().getDecorView();
        System.out.println("Started " + launcher.getSimpleName() + ". Shown on the screen:");
        printTexts(screen);
        // Only the first activity this one started is reported; any later ones stay queued in the
        // shadow.
        Intent onTop = shadowOf(activity).getNextStartedActivity();
        System.out.println("Started on top: "
                + (onTop == null ? "nothing" : onTop.getComponent().getClassName()));

        // Sized from the laid-out decor view; a view of zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // Under the native graphics mode set on the class, drawing fills the bitmap with real
        // pixels.
        screen.draw(new Canvas(bitmap));
        // A relative path resolved against the working directory; if the target folder does not
        // exist, FileOutputStream throws.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The quality value is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png);
    }

    /**
     * isShown is false when the view or any ancestor is not VISIBLE, so a hidden subtree is cut
     * off at its root; texts print in child order.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
