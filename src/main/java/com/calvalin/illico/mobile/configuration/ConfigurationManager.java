/*
 * Holds one process-wide Configuration. Initializer.init fills it from a loader, and
 * getConfiguration reads it, so init must run first.
 */
package com.calvalin.illico.mobile.configuration;

public final class ConfigurationManager {

	private static Configuration currentInstance;
	
	/**
	 * Gets the configuration.
	 * 
	 * @return the configuration
	 */
	public static Configuration getConfiguration() {
		// Any read before init throws, which makes callers depend on startup order.
		if (currentInstance == null) {
			throw new NullPointerException("ConfigurationManager need to be initialized before accessing they methods or properties.");
		} else {
			return currentInstance;
		}
	}
	
	// Non inversion of control configuration manager
	public static class Initializer
	{
		private final Configuration.Loader<?> loader;

		public Initializer(Configuration.Loader<?> loader) {
			this.loader = loader;
		}
		
		public void init()
		{
			// Each call runs the loader again and stores its result as the shared instance.
			currentInstance = loader.load();
		}
	}
}
