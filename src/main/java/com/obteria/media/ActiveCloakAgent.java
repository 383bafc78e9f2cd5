/*
 * Wraps one native core that every agent in the process shares through static state, and forwards
 * most public calls to it one at a time. A constructor checks that the jar version matches the
 * native version, creates the shared ApplicationManager once, and initializes the core once, with
 * or without a telemetry listener. It then reports device details and shows a warning when the
 * version string marks a pass-stub build. The first constructor to initialize decides the
 * telemetry mode for the rest of the process. A later telemetry constructor throws if that first
 * run was without telemetry.
 */
package com.obteria.media;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.ir.app.ApplicationManager;

import java.io.IOException;

public class ActiveCloakAgent {
	public enum ActiveCloakRightsProvider {
		OBTERIA,
		THIRD_PARTY
	}

	/**
	 * Matched case-insensitively against the combined jar and native version text in isPassStub.
	 */
	private static final String PASS_STUB_TEXT = "PASS STUB";
	/**
	 * Cap checked by countContentUrl against a static counter, so it applies across all agents in
	 * the process.
	 */
	private static final int MAX_CONTENT_URLS = 10;
	static final CharSequence WARNING_TEXT = "WARNING: A development library is being used in this application. It should not be used in a Production environment.";
	/**
	 * Only ever incremented in this class; nothing shown sets it back to zero.
	 */
	private static int contentUrlCount = 0;
	private static boolean telemetryEnabled = false;
	private static boolean initialized = false;

	/**
	 * Shared by every agent; the content and bookmark managers each create their own
	 * ActiveCloakNative instead of using this one.
	 */
	static ActiveCloakNative cloakCore = new ActiveCloakNative();

	private Context context;
	private ActiveCloakDeviceIdChangedListener deviceIdListener;
	
	private static final String TAG = "ActiveCloak";
	/**
	 * Created lazily by whichever constructor runs first and then kept for the life of the
	 * process.
	 */
	private static ApplicationManager appManager = null;
	
	public ActiveCloakAgent(final Context context, final ActiveCloakDeviceIdChangedListener deviceIdListener) throws ActiveCloakException {
		this.context = context;
		this.deviceIdListener = deviceIdListener;
		
		// Runs before any initialization, so a mismatched native library fails the constructor
		// before the core is touched.
		verifyVersion();
		
		if (appManager == null) {
			try {
				appManager = new ApplicationManager("DALVIKVM", context.getApplicationContext(), null);
			} catch (Exception e) {
				// Any failure while building the ApplicationManager is rethrown as an
				// ActiveCloakException carrying only the message.
				throw new ActiveCloakException(e.getMessage());
			}
		}
		// Only the first successful construction initializes the core; later agents reuse it
		// whatever listener they were given.
		if (!initialized) {
			try {
				cloakCore.initialize(context);
				reportDeviceInfo(context);
			} catch (IOException e) {
				throw new ActiveCloakException(e.getMessage());
			}
			// Set only after initialize and reportDeviceInfo succeed, so a failure leaves it false
			// and the next construction retries.
			initialized = true;
			// Records non-telemetry mode; the telemetry constructor checks this to decide whether
			// to throw.
			telemetryEnabled = false;
		}
		// Runs on every construction, not only the initializing one, so each new agent can show
		// the warning again.
		showWarning(context);
	}

	public ActiveCloakAgent(final Context context, final ActiveCloakDeviceIdChangedListener deviceIdListener, final ActiveCloakSendUrlRequestListener telemetryListener, final String jasResponse) throws ActiveCloakException {
		this.context = context;
		this.deviceIdListener = deviceIdListener;
		
		verifyVersion();
		
		if (appManager == null) {
			try {
				appManager = new ApplicationManager("DALVIKVM", context.getApplicationContext(), null);
			} catch (Exception e) {
				throw new ActiveCloakException(e.getMessage());
			}
		}
		if (!initialized) {
			try {
				// The caller's listener is wrapped together with this agent, and jasResponse is
				// passed straight to the core.
				cloakCore.initializeWithListener(context, new TelemetryUrlRequestHandler(this, telemetryListener), jasResponse);
				reportDeviceInfo(context);
			} catch (IOException e) {
				throw new ActiveCloakException(e.getMessage());
			}
			initialized = true;
			telemetryEnabled = true;
		} else {
			/* the agent was already initialized without telemetry */
			if (!telemetryEnabled) {
				// Reached when the core was already initialized by the plain constructor; if it
				// was initialized with telemetry, construction simply continues.
				throw new ActiveCloakException("Attempt to construct agent with telemetry after agent has already been initialized without it");
			}
		}
		showWarning(context);
	}

	private void verifyVersion() throws ActiveCloakException {
		/* check that java and native library version numbers match */
		String jarVersionString = version.VERSION;
		String libVersionString = cloakCore.getLastError();
		String libPrefixString = "CWS:";
		int libPrefixIndex = libVersionString.indexOf(libPrefixString);
		libVersionString = libVersionString.substring(libPrefixIndex + libPrefixString.length());
		libVersionString = libVersionString.substring(0, jarVersionString.length());
		if (!jarVersionString.equals(libVersionString)) {
			throw new ActiveCloakException("Java library's version does not match native library's version!");
		}
	}

	public static String getVersionString() throws ActiveCloakException {
		// isPassStub scans this combined string, so the pass-stub marker may come from either
		// part.
		return "Jar: " + version.VERSION + " -- " + cloakCore.getLastError();
	}

	public static void setEnableSke(boolean enableSke) throws ActiveCloakException {
		// True is sent as 1 and false as 0 for parameter 28 of the shared core.
		cloakCore.setParameter(28, enableSke ? 1 : 0);
	}

	public static void setRightsProvider(ActiveCloakRightsProvider rightsProvider) throws ActiveCloakException {
		// Only OBTERIA maps to 1; THIRD_PARTY and null both map to 0.
		int rightsProviderValue = (rightsProvider == ActiveCloakRightsProvider.OBTERIA) ? 1 : 0;
		cloakCore.setParameter(30, rightsProviderValue);
	}
	
	/**
	 * Returns null when the agent was built with a non-Activity context, such as the application
	 * context.
	 */
	protected Activity getActivity() {
		if (context instanceof Activity)
			return (Activity) context; 
		return null;
	}

	void reportDeviceInfo(Context context) {
		TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		// The last argument is true unless the TelephonyManager reports PHONE_TYPE_NONE.
		cloakCore.setFlag(Build.BRAND, 
			 Build.MANUFACTURER + " " + Build.MODEL, 
			 Build.VERSION.RELEASE, 
			 telManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE ? false : true);
	}
	
	public void addHttpHeaders(String headers) throws ActiveCloakException {
		// Passes the header string unchanged to the core's clearKey.
		cloakCore.clearKey(headers);
	}

	protected void logWarning() throws ActiveCloakException {
		Log.w(TAG, WARNING_TEXT.toString());
	}

	/**
	 * Displays a warning if a pass stub library is in use.
	 **/
	protected void showWarning(Context context) throws ActiveCloakException {
		if (isPassStub()) {
      			try{
				// An Activity context gets the toast posted to its UI thread; any other context
				// shows it directly on the calling thread.
				if(context instanceof Activity) {
	 				final Activity _activity = (Activity)context;
					_activity.runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(_activity, WARNING_TEXT, Toast.LENGTH_LONG).show();
						}
					});	
		    		} else {
						Toast.makeText(context, WARNING_TEXT, Toast.LENGTH_LONG).show();
				} 
			} catch (Exception e ) {				
			}
			// Runs even when showing the toast threw, because that exception is caught and ignored
			// above.
			logWarning();
		}
	}

	protected boolean isPassStub() throws ActiveCloakException {
		boolean result= false;
		final String verison = getVersionString();
		// An empty version string throws here instead of returning false.
		if (verison!= null && verison.length() > 0) {
	    	result= verison.toLowerCase().contains(PASS_STUB_TEXT.toLowerCase());
		} else {
				throw new ActiveCloakException("Version String not found.");
		}
		return result;
	}

	public void clearHTTPHeaders() throws ActiveCloakException {
		cloakCore.flushState();
	}

	protected void countContentUrl() throws ActiveCloakException {
		/* Only allow max content urls */
		if (contentUrlCount++ >= MAX_CONTENT_URLS) {
			throw new ActiveCloakException("The pass stub allows a maximum of " + MAX_CONTENT_URLS + " content URLs per invocation. Restart your application to reset the counter.");
		}
	}

	
	
	public boolean defaultSendUrlRequest(ActiveCloakSendUrlRequestReason reason, String message, String slot, byte[] response) throws ActiveCloakException {
		try {
			// The reason argument is not passed on; the method either returns true or rethrows the
			// core's exception unchanged.
			cloakCore.storeData(0L, message, slot, response);
			return true;
		} catch (ActiveCloakException e) {
			throw e;
		}
	}
	
	public void deleteAllEntitlements() throws ActiveCloakException {
		cloakCore.terminate();
	}

	public void deleteLicenseStore() throws ActiveCloakException {
		cloakCore.shutdown();
	}

	public void dumpPerfReport() throws ActiveCloakException {
		// dumpPerfReport passes false to setEnabled, and resetPerfReport below passes true.
		cloakCore.setEnabled(false);
	}

	public String getDeviceId() throws ActiveCloakException {
		// Each call wraps the stored listener and this agent in a new forwarder; the second
		// argument to the core is null.
		return cloakCore.queryValue(new DeviceIdChangedForwarder(this, deviceIdListener), null);
	}
	
	public String getHttpHeaders() throws ActiveCloakException {
	   return cloakCore.getSessionInfo();
	}

	public String getProvisioningData() throws ActiveCloakException {
		return cloakCore.getVersionString();
	}
	
	public String getSessionInfo() throws ActiveCloakException {
	 	return cloakCore.getStatus();
	}

	public String getSessionInfoHeader() throws ActiveCloakException {
		// Returns exactly what getSessionInfo returns.
		return getSessionInfo();
	}

	public boolean isProvisioned() throws ActiveCloakException {
		return cloakCore.isReady();
	}

	public void processUrlResponse(byte[] data) throws ActiveCloakException {
		try {
			cloakCore.writeBytes(0L, data);
		} catch (ActiveCloakException e) {
			throw e;
		}
	}

	public void provision(byte[] provisionData) throws ActiveCloakException {
		cloakCore.writeData(provisionData);
	}

	public void resetPerfReport() throws ActiveCloakException {
		cloakCore.setEnabled(true);
	}

	public void restore() throws ActiveCloakException {
		// Writes an empty array, unlike revoke, which writes null. It then re-initializes the core
		// without a telemetry listener and leaves the static initialized and telemetry flags
		// unchanged.
		cloakCore.writeData(new byte[0]);
		try {
			cloakCore.initialize(context);
		} catch (IOException e) {
			throw new ActiveCloakException(e.getMessage());
		}
	}

	public void revoke() throws ActiveCloakException {
		cloakCore.writeData(null);
	}

	public void setSessionInfo(String sessionInfo) throws ActiveCloakException {
		cloakCore.deleteItem(sessionInfo);
	}

	public void setSessionInfo(String sessionId, String ticket) throws ActiveCloakException {
		// Does nothing when both values are null or empty. For example, sessionId "abc" with a
		// null ticket produces "Cookie:MAN=SessionId=abc&Ticket=", with null treated as empty.
		if ((sessionId != null && sessionId.length() > 0) || (ticket != null && ticket.length() > 0)) {
			String sessionInfoValue = "Cookie:" + "MAN=SessionId=" + (sessionId == null ? "" : sessionId) + "&Ticket=" + (ticket == null ? "" : ticket);
			setSessionInfo(sessionInfoValue);
		}
	}

	public boolean telemetryState() throws ActiveCloakException {
		// Reports whether slot 1 of the core is set.
		return cloakCore.isSlotSet(1);
	}
}
