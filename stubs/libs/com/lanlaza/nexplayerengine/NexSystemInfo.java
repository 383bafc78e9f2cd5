package com.lanlaza.nexplayerengine;

import android.os.Build;

/**
 * Stand-in for the NexPlayer engine's platform information: the platform code of this Android
 * release, in the numbering NexDeviceManager.getPlatformVersion reads (0 when unknown).
 */
class NexSystemInfo
{

    static int getPlatformInfo()
    {
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= 21)
        {
            return 80; // Lollipop and later
        }
        else if (sdk >= 19)
        {
            return 68; // KitKat
        }
        else if (sdk == 18)
        {
            return 67; // Jelly Bean 4.3
        }
        else if (sdk >= 16)
        {
            return 65; // Jelly Bean
        }
        else if (sdk >= 14)
        {
            return 64; // Ice Cream Sandwich
        }
        else if (sdk >= 11)
        {
            return 49; // Honeycomb
        }
        else if (sdk >= 9)
        {
            return 48; // Gingerbread
        }
        else if (sdk == 8)
        {
            return 34; // Froyo
        }
        else if (sdk >= 5)
        {
            return 33; // Eclair
        }
        else if (sdk == 4)
        {
            return 22; // Donut
        }
        else if (sdk == 3)
        {
            return 21; // Cupcake
        }
        return 0;
    }
}
