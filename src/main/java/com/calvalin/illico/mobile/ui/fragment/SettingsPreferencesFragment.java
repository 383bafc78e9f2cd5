/*
 * Settings screen built from an XML preference resource: four checkboxes for streaming and HD
 * options, an authentication entry, and three server URL fields that appear only when the
 * configuration enables a custom server. Each checkbox reads its state from PreferencesHelper and
 * writes the new checked state back on click. While resumed, a receiver listens for login and
 * logout broadcasts; it refreshes the authentication entry and, when the user is signed out, goes
 * back to the home screen. Changing the custom server saves it and runs an init query in the
 * background; that query stores the returned URLs and clears the cache, and if it fails the saved
 * server is cleared.
 */
package com.calvalin.illico.mobile.ui.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.velsadex.persistence.CacheAwareCursorDecorator;
import com.calvalin.illico.mobile.IllicoConfiguration;
import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.cache.CacheManager;
import com.calvalin.illico.mobile.prefs.AuthenticationPreference;
import com.calvalin.illico.mobile.prefs.PreferencesHelper;
import com.calvalin.illico.mobile.ui.AuthenticationBroadcastReceiver;
import com.calvalin.illico.mobile.ui.navigation.NavigationHelper;
import com.calvalin.illico.mobile.util.Utils;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("deprecation")
public class SettingsPreferencesFragment extends PreferenceFragment
		implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Set to true when a login or logout broadcast finds the user signed out; nothing in this
	 * class sets it back to false.
	 */
	public boolean isJustDisconnected = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The resource must be loaded before the setters below, because they look up preferences
		// by key and cast the results.
		addPreferencesFromResource(R.xml.settings_preferences);

		setOnlyWifiStreamPref();
		setWarnMeOn3G();
		setWifiHD();
		setMobileHD();
		setCustomPref();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		// The top padding is set to the action bar height, so the settings list starts below it.
		v.setPadding(v.getPaddingLeft(), getResources().getDimensionPixelSize(R.dimen.abc_action_bar_default_height), v.getPaddingRight(), v.getPaddingBottom());

		if (v != null) {
			ListView lv = (ListView) v.findViewById(android.R.id.list);
			lv.setPadding(0, 0, 0, 0);
			lv.setDivider(getResources().getDrawable(R.drawable.settings_divider));
		}
		return v;
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// One receiver is registered for both filters, and the single unregisterReceiver call in
		// onPause removes both registrations.
		getActivity().registerReceiver(receiver, AuthenticationBroadcastReceiver.newLoginIntentFilter());
		getActivity().registerReceiver(receiver, AuthenticationBroadcastReceiver.newLogoutIntentFilter());
		PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		getActivity().unregisterReceiver(receiver);

		PreferenceManager.getDefaultSharedPreferences(
				getActivity().getApplicationContext()).unregisterOnSharedPreferenceChangeListener(this);
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			updateAuthenticationPreference();
		}
	};

	/**
	 * Runs for every login and logout broadcast received while the fragment is resumed.
	 */
	private void updateAuthenticationPreference() {
		final AuthenticationPreference authenticate = (AuthenticationPreference) getPreferenceScreen().findPreference("authentication");
		authenticate.setAuthenticationState();

		if(!PreferencesHelper.isAuthenticated(getActivity())) {
			isJustDisconnected = true;
			NavigationHelper.navigateToHomeScreen(getActivity());
		}
	}

	private void setOnlyWifiStreamPref() {
		final CheckBoxPreference onlyWifiStream = (CheckBoxPreference) getPreferenceScreen().findPreference("wifi");
		// Each checkbox below follows the same pattern: its initial state comes from
		// PreferencesHelper, and returning true from the click listener marks the click as handled
		// after the new state is saved.
		onlyWifiStream.setChecked(PreferencesHelper.isOnlyWifiStreaming(getActivity()));
		onlyWifiStream.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				PreferencesHelper.setOnlyWifiStreaming(getActivity(), ((CheckBoxPreference) preference).isChecked());
				return true;
			}
		});
	}

	private void setWarnMeOn3G() {
		final CheckBoxPreference warnMeOn3g = (CheckBoxPreference) getPreferenceScreen().findPreference("warn_me_on_3g");
		warnMeOn3g.setChecked(PreferencesHelper.isWarnMeOn3G(getActivity()));
		warnMeOn3g.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				PreferencesHelper.setWarnMeOn3G(getActivity(), ((CheckBoxPreference) preference).isChecked());
				return true;
			}
		});
	}

	private void setWifiHD() {
		final CheckBoxPreference wifiHD = (CheckBoxPreference) getPreferenceScreen().findPreference("wifi_hd");
		wifiHD.setChecked(PreferencesHelper.isWifiHD(getActivity()));
		wifiHD.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				PreferencesHelper.setWifiHD(getActivity(), ((CheckBoxPreference) preference).isChecked());
				return true;
			}
		});
	}

	private void setMobileHD() {
		final CheckBoxPreference mobileHD = (CheckBoxPreference) getPreferenceScreen().findPreference("mobile_hd");
		mobileHD.setChecked(PreferencesHelper.isMobileHD(getActivity()));
		mobileHD.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				PreferencesHelper.setMobileHD(getActivity(), ((CheckBoxPreference) preference).isChecked());
				return true;
			}
		});
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
	}

	private void setCustomPref() {
		final EditTextPreference customServer = (EditTextPreference) getPreferenceScreen().findPreference("customServer");
		final EditTextPreference enpPvrServer = (EditTextPreference) getPreferenceScreen().findPreference("enpPvrServer");
		final EditTextPreference enpEpgServer = (EditTextPreference) getPreferenceScreen().findPreference("enpEpgServer");
		// When custom servers are disabled, all three URL fields are removed from the screen.
		if(IllicoConfiguration.getInstance().getEnableCustomServer()) {
			customServer.setTitle(R.string.custom_server_label);
			customServer.setText(IllicoConfiguration.getInstance().getBasePath());
			customServer.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					// Returning false rejects the edit, so the field keeps its old text; the
					// change is accepted only for a non-empty URL that differs from the current
					// base path, and only while the fragment is attached.
					boolean isFilled = false;
					if(getActivity() != null) {
						final ProgressDialog progressDialog = new ProgressDialog(getActivity());
						// The context is captured now because getActivity() may return null by the
						// time the background work runs.
						final Context context = getActivity();
						final String customServerUrl = String.valueOf(newValue);
						if(!TextUtils.isEmpty(customServerUrl) && !customServerUrl.equals(IllicoConfiguration.getInstance().getBasePath())) {
							// The new server is saved before the init query runs; if the query
							// fails, onPostExecute saves null in its place.
							PreferencesHelper.saveCustomServer(getActivity().getApplicationContext(), String.valueOf(newValue));
							new AsyncTask<Void, Void, Exception>() {
								@Override
								protected void onPreExecute() {
									progressDialog.setMessage(getString(R.string.loading));
									progressDialog.setIndeterminate(true);
									// The dialog cannot be cancelled, so the screen stays blocked
									// until onPostExecute dismisses it.
									progressDialog.setCancelable(false);
									progressDialog.show();
								}

								@Override
								protected Exception doInBackground(Void... arg0) {
									Exception result = null;
									final String deviceId = PreferencesHelper.getDeviceId(context);
									final StringBuilder url = new StringBuilder();
									url.append("content://com.calvalin.illico.mobile.provider.delegate.InitContentProvider/init");
									// The init URI carries the stored device id and the hardware
									// serial number as query parameters.
									url.append("?deviceId=").append(deviceId)
									.append("&deviceHint=").append(Build.SERIAL);

									Cursor cursor = context.getContentResolver().query(Uri.parse(url.toString()), null,null,null,null);
									final CacheAwareCursorDecorator.CacheAwareCursorHelper helper = new CacheAwareCursorDecorator.CacheAwareCursorHelper(cursor);
									// A cache error becomes the task's result; otherwise each
									// column of the first row is stored by column name, so columns
									// named a and b give the map {a: value of a, b: value of b}.
									if(helper.hasCacheErrors()) {
										result = helper.getCacheException();
									} else {
										// A null cursor saves no URLs, clears no cache and returns
										// null, so it counts as success.
										if(cursor != null) {
											if(cursor.moveToNext()) {
												Map<String, String> urls = new HashMap<String, String>();
												final String[] names = cursor.getColumnNames();
												for(final String name : names) {
													urls.put(name, cursor.getString(cursor.getColumnIndex(name)));
												}
												PreferencesHelper.saveUrls(context, urls);
											}
											cursor.close();
											// The cache is cleared only after a non-null cursor
											// has been read and closed.
											CacheManager.getInstance(context).clearCache(context);
										}
									}

									return result;
								}

								@Override
								protected void onPostExecute(Exception result) {
									try {
										if(progressDialog != null && progressDialog.getContext() != null) {
											if(progressDialog.isShowing()) {
												progressDialog.dismiss();
											}
										}

										// On failure the custom server is cleared and an error
										// dialog is shown, but only while the fragment is still
										// attached.
										if(result != null) {
											if(getActivity() != null) {
												PreferencesHelper.saveCustomServer(getActivity().getApplicationContext(), null);
												Utils.displayDialog(context, "", getString(R.string.custom_server_error), null);
											}
										}
									} catch (Exception e) {
										// Any exception thrown while dismissing the dialog or
										// reporting the error is logged rather than rethrown.
										Log.e(SettingsPreferencesFragment.class.getSimpleName(), "Caught exception " + e.toString());
									}
								}
							}.execute();
							isFilled = true;
						}
					}
					return isFilled;
				}
			});
			
			enpPvrServer.setTitle(R.string.enp_pvr_server_label);
			enpPvrServer.setText(IllicoConfiguration.getInstance().getEnpPvrPath());
			enpPvrServer.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {					
					// Same acceptance rule as the custom server, but the URL is only saved, with
					// no init query and no cache clearing.
					boolean isFilled = false;					
					if(getActivity() != null) {					
						final String enpPvrServerUrl = String.valueOf(newValue);
						if(!TextUtils.isEmpty(enpPvrServerUrl) && !enpPvrServerUrl.equals(IllicoConfiguration.getInstance().getEnpPvrPath())) {
							PreferencesHelper.saveEnpPvrServer(getActivity().getApplicationContext(), String.valueOf(newValue));
							isFilled = true;
						}
					}
					return isFilled;
				}
			});
			
			enpEpgServer.setTitle(R.string.enp_epg_server_label);
			// The EPG field repeats the PVR field's logic against the EPG path.
			enpEpgServer.setText(IllicoConfiguration.getInstance().getEnpEpgPath());
			enpEpgServer.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {					
					boolean isFilled = false;					
					if(getActivity() != null) {					
						final String enpEpgServerUrl = String.valueOf(newValue);
						if(!TextUtils.isEmpty(enpEpgServerUrl) && !enpEpgServerUrl.equals(IllicoConfiguration.getInstance().getEnpEpgPath())) {
							PreferencesHelper.saveEnpEpgServer(getActivity().getApplicationContext(), String.valueOf(newValue));
							isFilled = true;
						}
					}
					return isFilled;
				}
			});
			
		} else {
			getPreferenceScreen().removePreference(customServer);
			getPreferenceScreen().removePreference(enpPvrServer);
			getPreferenceScreen().removePreference(enpEpgServer);			
		}
	}
}
