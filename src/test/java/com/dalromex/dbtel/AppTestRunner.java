/*
 * Gives each test method a fresh Robolectric class loader, so the app's static state starts empty
 * as in a new process, while the listed packages are left to the outer loader and keep one copy
 * and one state across all tests.
 */
package com.dalromex.dbtel;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Runs each test in a new Robolectric sandbox, which loads the app's classes anew: a new app
 * process for each test, as Android gives the app when it starts it again. The stand-in servers
 * (com.dalromex.stubs) are outside the sandbox, one for the whole run.
 */
public class AppTestRunner extends RobolectricTestRunner {

	/**
	 * Counts the configurations made; the running number makes each one differ from all before it.
	 */
	private static int processes;

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// Excluding a made-up class process.N, with N new on every call, makes each configuration
		// unequal to earlier ones, so an earlier sandbox with its loaded classes is not reused.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("com.dalromex.stubs.")
				// the XMPP client library finds its parts through ServiceLoader: one loader for all of it
				.doNotAcquirePackage("org.jivesoftware.")
				.doNotAcquirePackage("org.jxmpp.")
				.doNotAcquirePackage("org.minidns.")
				.doNotAcquireClass("process." + (++processes))
				.build();
	}
}
