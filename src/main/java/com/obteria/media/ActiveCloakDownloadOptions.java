package com.obteria.media;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Download options used to configure offline download operations.
 * 
 *
 */
public class ActiveCloakDownloadOptions {

    /** 
     *  ACBitrate representing Minimum bitrate
     */
    public static final long ACBitrate_Min = 0;
    
    /** 
     *  ACBitrate representing Maximum bitrate
     */
    public static final long ACBitrate_Max = -2;
    
    /** 
     *  ACBitrate representing All bitrates
     */
    public static final long ACBitrate_All = -1;
    
    /**
     * Defaults are three concurrent downloads, English ("en") audio only, no subtitles, no
     * cellular, and the highest bitrate.
     */
    private int maxConcurrentDownloads = 3;
    /**
     * Wrapped in an ArrayList so the default list can be changed in place, which a plain
     * Arrays.asList result would not allow for adding or removing.
     */
    private List audioOptions = new ArrayList(Arrays.asList("en"));
    private List subtitleOptions = new ArrayList();
    private boolean downloadOverCellular = false;
    /**
     * Bitrate sentinels are negative or zero: ACBitrate_Min is 0, ACBitrate_All is -1,
     * ACBitrate_Max is -2, so any positive value is free for an actual bitrate.
     */
    private long defaultBitrate = ACBitrate_Max;
    
    /**
     * Gets whether the download can happen over cellular data default false.
     * @return true if the download can happen over cellular data.
     */
    public boolean allowDownloadOverCellular(){ 
        return downloadOverCellular;
    }
    
    /**
     * Gets a list of Audio ISO codes.
     * @return the list of audio options.
     */
    public List getAudioOptions() { 
        // Returns the stored list itself, so changes by the caller affect these options.
        return audioOptions;
    }
    
    /**
     * Gets the default preferred encoding bitrate.
     * @return the default preferred encoding bitrate
     */
    public long getDefaultBitrate() { 
        return defaultBitrate; 
    }
    
    /**
     * The maximum number of active downloads.
     * @return the maximum number of active downloads.
     */
    public int getMaxConcurrentDownloads(){ 
        return maxConcurrentDownloads; 
    }
    
    /**
     * Gets a list of Subtitle ISO codes.
     * @return the list of subtitle options.
     */
    public List getSubtitleOptions() { 
        return subtitleOptions; 
    }
    
    /**
     * Sets the list of Audio ISO codes.
     * @param audioOptions the list of audio options.
     */
    public void setAudioOptions(List audioOptions) { 
        // Stores the reference as given; null is accepted.
        this.audioOptions = audioOptions;
    }

    /**
     * Sets the default preferred encoding bitrate. The default value is ACBitrate_Max (highest encoding bitrate).
     * @param defaultBitrate the default preferred encoding bitrate
     */
    public void setDefaultBitrate(long defaultBitrate) { 
        this.defaultBitrate = defaultBitrate; 
    }

    /**
     * Enables or disables downloading over cellular data, default is false. 
     * @param downloadOverCellular true to enable the download over cellular data.
     */
    public void setDownloadOverCellular(boolean downloadOverCellular){ 
        this.downloadOverCellular = downloadOverCellular;
    }
    
    /**
     * The maximum number of active downloads.
     * @param concurrentDownloads the maximum number of active downloads.
     */
    public void setMaxConcurrentDownloads(int concurrentDownloads){ 
        // Stored without a range check, so zero or negative values reach the consumer unchanged.
        this.maxConcurrentDownloads = concurrentDownloads;
    }
    
    /**
     * Sets the list of Subtitle ISO codes.
     * @param subtitleOptions the list of subtitle options.
     */
    public void setSubtitleOptions(List subtitleOptions) { 
        this.subtitleOptions = subtitleOptions; 
    }
}
