/*
 * Loader that reads the config and help_urls raw resources, in that order, into the given
 * Configuration.
 */
package com.calvalin.illico.mobile.configuration;

import android.content.Context;

import com.calvalin.illico.mobile.IllicoConfiguration;
import com.calvalin.illico.mobile.R;

import java.io.InputStream;

public class IllicoConfigurationLoader extends Configuration.Loader<IllicoConfiguration>
{

	public IllicoConfigurationLoader(Context context, final Configuration configuration)
	{
		// Both streams are opened here but read later by load, so a key in help_urls overrides the
		// same key from config.
		super(new InputStream[]{context.getResources().openRawResource(R.raw.config),
								context.getResources().openRawResource(R.raw.help_urls)},
				configuration);
	}

}
