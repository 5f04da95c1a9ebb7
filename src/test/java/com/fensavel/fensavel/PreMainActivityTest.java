/*
 * Covers the launch screen. With coarse location granted, it shows a progress bar and opens
 * MainActivity after a four-second delay. Without the permission, it asks for it, shows an
 * explanation first when Android says one is due, and shows the location error after a refusal.
 */
package com.fensavel.fensavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PreMainActivityTest {

    private static final String COARSE = Manifest.permission.ACCESS_COARSE_LOCATION;

    private static String messaggio(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void launcherStartsAndAfterFourSecondsOpensMainActivity() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(COARSE);
        // Resolving the package's launch intent checks that the manifest makes PreMainActivity the
        // launcher.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(PreMainActivity.class.getName(), launcher.getComponent().getClassName());
        PreMainActivity activity = Robolectric.buildActivity(PreMainActivity.class, launcher).setup().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBar).getVisibility());
        // Main looper time is advanced in two steps, 3500 ms then 500 ms, to show that the start
        // happens at 4 s and not earlier.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Finishing keeps the launch screen out of the back stack once MainActivity is up.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutPermissionAsksAndARefusalShowsTheErrorPopup() {
        PreMainActivity activity = Robolectric.buildActivity(PreMainActivity.class).setup().get();

        // No permission is granted in this test, so creating the activity requests it at once and
        // shows no dialog yet.
        assertEquals(COARSE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(ShadowDialog.getLatestDialog());

        // The result is delivered by hand, with request code 100 and a denial, because no system
        // prompt runs under Robolectric.
        activity.onRequestPermissionsResult(100, new String[]{COARSE}, new int[]{PackageManager.PERMISSION_DENIED});
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.no_localizzazione), messaggio(dialog));
    }

    @Test
    public void showsTheRationaleWhenAndroidAsksForIt() {
        // Set before the activity is built so that the check made during its creation sees true.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(COARSE, true);
        PreMainActivity activity = Robolectric.buildActivity(PreMainActivity.class).setup().get();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.richiesta_testo), messaggio(dialog));
    }
}
