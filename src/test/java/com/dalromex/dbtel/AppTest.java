package com.dalromex.dbtel;

import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * Base of the tests that run the app (AppRun): a phone-sized screen, and a new app process for
 * each test.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {
}
