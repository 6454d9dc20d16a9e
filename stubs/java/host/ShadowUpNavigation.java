package host;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Stand-in for a part of the host: Android's activity manager carries out Activity.navigateUpTo,
 * which Robolectric leaves undone. As on a device, the parent named by the up intent is started
 * again and the activity finishes; a finishing activity navigates no more. Registered in
 * robolectric.properties for the tests and the start.
 */
@Implements(Activity.class)
public class ShadowUpNavigation extends ShadowActivity {

    @Implementation
    protected boolean navigateUpTo(Intent upIntent) {
        if (realActivity.isFinishing()) {
            return false;
        }
        // Always starts upIntent anew; Android reuses a parent already in the task.
        realActivity.startActivity(upIntent);
        realActivity.finish();
        return true;
    }
}
