/*
 * Launches the app either fresh or, when the start.number property holds a colon, registered for
 * the given country code and number; it then prints the screen's texts and the path of the
 * captured picture. Native graphics mode makes the capture draw real pixels.
 */
package com.dalromex.dbtel;

import static org.junit.Assert.assertTrue;

import com.dalromex.dbtel.registration.intro.Intro;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (see README): starts the app from its launcher with the stand-ins, prints the
 * screen it shows and writes a picture of it to target/start.png. With -Dstart.number=CC:NUMBER it
 * starts signed in with an account made for that number.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest extends AppTest {

	@Test
	public void firstStartShowsTheIntro() throws Exception {
		String number = System.getProperty("start.number", "");
		AppRun run;
		if (number.contains(":")) {
			// Only the first two parts are used: "48:600000001" gives country 48 and number
			// 600000001; a value without a colon falls back to a plain launch.
			String[] parts = number.split(":");
			run = AppRun.launchRegistered(parts[0], parts[1]);
		} else {
			run = AppRun.launch();
		}
		String texts = run.texts();
		System.out.println(texts);
		File png = run.capture(new File("target/start.png"));
		System.out.println("picture: " + png.getAbsolutePath());
		// Only the plain launch must land on the intro; a signed-in start just reports what it
		// shows.
		if (!number.contains(":")) {
			assertTrue(texts, run.screen() instanceof Intro);
		}
	}
}
