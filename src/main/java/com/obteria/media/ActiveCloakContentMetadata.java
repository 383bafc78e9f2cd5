package com.obteria.media;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ActiveCloakContentMetadata provides the content metadata of the stream such as stream type and content protection type
 *
 *
 */
public class ActiveCloakContentMetadata {
    private List audioOptions = null;
    private List subtitleOptions = null;
    private int noneCode = -1;
    private int playReadyCode = 0;
    private int aesCbcCode = 4;
    
    private ActiveCloakUrlType urlType;
    private ActiveCloakDrmType drmType;
    private List bitrates;
    
    /**
     * The drmType argument uses a different numbering from ActiveCloakDrmType.getValue(): 4 maps
     * to AES_CBC, 0 to PLAYREADY, -1 to NONE, and any other code becomes UNKNOWN, so the two
     * scales must not be mixed.
     */
    public ActiveCloakContentMetadata(ActiveCloakUrlType urlType, int drmType, List bitrates, List audioOptions, List subtitleOptions)
    {
        this.urlType = urlType;
        this.bitrates = bitrates;
        this.audioOptions = audioOptions;
        this.subtitleOptions = subtitleOptions;
        
        // Checks run in a fixed order, but the codes are distinct, so at most one branch can
        // match; for example, a drmType of 2 becomes UNKNOWN, not PLAYREADY.
        if (drmType == aesCbcCode)
        {
            this.drmType = ActiveCloakDrmType.AES_CBC;
        }
        else if (drmType == playReadyCode)
        {
            this.drmType = ActiveCloakDrmType.PLAYREADY;
        }
        else if (drmType == noneCode)
        {
            this.drmType = ActiveCloakDrmType.NONE;            
        }
        else
        {
            this.drmType = ActiveCloakDrmType.UNKNOWN;
        }
    }
    
    /**
     * Gets the audio stream names
     * @return the list of audio stream names
     */
    public List getAudioOptions()
    {
        return this.audioOptions;
    }
    
    /**
     * Gets the available bitrates
     * @return the list of available bitrates
     */
    public List getBitrates()
    {
        return this.bitrates;
    }
    
    /**
     * Gets the content protection type
     * @return ActiveCloakDrmType the content protection type
     */
    public ActiveCloakDrmType getDrmType()
    {
        return this.drmType;
    }
    
    /**
     * Gets the subtitle stream names
     * @return the list of subtitle stream names
     */
    public List getSubtitleOptions()
    {
        return this.subtitleOptions;
    }
    
    /**
     * Gets the stream type
     * @return ActiveCloakUrlType the stream type
     */
    public ActiveCloakUrlType getUrlType()
    {
        // A null urlType is replaced by HLS on first read and stored, so later calls return HLS as
        // well.
        if (this.urlType == null)
        {
            this.urlType = ActiveCloakUrlType.HLS;
        }
        
        return this.urlType;
    }
    
    /**
     * This enum represents known content protection types.
     */
    public enum ActiveCloakDrmType {
        NONE(0),
        UNKNOWN(1),
        PLAYREADY(2),
        AES_CBC(3);
        
        private static final Map valueMap = new HashMap();
        private int value;
        
        static {
            // Fills the lookup from each constant's own value, so getType(2) returns PLAYREADY
            // while the constructor code for PLAYREADY is 0.
            for (ActiveCloakDrmType type : EnumSet.allOf(ActiveCloakDrmType.class)) {
                valueMap.put(type.getValue(), type);
            }
        }
        
        /**
         * Returns the enum type of the specified value
         * @param value
         * @return the specified enum type
         */
        public static ActiveCloakDrmType getType(int value)
        {
            // Returns null for a value with no constant, such as 4 or -1.
            return (ActiveCloakDrmType)valueMap.get(value);
        }
        
        private ActiveCloakDrmType(int value)
        {
            this.value = value;
        }
        
        /**
         * Gets the integer representation of this enum.
         * @return the integer representation of this enum
         */
        public int getValue()
        {
            return this.value;
        }
    }
}
