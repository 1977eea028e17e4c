package com.mibetia.dict.settings;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric in a sandbox of its own. AppSettings keeps the SharedPreferences of the first
 * application a sandbox made, while the settings screen writes through the running one's, so in a
 * shared sandbox its change listener never hears the screen. (The class left out does not exist: it
 * only makes the configuration, and so the sandbox, differ; a left-out package would not.)
 */
public class SettingsTestRunner extends RobolectricTestRunner {
	public SettingsTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquireClass("com.mibetia.dict.settings.OwnSandbox").build();
	}
}
