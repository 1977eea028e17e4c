/*
 * Runs each test in Robolectric's sandbox but leaves every class under org.apache.http to the
 * application class loader.
 */
package com.mibetia.dict.search;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric with org.apache.http taken from the served httpclient as a whole. By default the
 * sandbox loads the few legacy org.apache.http classes android-all still has (HttpParams,
 * HttpConnectionParams, the conn.scheme and conn.ssl socket factories...) in place of
 * httpclient's own, and DefaultHttpClient then fails on any https address with
 * IncompatibleClassChangeError. Left to the application class loader, these come from
 * httpclient, which the pom lists before android-all.
 */
public class OnlineTestRunner extends RobolectricTestRunner {
	public OnlineTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// Starts from Robolectric's default configuration for the method, so the only change is
		// that one package is no longer acquired by the sandbox.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http.").build();
	}
}
