/*
 * Checks the crash path from start to end. Once a HelpView has been set up, an exception handed to
 * the default uncaught-exception handler finishes that screen and starts ErrorHandler with the
 * stack trace as an extra. ErrorHandler's send button then opens a chooser that wraps an
 * ACTION_SEND intent carrying that same trace as its text.
 */
package com.dordavo.demo.games.scopa;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ErrorHandlerTest {

	@Test
	public void uncaughtExceptionOpensTheCrashReport() {
		// Setting up the activity is expected to replace the process-wide default handler. The
		// earlier handler is kept here and put back in the finally block, so later tests in the
		// same run do not inherit it.
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		try {
			HelpView screen = Robolectric.buildActivity(HelpView.class).setup().get();
			// The handler is called directly on the test thread, so nothing is really thrown and
			// the test process keeps running.
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("table lost"));
			assertTrue(screen.isFinishing());
			Intent crash = shadowOf(screen).getNextStartedActivity();
			assertEquals(ErrorHandler.class.getName(), crash.getComponent().getClassName());
			assertTrue(crash.getStringExtra("stackTrace").contains("table lost"));

			ErrorHandler report = Robolectric.buildActivity(ErrorHandler.class, crash).setup().get();
			report.findViewById(R.id.sendCrash).performClick();
			Intent chooser = shadowOf(report).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, mail.getAction());
			assertEquals(crash.getStringExtra("stackTrace"), mail.getStringExtra(Intent.EXTRA_TEXT));
			assertTrue(report.isFinishing());
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}
}
