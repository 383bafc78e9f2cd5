/*
 * Wraps a native library behind package-level Java methods: the static initializer picks and loads
 * one library variant for this CPU and Android release, and most instance methods pass their
 * arguments straight to a private native method. Before the native side starts, initialize or
 * initializeWithListener records the application context, and extractAssets copies bundled data
 * files into the app's files directory. Those files are refreshed when a version marker, written
 * with a device fingerprint, no longer matches. The context, storage names and marker header are
 * static and shared by all instances. The server host and port belong to each instance and reach
 * native code only through acquireLicense.
 */
package com.obteria.media;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class ActiveCloakNative
{
  /**
   * Asset folder whose files extractAssets copies; files other than jac_store.dat are opened as
   * storageDir + "/" + name.
   */
  private static String storageDir;
  /**
   * Application context shared by all instances; set on the first initialize or
   * initializeWithListener call, and dereferenced by extractAssets, so it must be set before
   * extraction runs.
   */
  private static Context appContext;
  /**
   * Four-byte header written at the start of the version marker file and compared on each
   * extractAssets call.
   */
  private static byte[] storeHeader;
  private static int versionFileMinSize;
  private static String versionFileName;
  /**
   * Server host and port handed to the native side by acquireLicense; they stay empty and 0 until
   * setServer is called.
   */
  private String serverHost = "";
  private int serverPort = 0;

  /**
   * Private native entry points; the package methods below are their only Java callers, and
   * several of those fill the listener-data arguments with null.
   */
  private native AcquisitionResult a(String assetId, RequestSender requestSender, Object requestSenderData, EventCallback eventCallback, Object eventCallbackData, String assetUri, String host, int port, String contentType) throws ActiveCloakException;
  private native void a(String assetId, RequestSender requestSender, Object requestSenderData, EventCallback eventCallback, Object eventCallbackData, String requestId) throws ActiveCloakException;
  private native void a(String filesDir, String deviceId, RequestSender requestSender, String port, Context context) throws ActiveCloakException;
  private native String aa(String name) throws ActiveCloakException;
  private native ActiveCloakContentHeaderInfo ab(String id) throws ActiveCloakException;
  private native int ac(String name) throws ActiveCloakException;
  private native void ad(EventCallback listener, Object listenerData) throws ActiveCloakException;
  private native ActiveCloakContentLicenseRights ae(String id, int pack) throws ActiveCloakException;
  private native void af() throws ActiveCloakException;
  private native IntHolder ag(String assetId, DownloadListener listener) throws ActiveCloakException;
  private native void ah(int id) throws ActiveCloakException;
  private native boolean ai(int identifier, String first, long firstValue, String second, long secondValue, String third) throws ActiveCloakException;
  private native void aj(int index, String value) throws ActiveCloakException;
  private native void ak(int slot) throws ActiveCloakException;
  private native void al(int flags, String content) throws ActiveCloakException;
  private native void am(int slot, String value) throws ActiveCloakException;
  private native void an(long handle, String value) throws ActiveCloakException;
  private native String ao(long handle) throws ActiveCloakException;
  private native List ap(long handle) throws ActiveCloakException;
  private native List b(long handle, long identifier) throws ActiveCloakException;
  private native void b(int index, long value);
  private native void b(String requestId, long entry, long end, int state) throws ActiveCloakException;
  private native void b(String assetId, RequestSender requestSender, Object requestSenderData, EventCallback eventCallback, Object eventCallbackData, String requestId) throws ActiveCloakException;
  private native void b(String assetId, String keyId, String initData, long duration, List links, List signatures, ArrayList onlineLicences, ArrayList offlineLicences) throws ActiveCloakException;
  private native void b(String key, String section, String property, boolean flag);
  private native void c(long handle) throws ActiveCloakException;
  private native void c(long handle, String value) throws ActiveCloakException;
  private native void d(String assetId, RequestSender requestSender, Object requestSenderData, EventCallback eventCallback, Object eventCallbackData, String requestId) throws ActiveCloakException;
  private native String e(String name, int value) throws ActiveCloakException;
  private native void e() throws ActiveCloakException;
  private native String f() throws ActiveCloakException;
  private native void f(String name, int value) throws ActiveCloakException;
  private native int g(long handle) throws ActiveCloakException;
  private native void h();
  private native long i(long handle) throws ActiveCloakException;
  private native void j() throws ActiveCloakException;
  private native long k(long handle) throws ActiveCloakException;
  private native void k(int slot) throws ActiveCloakException;
  private native String l(int id) throws ActiveCloakException;
  private native void l() throws ActiveCloakException;
  private native void l(String name) throws ActiveCloakException;
  private native void m(int slot) throws ActiveCloakException;
  private native void m(long handle, Object extra, String url, String contentType, byte[] data, int offset, int length) throws ActiveCloakException;
  private native void m(String id) throws ActiveCloakException;
  private native int n(String name) throws ActiveCloakException;
  private native boolean n(int slot) throws ActiveCloakException;
  private native boolean n(long handle) throws ActiveCloakException;
  private native ActiveCloakOutputRestrictions o(long handle) throws ActiveCloakException;
  private native boolean o(String name) throws ActiveCloakException;
  private native int p(String name) throws ActiveCloakException;
  private native void p(boolean enabled) throws ActiveCloakException;
  private native long q(String name) throws ActiveCloakException;
  private native void q(int first, int second) throws ActiveCloakException;
  private native void qq(int index, long value) throws ActiveCloakException;
  private native ActiveCloakContentMetadata r(String uri) throws ActiveCloakException;
  private native String r(long handle) throws ActiveCloakException;
  private native void r(String assetId, String server, String jwt, RequestSender requestSender, Object requestSenderData, EventCallback eventCallback, Object eventCallbackData, String requestId) throws ActiveCloakException;
  private native void s(long handle);
  private native String t(ContentRequest request, DeviceIdentity identity) throws ActiveCloakException;
  private native List t(long handle) throws ActiveCloakException;
  private native void u(long handle, byte[] data, int offset, int length) throws ActiveCloakException;
  private native String v() throws ActiveCloakException;
  private native int w(int slot) throws ActiveCloakException;
  private native String w() throws ActiveCloakException;
  private native long ww(int slot) throws ActiveCloakException;
  private native String x() throws ActiveCloakException;
  private native void y() throws ActiveCloakException;
  private native void y(byte[] data, int offset, int length) throws ActiveCloakException;
  private native void z();

	// Loads the first native library that is available, most specific variant first
	 static
	{
		boolean keystoreLoaded = false;
		// Null when cpuinfo gives neither an x86 vendor match nor a usable CPU architecture; in
		// that case only the generic names are tried.
		String[] abis = ActiveCloakNative.getCpuAbis();
		List names = new ArrayList();

		if (abis != null && abis.length > 0)
		{
			String codename;

			// Device-specific names come first: abis {armv7, armv6, armv5} on a 4.2 release give
			// cws_ps_jb_armv7, cws_ps_jb_armv6 and cws_ps_jb_armv5. Entries containing x86 are
			// skipped, so an x86 device falls straight to the generic names.
			for (String code : abis)
			{
				if (!code.contains("x86"))
				{
					codename = "cws_ps_" + ActiveCloakNative.getAndroidCodename() + "_" + code;
					names.add(codename);
				}
			}
		}

		// SDK level 16 splits the release-specific fallbacks: below it cws_ps_4_0_3 is added,
		// otherwise cws_ps_4_1.
		if (Build.VERSION.SDK_INT < 16)
		{
			names.add("cws_ps_4_0_3");
		}
		else
		{
			names.add("cws_ps_4_1");
		}

		names.add("cws_ps");

		// The same sequence is repeated with the cws_ prefix, so every cws_ps_ candidate is tried
		// before any cws_ one.
		if (abis != null && abis.length > 0)
		{
			String codename;

			for (String with : abis)
			{
				if (with.contains("x86"))
				{
					continue;
				}

				codename = "cws_" + ActiveCloakNative.getAndroidCodename() + "_" + with;
				names.add(codename);
			}
		}

		if (Build.VERSION.SDK_INT < 16)
		{
			names.add("cws_4_0_3");
		}
		else
		{
			names.add("cws_4_1");
		}

		names.add("cws");

		// The first name that loads wins and the rest are skipped; each UnsatisfiedLinkError just
		// moves on to the next candidate.
		for (Object obj : names)
		{
			String name = (String)obj;

			try
			{
				System.loadLibrary(name);
				keystoreLoaded = true;
				break;
			}
			catch (UnsatisfiedLinkError ex)
			{
			}
		}

		// If no candidate loaded, class initialization fails with UnsatisfiedLinkError, so none of
		// the native methods can be reached.
		if (!keystoreLoaded)
		{
			throw new UnsatisfiedLinkError();
		}

		// The static storage fields are set only after a library has loaded.
		ActiveCloakNative.storageDir = "data";
		ActiveCloakNative.storeHeader = new byte[] { 2, 0, 0, 0 };
		ActiveCloakNative.versionFileName = "ac_version.$$$";
		// 15 is the fingerprint length ("IR" plus 13 digits), so a marker must hold at least 4 +
		// 15 = 19 bytes to be read.
		ActiveCloakNative.versionFileMinSize = 15 + ActiveCloakNative.storeHeader.length;
	}

	ActiveCloakNative()
	{
	}

	/**
	 * Sets the shared context if unset, copies the bundled data files, then starts the native side
	 * with the files directory and the device fingerprint; the request sender, port and context
	 * arguments are passed as null.
	 */
	void initialize(Context context) throws ActiveCloakException, IOException
	{
		// Only the first context is kept; later calls reuse it even when given a different
		// context.
		if (ActiveCloakNative.appContext == null)
		{
			ActiveCloakNative.appContext = context.getApplicationContext();
		}

		// Extraction must follow the appContext assignment, since it reads assets and the files
		// directory through that field.
		ActiveCloakNative.extractAssets(0);
		String id = ActiveCloakNative.getDeviceFingerprint();
		a(context.getFilesDir().getAbsolutePath(), id, null, null, null);
	}

	/**
	 * Follows the same sequence as initialize, but gives the native side the request sender, the
	 * port string and the shared application context rather than the context passed in.
	 */
	void initializeWithListener(Context context, RequestSender requestor, String port) throws ActiveCloakException, IOException
	{
		if (ActiveCloakNative.appContext == null)
		{
			ActiveCloakNative.appContext = context.getApplicationContext();
		}

		ActiveCloakNative.extractAssets(0);
		String id = ActiveCloakNative.getDeviceFingerprint();
		a(context.getFilesDir().getAbsolutePath(), id, requestor, port, ActiveCloakNative.appContext);
	}

	void terminate()
	{
		h();
	}

	void shutdown()
	{
		z();
	}

	public void reset() throws ActiveCloakException
	{
		y();
	}

	void clearAll() throws ActiveCloakException
	{
		e();
	}

	/**
	 * Calls the int overload of n with slot 0, the same call isSlotSet(0) makes.
	 */
	boolean isReady() throws ActiveCloakException
	{
		return n(0);
	}

	String getStatus() throws ActiveCloakException
	{
		return f();
	}

	void flushState() throws ActiveCloakException
	{
		j();
	}

	void checkIntegrity() throws ActiveCloakException
	{
		l();
	}

	void refresh() throws ActiveCloakException
	{
		af();
	}

	void writeData(byte[] newData) throws ActiveCloakException
	{
		y(newData, newData != null ? newData.length : 0, newData != null ? newData.length : 0);
	}

	void writeBytes(long handle, byte[] data) throws ActiveCloakException
	{
		u(handle, data, data == null ? 0 : data.length, data != null ? data.length : 0);
	}

	public String getVersionString() throws ActiveCloakException
	{
		return x();
	}

	List getListByHandle(long handle) throws ActiveCloakException
	{
		return this.ap(handle);
	}

	List getEntryList(long handle) throws ActiveCloakException
	{
		return this.t(handle);
	}

	int getHandleStatus(long handle) throws ActiveCloakException
	{
		return g(handle);
	}

	String getHandleName(long handle) throws ActiveCloakException
	{
		return ao(handle);
	}

	ActiveCloakContentMetadata getContentMetadata(String uri) throws ActiveCloakException
	{
		return r(uri);
	}

	boolean isHandleValid(long handle) throws ActiveCloakException
	{
		return this.n(handle);
	}

	void dispose(long handle)
	{
		s(handle);
	}

	long getHandleSize(long handle) throws ActiveCloakException
	{
		return i(handle);
	}

	long getLongValue(long handle) throws ActiveCloakException
	{
		return this.k(handle);
	}

	public String getSessionInfo() throws ActiveCloakException
	{
		return w();
	}

	String getStringByHandle(long handle) throws ActiveCloakException
	{
		return r(handle);
	}

	String getStringProperty(String name) throws ActiveCloakException
	{
		return aa(name);
	}

	boolean isSlotSet(int slot) throws ActiveCloakException
	{
		return n(slot);
	}

	int getSlotState(int slot) throws ActiveCloakException
	{
		return w(slot);
	}

	long getSlotLong(int slot) throws ActiveCloakException
	{
		return ww(slot);
	}

	int getKeyCode(String name) throws ActiveCloakException
	{
		return ac(name);
	}

	int getResultCode(String name) throws ActiveCloakException
	{
		return p(name);
	}

	void unsetSlot(int slot) throws ActiveCloakException
	{
		ak(slot);
	}

	void setAttribute(int flags, String content) throws ActiveCloakException
	{
		al(flags, content);
	}

	void setContentString(long handle, String base64Encoded) throws ActiveCloakException
	{
		c(handle, base64Encoded);
	}

	/**
	 * Called by the request bridges when their listener does not take a request; it hands the
	 * handle, url, type and body back to native code with a null extra object. optionalData must
	 * be non-null, because its length is read.
	 */
	void storeData(long downloadHandle, String uri, String base64Content, byte[] optionalData) throws ActiveCloakException
	{
		m(downloadHandle, null, uri, base64Content, optionalData, optionalData.length, optionalData.length);
	}

	void setEnabled(boolean enabled) throws ActiveCloakException
	{
		p(enabled);
	}

	void setHandleValue(long downloadHandle, String identifier) throws ActiveCloakException
	{
		this.an(downloadHandle, identifier);
	}

	void setFlag(String key, String section, String property, boolean flag)
	{
		b(key, section, property, flag);
	}

	void setSlotValue(int index, long value)
	{
		b(index, value);
	}

	void setSlotString(int slot, String value) throws ActiveCloakException
	{
		am(slot, value);
	}

	ActiveCloakOutputRestrictions getOutputRestrictions(long handle) throws ActiveCloakException
	{
		return o(handle);
	}

	ActiveCloakContentHeaderInfo getHeaderInfo(String id) throws ActiveCloakException
	{
		return ab(id);
	}

	// Only stores the values; they are passed on by acquireLicense
	public void setServer(String host, int port) throws ActiveCloakException, IOException
	{
		serverHost = host;
		serverPort = port;
	}

	/**
	 * Registers the callback with null listener data.
	 */
	void setEventListener(EventCallback listener) throws ActiveCloakException
	{
		ad(listener, null);
	}

	IntHolder fetchContent(String assetId, DownloadListener listener) throws ActiveCloakException
	{
		return this.ag(assetId, listener);
	}

	void storeRecord(String assetID, String keyID, String initData, long duration, List links, List signatures, ArrayList onlineLicences, ArrayList offlineLicences) throws ActiveCloakException
	{
		b(assetID, keyID, initData, duration, links, signatures, onlineLicences, offlineLicences);
	}

	ActiveCloakContentLicenseRights getLicenseRights(String id, int pack) throws ActiveCloakException
	{
		return ae(id, pack);
	}

	public void requestLicense(String assetID, String deviceCertServer, String jwt, RequestSender requestor, EventCallback listener, String requestId) throws ActiveCloakException
	{
		r(assetID, deviceCertServer, jwt, requestor, null, listener, null, requestId);
	}

	String getLastError() throws ActiveCloakException
	{
		return v();
	}

	/**
	 * The only method that sends serverHost and serverPort, so setServer must be called first for
	 * them to be anything but empty and 0.
	 */
	AcquisitionResult acquireLicense(String assetID, RequestSender requestor, EventCallback listener, String assetURI, String contentType) throws ActiveCloakException
	{
		return this.a(assetID, requestor, null, listener, null, assetURI, serverHost, serverPort, contentType);
	}

	/**
	 * beginAcquisition, fetchLicense and startAcquisition take the same arguments and differ only
	 * in the native method they call (a, d and b), each with null sender and callback data.
	 */
	public void beginAcquisition(String assetID, RequestSender requestor, EventCallback callback, String requestId) throws ActiveCloakException
	{
		a(assetID, requestor, null, callback, null, requestId);
	}

	public void fetchLicense(String assetID, RequestSender requestor, EventCallback callback, String requestId) throws ActiveCloakException
	{
		d(assetID, requestor, null, callback, null, requestId);
	}

	public void updateState(String requestId, long entry, long end, int state) throws ActiveCloakException
	{
		b(requestId, entry, end, state);
	}

	public void startAcquisition(String assetID, RequestSender requestor, EventCallback callback, String requestId) throws ActiveCloakException
	{
		b(assetID, requestor, null, callback, null, requestId);
	}

	String queryValue(ContentRequest reason, DeviceIdentity identity) throws ActiveCloakException
	{
		return this.t(reason, identity);
	}

	List listEntries(long handle, long identifier) throws ActiveCloakException
	{
		return this.b(handle, identifier);
	}

	void closeSession(int requestId) throws ActiveCloakException
	{
		this.ah(requestId);
	}

	boolean checkRights(int identifier, String guid, long xml, String xmlStream, long id, String anme) throws ActiveCloakException
	{
		return ai(identifier, guid, xml, xmlStream, id, anme);
	}

	public void deleteItem(String guid) throws ActiveCloakException
	{
		m(guid);
	}

	public int getIntValue(String xml) throws ActiveCloakException
	{
		return n(xml);
	}

	void setLongParameter(int xml, long fName) throws ActiveCloakException
	{
		qq(xml, fName);
	}

	void setStringParameter(int index, String name) throws ActiveCloakException
	{
		aj(index, name);
	}

	public void clearKey(String name) throws ActiveCloakException
	{
		l(name);
	}

	void setParameter(int call, int name) throws ActiveCloakException
	{
		this.q(call, name);
	}

	void releaseContent(long handle) throws ActiveCloakException
	{
		this.c(handle);
	}

	public void resetSlot(int requestId) throws ActiveCloakException
	{
		k(requestId);
	}

	public String getStringValue(String name, int xml) throws ActiveCloakException
	{
		return e(name, xml);
	}

	public boolean hasFlag(String identifier) throws ActiveCloakException
	{
		return o(identifier);
	}

	long getLongProperty(String identifier) throws ActiveCloakException
	{
		return q(identifier);
	}

	public void clearSlot(int identifier) throws ActiveCloakException
	{
		m(identifier);
	}

	public void setNamedValue(String name, int xml) throws ActiveCloakException
	{
		f(name, xml);
	}

	public String getMetadataValue(int id) throws ActiveCloakException
	{
		return l(id);
	}

	// Copies the bundled data assets into the files directory; all of them are
	// rewritten when the version marker file is missing or does not match this device
	static void extractAssets(int assetId) throws IOException
	{
		// Reads through appContext, which initialize and initializeWithListener set before calling
		// this.
		AssetManager assetLoader = ActiveCloakNative.appContext.getAssets();
		// Copied into a mutable list because jac_store.dat is appended below.
		List assets = new ArrayList(Arrays.asList(assetLoader.list(ActiveCloakNative.storageDir)));
		File storageDir = ActiveCloakNative.appContext.getFilesDir();
		String currentDeviceId = ActiveCloakNative.getDeviceFingerprint();
		// ISO-8859-1 gives one byte per character, so the 15-character fingerprint becomes the 15
		// bytes compared against the marker.
		byte[] currentDeviceIdBytes = currentDeviceId.getBytes("ISO-8859-1");
		File versionFileInstance = new File(storageDir, ActiveCloakNative.versionFileName);

		boolean rewriteData;

		// A missing marker, or one shorter than 19 bytes, forces a full rewrite. Otherwise the
		// first 4 bytes must equal storeHeader and the next 15 the current fingerprint.
		if (versionFileInstance.exists() && versionFileInstance.length() >= ActiveCloakNative.versionFileMinSize)
		{
			FileInputStream fis = new FileInputStream(versionFileInstance);
			byte[] testHeader = new byte[4];
			byte[] testDeviceid = new byte[15];
			fis.read(testHeader);
			fis.read(testDeviceid);
			rewriteData = !Arrays.equals(testHeader, ActiveCloakNative.storeHeader) || !Arrays.equals(testDeviceid, currentDeviceIdBytes);
			fis.close();
		}
		else
		{
			rewriteData = true;
		}

		// On a rewrite the marker is refreshed before any copying, and any devicestore.hds in the
		// files directory is removed.
		if (rewriteData)
		{
			FileOutputStream versionFile = new FileOutputStream(versionFileInstance);
			versionFile.write(ActiveCloakNative.storeHeader);
			versionFile.write(currentDeviceIdBytes);
			versionFile.close();

			File quitStorageFiles = new File(storageDir, "devicestore.hds");

			if (quitStorageFiles.exists())
			{
				quitStorageFiles.delete();
			}
		}

		// jac_store.dat is looked up at the asset root rather than under storageDir, and is
		// skipped without error when the app does not bundle it.
		assets.add("jac_store.dat");

		for (String path : (List<String>)assets)
		{
			File outputFile = new File(storageDir, path);

			// Without a rewrite, existing files are kept, except names containing acv, jac_store
			// or irss3.dat, which are copied again on every call.
			if (!rewriteData && outputFile.exists() && !path.contains("acv") && !path.contains("jac_store") && !path.contains("irss3.dat"))
			{
				continue;
			}

			InputStream sourceStream = null;

			if (path.contains("jac_store"))
			{
				try
				{
					sourceStream = assetLoader.open(path);
				}
				catch (IOException ex)
				{
					continue;
				}
			}
			else
			{
				// Other assets are opened inside storageDir; a missing one throws IOException to
				// the caller.
				sourceStream = assetLoader.open(ActiveCloakNative.storageDir + "/" + path);
			}

			byte[] buffer = new byte[1024];
			FileOutputStream destinationStream = new FileOutputStream(outputFile);
			int read = 0;

			// Copies in 1024-byte chunks until read returns 0 or -1, overwriting any existing
			// file.
			do
			{
				read = sourceStream.read(buffer, 0, buffer.length);

				if (read > 0)
				{
					destinationStream.write(buffer, 0, read);
				}
			}
			while (read > 0);

			sourceStream.close();
			destinationStream.close();
		}
	}

	/**
	 * Turns an IOException from extraction into -1 and success into 0; other exceptions still
	 * propagate.
	 */
	static int tryExtractAssets(int assetId)
	{
		try
		{
			ActiveCloakNative.extractAssets(assetId);
		}
		catch (IOException ex)
		{
			return -1;
		}

		return 0;
	}

	// "IR" followed by the last digit of the length of each build property
	static String getDeviceFingerprint()
	{
		// % binds tighter than +, so each term appends a single digit: a BOARD of length 12
		// appends 2. The result is always "IR" followed by 13 digits, 15 characters.
		return "IR" + Build.BOARD.length() % 10
		  + Build.BRAND.length() % 10
		  + Build.CPU_ABI.length() % 10
		  + Build.DEVICE.length() % 10
		  + Build.DISPLAY.length() % 10
		  + Build.HOST.length() % 10
		  + Build.ID.length() % 10
		  + Build.MANUFACTURER.length() % 10
		  + Build.MODEL.length() % 10
		  + Build.PRODUCT.length() % 10
		  + Build.TAGS.length() % 10
		  + Build.TYPE.length() % 10
		  + Build.USER.length() % 10;
	}

	/**
	 * Chooses ABI names from /proc/cpuinfo in preference order. x86 is chosen when vendor_id is
	 * GenuineIntel and Build lists x86. Otherwise the architecture's first character decides: 7 or
	 * 8 gives armv7, armv6, armv5 with neon in Features, and armv6, armv5 without it; 6 gives
	 * armv6, armv5; 5 gives armv5. Any other value, or no architecture line, gives null.
	 */
	static String[] getCpuAbis()
	{
		String cpuInfo = ActiveCloakNative.readCpuInfo();
		String abi1 = ActiveCloakNative.findCpuInfoValue(cpuInfo, "CPU architecture");
		String features = ActiveCloakNative.findCpuInfoValue(cpuInfo, "Features");
		String serial = ActiveCloakNative.findCpuInfoValue(cpuInfo, "vendor_id");
		String[] forcedAbis = null;

		if (serial != null && (Build.CPU_ABI.equals("x86") || Build.CPU_ABI2.equals("x86")) && serial.equals("GenuineIntel"))
		{
			forcedAbis = new String[] { "x86" };
		}

		if (!(forcedAbis != null) && abi1 != null)
		{
			if (!abi1.startsWith("7") && !abi1.startsWith("8"))
			{
				if (abi1.startsWith("6"))
				{
					forcedAbis = new String[] { "armv6", "armv5" };
				}
				else if (abi1.startsWith("5"))
				{
					forcedAbis = new String[] { "armv5" };
				}
			}
			else if (features != null && features.contains("neon"))
			{
				forcedAbis = new String[] { "armv7", "armv6", "armv5" };
			}
			else
			{
				forcedAbis = new String[] { "armv6", "armv5" };
			}
		}

		return forcedAbis;
	}

	/**
	 * Returns the leading dotted number of a release string, or null when the string does not
	 * start with a digit; null input throws IllegalArgumentException. For 5.0-rc the non-numeric
	 * characters become #, the text before the first # is 5.0, and the result is {5, 0}.
	 */
	static int[] parseVersion(String version)
	{
		if (version == null)
		{
			throw new IllegalArgumentException("Version can not be null");
		}

		if (!version.matches("[0-9]+(\\.[0-9]+)*(.)*"))
		{
			return null;
		}

		String tmp = version.replaceAll("[^0-9.]", "#");
		String str = tmp.split("#")[0];
		String[] split = str.split("\\.");
		int[] ints = new int[split.length];

		for (int i = 0; i < split.length; i++)
		{
			ints[i] = Integer.parseInt(split[i]);
		}

		return ints;
	}

	/**
	 * Maps the release to the tag used in library names: 2 gives fr, 3 gives hc, 4.0 gives is, 4.1
	 * to 4.3 give jb, and other 4.x, 5, 6 and unparsable releases give kk.
	 */
	static String getAndroidCodename()
	{
		String release = Build.VERSION.RELEASE.toLowerCase();
		String codename = "";
		int[] version = ActiveCloakNative.parseVersion(release);

		if (version == null)
		{
			codename = "kk";
		}
		else if (version[0] == 2)
		{
			codename = "fr";
		}
		else if (version[0] == 3)
		{
			codename = "hc";
		}
		else if (version[0] == 4)
		{
			codename = version[1] == 0 ? "is" : 1 <= version[1] && version[1] <= 3 ? "jb" : "kk";
		}
		else if (version[0] == 5)
		{
			codename = "kk";
		}
		else if (version[0] == 6)
		{
			codename = "kk";
		}

		return codename;
	}

	/**
	 * Reads /proc/cpuinfo into one string with each line ending in a newline; a missing file or a
	 * read error yields an empty or partial string instead of an exception.
	 */
	private static String readCpuInfo()
	{
		String result = "";

		try
		{
			if (new File("/proc/cpuinfo").exists())
			{
				BufferedReader br = new BufferedReader(new FileReader(new File("/proc/cpuinfo")));

				if (br != null)
				{
					String aLine = "";

					while ((aLine = br.readLine()) != null)
					{
						result += aLine + "\n";
					}

					br.close();
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return result;
	}

	// Returns the value of a "key<TAB>: value" or "key: value" line, or null if absent
	private static String findCpuInfoValue(String cpuInfo, String key)
	{
		if (cpuInfo == null || key == null)
		{
			return null;
		}

		// The marker starts with a newline, so the key must begin a line other than the first; the
		// tab form is tried before the plain colon form.
		String marker = "\n" + key + "\t: ";
		int markerPos = cpuInfo.indexOf(marker);

		if (markerPos < 0)
		{
			marker = "\n" + key + ": ";
			markerPos = cpuInfo.indexOf(marker);

			if (markerPos < 0)
			{
				return null;
			}
		}

		int valuePos = markerPos + marker.length();
		// The value runs to the next newline, which readCpuInfo adds after every line.
		String value = cpuInfo.substring(valuePos, cpuInfo.indexOf("\n", valuePos));
		return value;
	}
}
