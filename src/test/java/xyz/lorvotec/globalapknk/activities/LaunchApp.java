/*
 * Resolves the launcher activity from the manifest, builds it with that intent, waits out the
 * splash with ActivitySplashTest.awaitSplash, and reports the first of three outcomes: a toast, an
 * update dialog, or the activity the splash opened. For a dialog it also presses the positive
 * button and prints the intent that fires.
 */
package xyz.lorvotec.globalapknk.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

// Starts the app under Robolectric, its host here, as a launcher would, and prints what the screen shows
// after the splash. Not part of the plain test run: mvn -q test -Dtest=LaunchApp
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Loading the class by name makes the run follow whatever the manifest declares as
        // launcher, instead of naming ActivitySplash.
        Activity splash = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        ActivitySplashTest.awaitSplash();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The toast is checked before the dialog, so a run that shows both prints only the toast.
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        } else if (dialog != null) {
            System.out.println("Dialog: " + ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText()
                    + "\n  " + ((TextView) dialog.findViewById(android.R.id.message)).getText());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Lets the click's work run on the main looper before the started intent is read.
            shadowOf(Looper.getMainLooper()).idle();
            Intent update = shadowOf(splash).getNextStartedActivity();
            System.out.println("Actualizar fires: " + update.getAction() + " " + update.getDataString());
        } else {
            // Prints "null" when the splash started no activity.
            System.out.println("Opened: " + shadowOf(splash).getNextStartedActivity());
        }
    }
}
