/*
 * Resolves this package's launcher activity, runs it through its startup lifecycle under
 * Robolectric, and prints the id names of the visible buttons and the text of the latest alert
 * dialog. The test fails only if no alert dialog has been shown.
 */
package com.dordavo.demo.games.scopa;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app as a launcher would, under Robolectric, and prints what Home shows:
 * mvn -B -q test -Dtest=StartScopa
 */
@RunWith(RobolectricTestRunner.class)
public class StartScopa {

	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The first matching activity is taken; an empty result throws IndexOutOfBoundsException.
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
		launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
		// asSubclass throws ClassCastException if the resolved class is not an Activity.
		Class<? extends Activity> home = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
		// setup() runs create, start, resume and visible, so the view tree exists and dialogs
		// shown during startup are recorded.
		Activity activity = Robolectric.buildActivity(home, launch).setup().get();

		System.out.println("Started " + launcher.activityInfo.name);
		System.out.println("Buttons on screen:");
		printButtons(activity.getWindow().getDecorView());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		System.out.println("Dialog \"" + shadowOf(dialog).getTitle() + "\": " + shadowOf(dialog).getMessage());
		System.out.println("  [" + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText() + "] ["
				+ dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText() + "]");
	}

	/**
	 * Walks the tree depth-first; containers are only descended into, never printed themselves.
	 */
	private void printButtons(View view) {
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printButtons(((ViewGroup) view).getChildAt(i));
			}
		} else if (view.getId() > 0 && view.getVisibility() == View.VISIBLE && (view instanceof Button || view instanceof android.widget.ImageButton)) {
			// The id filter above skips views with no id (View.NO_ID is -1), so a real id is
			// always resolved here.
			System.out.println("  " + view.getResources().getResourceEntryName(view.getId()));
		}
	}
}
