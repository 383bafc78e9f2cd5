/*
 * Collects device and network facts from Android system services and returns them as numbers or
 * strings. The constructor caches the telephony and connectivity services from the given Context.
 * The Wi-Fi and connection queries each start from the active network reported by the connectivity
 * service, and return a negative sentinel, "unknown" or null when there is none or it is the wrong
 * type. Wi-Fi details come from a WifiManager fetched afresh on each call, and platform-dependent
 * choices use the codes from NexSystemInfo.getPlatformInfo(). The methods share no mutable state
 * beyond the cached references, so after construction they can be called in any order.
 */
package com.lanlaza.nexplayerengine;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.InetAddress;
import java.net.UnknownHostException;

class NexDeviceManager
{
    /**
     * Log tag, used only when a host lookup fails in getHostIpAddr.
     */
    private final String TAG = "NexAgamaClient-PhoneStateManager";
    /**
     * Negative sentinels returned in place of a measurement, so callers can tell them apart from
     * real strengths, which are never below zero.
     */
    protected final static int WIFI_DISCONNECTED = -1;
    protected final static int MOBILE_DISCONNECTED = -2;
    protected final static int UNKNOWN = -3;

    /**
     * Local codes that pick the divisor in changeAsuLevelToPercentage; nothing else in this class
     * reads them.
     */
    private final int MOBILE_NETWORK_TYPE_LTE = 0;
    private final int MOBILE_NETWORK_TYPE_CDMA = 1;
    private final int MOBILE_NETWORK_TYPE_WCDMA = 2;
    private final int MOBILE_NETWORK_TYPE_GSM = 3;

    private Context mContext;
    private TelephonyManager mTelephonyManager;
    private ConnectivityManager mConnectivityManager;

    /**
     * Caches the telephony and connectivity services once, so the context must be usable here;
     * every later query reads these cached references instead of looking them up again.
     */
    public NexDeviceManager(Context context)
    {
        mContext = context;
        mTelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
    
    // The signal level itself is not read; only the data connection state is reported.
    protected double getMobileStrength()
    {
        double rssi = UNKNOWN;
        
        // On API level 17 and below nothing is queried and UNKNOWN (-3) is returned.
        if(android.os.Build.VERSION.SDK_INT > 17)
        {
            int state = mTelephonyManager.getDataState();
            
            // When getDataState returns 2, rssi keeps its UNKNOWN value, so the method can only
            // return -3 or -2.
            if(state == 2)
            {
                mTelephonyManager.getNetworkType();
                mTelephonyManager.getPhoneType();
            }
            else
            {
                rssi = MOBILE_DISCONNECTED;
            }
        }
        
        return rssi;
    }
 
    /**
     * Scales a level to a 0..1 fraction with a divisor chosen by network type: param 31 with GSM
     * gives 31 / 31 = 1.0, and param 48.5 with LTE gives 48.5 / 97 = 0.5. A type outside the four
     * local codes leaves the result at UNKNOWN.
     */
    private double changeAsuLevelToPercentage(double param, int netwrokType)
    {
        double result = UNKNOWN;
        
        // An input of exactly 99 is never scaled and returns UNKNOWN (-3).
        if(param != 99)
        {
            switch(netwrokType)
            {
                case MOBILE_NETWORK_TYPE_CDMA:
                case MOBILE_NETWORK_TYPE_LTE:
                    result = param / 97;
                    break;
                    
                case MOBILE_NETWORK_TYPE_WCDMA:
                case MOBILE_NETWORK_TYPE_GSM:
                    result = param / 31;
                    break;
            }
        }
        return result;
    }
    
    private int getWifiStrengthRssi()
    {
        NetworkInfo networkInfo = mConnectivityManager.getActiveNetworkInfo();
        // A raw RSSI is read only when an active network exists and is of the Wi-Fi type;
        // otherwise WIFI_DISCONNECTED (-1) comes back.
        if(networkInfo != null)
        {
            WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            if(networkInfo.getType() == ConnectivityManager.TYPE_WIFI && wifi != null)
            {
                return wifi.getConnectionInfo().getRssi();
            }
        }
        return WIFI_DISCONNECTED;
    }
    

    protected double getWifiStrength()
    {
        int rssi = getWifiStrengthRssi();
        double percentage = -1;
        if(rssi != WIFI_DISCONNECTED)
        {
            
            // calculateSignalLevel with 100 levels returns 0..99, so the fraction ranges from 0.0
            // to 0.99; a level of 75 gives 0.75.
            percentage = WifiManager.calculateSignalLevel(rssi,100) * 0.01; 
        }

        return percentage;
        
    }

    /**
     * Builds a dashed identifier from a device id, or returns null when there is no active
     * network, no context, or no id could be read.
     */
    protected String getDeviceUUID()
    {
        StringBuilder sb = new StringBuilder();
        String uuid = null;
        NetworkInfo networkInfo = mConnectivityManager.getActiveNetworkInfo();

        if(networkInfo != null)
        {
            if(mContext != null)
            {
                // 48: Gingerbread or later
                if(NexSystemInfo.getPlatformInfo() >= 48)
                {
                    // From platform code 48 upward the id comes from ANDROID_ID whatever the
                    // network type; the MAC and device-id branches below apply only to older
                    // platforms.
                    uuid = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID); 
                }
                else
                {
                    if(networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
                    {                  
                        WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
                        if(wifi != null)
                        {
                            WifiInfo wi = wifi.getConnectionInfo();
                            uuid = wi.getMacAddress();
                            // Removing the colons turns a 17-character MAC such as
                            // aa:bb:cc:dd:ee:ff into 12 hex digits.
                            uuid = uuid.replaceAll(":", "");
                        }
                    }
                    else
                    {
                        uuid = mTelephonyManager.getDeviceId();
                    }                    
                }
               
                 if(uuid != null)
                 {
                    // The id is appended twice, so a 12-digit MAC becomes 24 characters before
                    // padding.
                    sb.append(uuid).append(uuid);
                       
                    // Zeros are added in front until the length reaches 32; the 24-character
                    // example gets 8 leading zeros. A longer id is left unpadded.
                    while(sb.length() < 32)
                    {
                         sb.insert(0, "0");
                    }
                       
                    // The padding guarantees at least 32 characters, so every insert index is in
                    // range; each offset allows for the dashes already added, giving groups of 8,
                    // 4, 4, 4 and the rest, a 36-character string for a 32-character input.
                    sb.insert(8, "-").insert(13, "-").insert(18,"-").insert(23, "-");
                    uuid = sb.toString();
                }
            }
        }
        
        return uuid;
    }
    
    protected String getDataConnectionName()
    {
        String name = "unknown";

        NetworkInfo networkInfo = mConnectivityManager.getActiveNetworkInfo();
        
        if(networkInfo != null)
        {
            // Bluetooth and dummy connections, like any unlisted type, stay "unknown"; all mobile
            // variants map to "mobile", and Wi-Fi and WiMAX both map to "wlan".
            switch(networkInfo.getType())
            {
            case ConnectivityManager.TYPE_BLUETOOTH:
                break;
            case ConnectivityManager.TYPE_DUMMY:
                break;
            case ConnectivityManager.TYPE_ETHERNET:
                name = "ethernet";                  
                break;
            case ConnectivityManager.TYPE_MOBILE:
            case ConnectivityManager.TYPE_MOBILE_DUN:
            case ConnectivityManager.TYPE_MOBILE_HIPRI:
            case ConnectivityManager.TYPE_MOBILE_MMS:
            case ConnectivityManager.TYPE_MOBILE_SUPL:
                name = "mobile";
                break;
            case ConnectivityManager.TYPE_WIFI:
            case ConnectivityManager.TYPE_WIMAX:
                name = "wlan";
                break;

            default:
                name = "unknown";
            }
        }
       
        return name;
    }
    
    protected String getIPAddr()
    {
        NetworkInfo networkInfo = mConnectivityManager.getActiveNetworkInfo();
        if(networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
        {
            WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            if(wifi != null)
            {
                WifiInfo wi = wifi.getConnectionInfo();
                if(wi != null)
                {
                    int ipaddr = wi.getIpAddress();
                
                    // The int is read with its lowest byte as the first octet: 0x0100A8C0 gives
                    // 192.168.0.1.
                    return (ipaddr & 0xFF)  + "." + ((ipaddr >> 8) & 0xFF) + "." + ((ipaddr >> 16) & 0xFF) + "." + ((ipaddr >> 24) & 0xFF);
                }
            }
        }
            
        // Null means no active network, a non-Wi-Fi connection, or no Wi-Fi service or connection
        // info.
        return null;
    }
    
    protected String getHostIpAddr(String domain)
    {
        String ipaddr = null;
        try 
        {
            // Resolving a name can block the calling thread on a DNS lookup; on failure the error
            // is logged and null is returned.
            ipaddr = InetAddress.getByName(domain).getHostAddress();
        } 
        catch (UnknownHostException e) 
        {
            NexLog.e(TAG, "Error : UnknownHost : " + domain);
        }
        
        return ipaddr;
    }
    
    protected String getPlayerVersion()
    {
        String version = null;
        
        // A new NexPlayer is constructed on each call just to read the four version parts, which
        // are joined with dots.
        NexPlayer player = new NexPlayer();
        
        if(player != null)
        {
            version = player.getVersion(0) + "." + player.getVersion(1) + "." + player.getVersion(2) + "." + player.getVersion(3);
        }
        
        return version;
    }

    protected String getPlatformVersion()
    {
        String version = null;
        // Each known platform code maps to a label followed by the release string in parentheses,
        // so code 68 yields "PLATFORM_KITKAT (" + release + ")"; code 0 and any unlisted code both
        // give PLATFORM_UNDEFINED.
        switch(NexSystemInfo.getPlatformInfo())
        {
            case 0:
                version = "PLATFORM_UNDEFINED (" + Build.VERSION.RELEASE + ")";
                break;
            case 21:
                    version = "PLATFORM_CUPCAKE (" + Build.VERSION.RELEASE + ")";
                    break;
            case 22:
                    version = "PLATFORM_DONUT (" + Build.VERSION.RELEASE + ")";
                    break;
            case 33:
                    version = "PLATFORM_ECLAIR (" + Build.VERSION.RELEASE + ")";
                    break;
            case 34:
                    version = "PLATFORM_FROYO (" + Build.VERSION.RELEASE + ")";
                    break;
            case 48:
                    version = "PLATFORM_GINGERBREAD (" + Build.VERSION.RELEASE + ")";
                    break;
            case 49:
                    version = "PLATFORM_HONEYCOMB (" + Build.VERSION.RELEASE + ")";
                    break;
            case 64:
                    version = "PLATFORM_ICECREAM_SANDWICH (" + Build.VERSION.RELEASE + ")";
                    break;
            case 65:
                    version = "PLATFORM_JELLYBEAN (" + Build.VERSION.RELEASE + ")";
                    break;
            case 67:
                    version = "PLATFORM_JELLYBEAN3 (" + Build.VERSION.RELEASE + ")";
                    break;
            case 68:
                    version = "PLATFORM_KITKAT (" + Build.VERSION.RELEASE + ")";
                    break;
            case 80:
                    version = "PLATFORM_LOLLIPOP (" + Build.VERSION.RELEASE + ")";
                    break;
                    
            default:
                version = "PLATFORM_UNDEFINED (" + Build.VERSION.RELEASE + ")";
                    break;
            
        }
        return version;
    }

    protected int getWifiLinkSpeedKbps()
    {
        NetworkInfo networkInfo = mConnectivityManager.getActiveNetworkInfo();
        if(networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
        {
            WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            if(wifi != null)
            {
                WifiInfo wi = wifi.getConnectionInfo();
                if(wi != null)
                {
                    // The link speed is reported in Mbps, so 54 becomes 54000 kbps; -1 is returned
                    // when the active network is missing or is not Wi-Fi.
                    return wi.getLinkSpeed() * 1000;
                }
            }
        }
        return -1;
    }
    
}
