/*
 * Checks speed dial. A number typed into key 5's field survives leaving and reopening the screen,
 * and key 5's call button leads through the call type chooser to a call screen showing that
 * number. Key 7, with no number, keeps the user on the speed dial screen with a toast.
 */
package com.dalromex.dbtel.features.speeddial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.dalromex.dbtel.AppRun;
import com.dalromex.dbtel.AppTest;
import com.dalromex.dbtel.R;
import com.dalromex.dbtel.dialer.CallTypeChooseActivity;
import com.dalromex.dbtel.dialer.NewCallingActivity;

import org.junit.Test;

/**
 * Speed dial from the more popup: a number kept for a key is there when the screen opens again,
 * and the key's button calls it.
 */
public class SpeedDialJobsTest extends AppTest {

	private static AppRun openSpeedDial(AppRun run) {
		run.more(R.id.more_speed_dial);
		run.screen(SpeedDialActivity.class);
		return run;
	}

	private static AppRun signedIn(String number) throws Exception {
		return AppRun.launchRegistered("48", number);
	}

	@Test
	public void numberKeptForAKeyAndCalled() throws Exception {
		AppRun run = openSpeedDial(signedIn("601000891"));
		run.type(R.id.speed_dial_5, "48221234567");
		// Leaving the screen with back stores the typed number; reopening it then reads the number
		// back.
		run.back();
		openSpeedDial(run);
		assertEquals("48221234567", run.<TextView>view(R.id.speed_dial_5).getText().toString());

		run.click(R.id.speed_dial_call_5);
		// The first call type offered by the chooser is taken.
		run.pick(run.screen(CallTypeChooseActivity.class).getListView(), 0);
		run.screen(NewCallingActivity.class);
		assertTrue(run.texts(), run.texts().contains("48221234567"));
	}

	@Test
	public void aKeyWithoutANumberSaysSo() throws Exception {
		AppRun run = openSpeedDial(signedIn("601000892"));
		run.click(R.id.speed_dial_call_7);

		run.screen(SpeedDialActivity.class);
		assertTrue(run.texts(), run.texts().contains("[toast] No number for this key"));
	}
}
