package com.calvalin.illico.mobile.configuration;

import android.content.res.Resources;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public abstract class Configuration {

	protected final Properties properties = new Properties();
	
	/**
	 * Return the property for the given key.<br/>
 	 * @param key the key
	 * @return the value in question
	 */
	protected final String getProperty(final String key) {
		return properties.getProperty(key);
	}
	
	/**
	 * Return the property for the given key and formatted w/ the given parameter.<br/>
	 * @param key the key
	 * @param parameters the parameter to add to the message formatting
	 * @return the value in question
	 */
	protected final String getProperty(final String key, final Object... parameters) {
		String message = null;
		try {
			// With no parameters the raw value is returned unformatted, so apostrophes and braces
			// are kept literally; with parameters MessageFormat rules apply.
			message = parameters.length == 0 ? getProperty(key) : MessageFormat.format(getProperty(key), parameters);
		} catch(final Exception e) {
			//Nothing to do
		}
		return message;
	}

	/**
	 * Set the property to the given value for the given key.
	 * @param key the key
	 * @param value the value
	 */
	public void setProperty(String key, String value) {
		// don't update properties if the key or value is null
		if(key != null && value != null)
			this.properties.setProperty(key, value);
	}
	
	public static class Loader<T extends Configuration>
	{
		private final List<InputStream> rawResources = new ArrayList<InputStream>();
		private final Configuration configuration;
		
		public Loader(InputStream[] rawResources, final Configuration configuration)
		{
			// Streams are kept in order; later streams override keys from earlier ones when
			// loaded.
			for (InputStream rawResource : rawResources)
			{
				this.rawResources.add(rawResource);
			}
			this.configuration = configuration;
		}
		
		@SuppressWarnings("unchecked")
		public T load()
		{
			try {

				// A failure on one stream stops loading the remaining ones, and the partly filled
				// configuration is still returned.
				for (InputStream rawResource : rawResources)
				{
					configuration.properties.load(rawResource);
				}
			} catch (Resources.NotFoundException notFoundException) {
				Log.e(Configuration.class.getSimpleName(), "Did not find raw resource: "+notFoundException);
			} catch (IOException ioException) {
				Log.e(Configuration.class.getSimpleName(), "Failed to open config property file");
			}
			// Unchecked cast: the passed configuration must really be of type T.
			return (T) configuration;
		}
	}
}
