/*
 * Checks whether mobile data or Wi-Fi is connected, and opens HTTP or HTTPS connections for size
 * queries and ranged downloads. getContentLength sends a HEAD request to learn the size.
 * getHttpConnectionForDownload requests bytes from an offset onward; a 206 reply sets the shared
 * bRangeAllowed flag, which getRangeAllowedIndicator reports and this class only sets, never
 * resets.
 */
package com.obteria.media;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

// Network state checks and HTTP connection helpers
public class NetworkOperator {

    String tag = "NetworkOperator";
    boolean bRangeAllowed = false;
    /**
     * Both timeouts are in milliseconds: 100000 is 100 seconds, applied to connect and to read on
     * every connection.
     */
    int connectTimeOut = 100000;
    int readTimeOut = 100000;
    
    boolean isNetworkAvailable(Application app)
    {
    	// Mobile data is checked first; Wi-Fi is consulted only when mobile is not connected.
    	boolean result = isMobileConnected(app);

    	if (false == result)
    	{
    		return isWifiConnected(app);
    	}

    	return result;
    }
    
    boolean isWifiConnected(Application app)
    {
    	boolean result = false;
    	ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    	NetworkInfo info  = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    	// A null NetworkInfo, as on a device without Wi-Fi, leaves the result false.
    	if (info != null)
    	{
    		result = info.isConnected();
    	}
    	
    	return result;
    }

  //---------------------------------------------------------------------------
    boolean isMobileConnected(Application app)
    { 
    	boolean result = false;
    	TelephonyManager manager = (TelephonyManager)app.getSystemService(Context.TELEPHONY_SERVICE);
    	
    	if (manager != null)
    	{
    		// Mobile counts as connected only when a SIM is present, its state is SIM_STATE_READY
    		// and the data state is DATA_CONNECTED; any other combination gives false.
    		int iSimState = manager.getSimState();
    		//check if sim card is present
    		boolean bSimPresent =  (iSimState != TelephonyManager.SIM_STATE_ABSENT);
    		
    		manager.getNetworkType();
    		
    		if (bSimPresent)
    		{
    	    	//get the network connectivity state
    			int iDataState = manager.getDataState();
    			
    	    	//check if the sim is ready and data is connected
    			if (iSimState == TelephonyManager.SIM_STATE_READY)
	    	    {
    				result = (iDataState == TelephonyManager.DATA_CONNECTED);
	    	    }
    		}
    	}
    	
        return result;
    }   
    
    //---------------------------------------------------------------------------
public HttpURLConnection getConnection(String location) throws Exception
{
	URL url = new URL(location);
	// Only a lowercase "https:" prefix takes the HTTPS cast; callers use the result as an
	// HttpURLConnection either way.
	if (location.startsWith("https:"))
		return (HttpsURLConnection) url.openConnection();
	else
		return (HttpURLConnection) url.openConnection();
}

    public long getContentLength(String location) throws Exception {

        HttpURLConnection conn = null;

        long totalLength = 0;
 
        conn = getConnection(location);
            
            conn.setDoInput(true);
            conn.setConnectTimeout(connectTimeOut);
            conn.setReadTimeout(readTimeOut);
            // HEAD fetches headers only, so the size comes from Content-Length without downloading
            // the body.
            conn.setRequestMethod("HEAD");
          
            // This sends the request; an HTTP error status throws here and propagates to the
            // caller.
            conn.getInputStream();
            // Gives -1 when the header is missing or exceeds Integer.MAX_VALUE, about 2 GB.
            totalLength = conn.getContentLength();

        if (conn != null)
        	conn.disconnect();

        return totalLength;

    }

    /////////////////////////////////////////////////////////////////////////////
    public HttpURLConnection getHttpConnectionForDownload(String location, long downloadOffset) throws Exception {

        HttpURLConnection conn = null;

        new URL(location);

        	conn = getConnection(location);
            
            // Open-ended range: an offset of 1000 sends "bytes=1000-", asking for byte 1000
            // through the end.
            conn.setRequestProperty("Range", "bytes="+downloadOffset+"-");
            conn.setDoInput(true);
            conn.setConnectTimeout(connectTimeOut);
            conn.setReadTimeout(readTimeOut);
            conn.connect();
            
            // A 206 Partial Content reply shows the server honoured the range; a 200 means the
            // whole body from byte 0, and the flag keeps its earlier value.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL)
            	bRangeAllowed = true;

        // The connection is returned open; the caller reads from it and disconnects it.
        return conn;
    }

    /**
     * Tells whether any earlier download request on this instance got a 206 reply.
     */
    public boolean getRangeAllowedIndicator()
    {
    	return bRangeAllowed;
    }
}
