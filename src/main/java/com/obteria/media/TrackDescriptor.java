/*
 * A value object for a media track: name, integer bitrate, width, height and channel count, plus
 * float offset, duration, speed and volume. equals compares all nine fields. hashCode hashes a
 * string that joins the same fields in the same order.
 */
package com.obteria.media;

class TrackDescriptor
{
    private String name;
    private int bitrate;
    private int width;
    private int height;
    private int channels;
    private float offset;
    private float duration;
    private float speed;
    private float volume;

    /**
     * Name is null and every number is zero, so two default descriptors are equal to each other.
     */
    TrackDescriptor() {
        name = null;
        bitrate = 0;
        width = 0;
        height = 0;
        channels = 0;
        offset = 0;
        duration = 0;
        speed = 0;
        volume = 0;
    }

    /**
     * Parameters are not in field order: width comes before bitrate, channels before height, then
     * duration, offset, volume and speed, so positional callers must follow this order.
     */
    TrackDescriptor(String name, int width, int bitrate, int channels, int height, float duration, float offset, float volume, float speed) {
        this.name = name;
        this.bitrate = bitrate;
        this.width = width;
        this.height = height;
        this.channels = channels;
        this.offset = offset;
        this.duration = duration;
        this.speed = speed;
        this.volume = volume;
    }

    String getName() {
        return name;
    }

    void setOffset(float offset) {
        this.offset = offset;
    }

    void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    void setName(String name) {
        this.name = name;
    }

    int getBitrate() {
        return bitrate;
    }

    void setDuration(float duration) {
        this.duration = duration;
    }

    void setWidth(int width) {
        this.width = width;
    }

    int getWidth() {
        return width;
    }

    void setSpeed(float speed) {
        this.speed = speed;
    }

    void setHeight(int height) {
        this.height = height;
    }

    int getHeight() {
        return height;
    }

    void setVolume(float volume) {
        this.volume = volume;
    }

    void setChannels(int channels) {
        this.channels = channels;
    }

    int getChannels() {
        return channels;
    }

    float getOffset() {
        return offset;
    }

    float getDuration() {
        return duration;
    }

    float getSpeed() {
        return speed;
    }

    @Override
    public boolean equals(Object track) {

        boolean result = false;
        // Null and other types fail instanceof, so result stays false.
        if(track instanceof TrackDescriptor) {
            TrackDescriptor track1 = (TrackDescriptor) track;
            // Names compare null-safely, so two null names are equal. Floats compare with ==, so
            // NaN never equals itself and 0.0f
            // equals -0.0f.
            if((track1.getName() == null ? this.getName() == null : track1.getName().equals(this.getName())) && track1.getWidth() == this.getWidth()
               && track1.getBitrate() == this.getBitrate() && track1.getChannels() == this.getChannels()
               && track1.getHeight() == this.getHeight() && track1.getDuration() == this.getDuration()
               && track1.getOffset() == this.getOffset() && track1.getVolume() == this.getVolume()
               && track1.getSpeed() == this.getSpeed())
                result = true;
        }
        return result;
    }

    float getVolume() {
        return volume;
    }

    @Override
    public int hashCode() {

        // A null name turns into the text "null" through concatenation, so hashing does not throw.
        String hashString = "";
        String Name = this.getName();
        // Example: name "v1", width 640, bitrate 800000, channels 0, height 360, all floats 0
        // gives "v1###640###800000###0###360###0.0###0.0###0.0###0.0".
        hashString += Name + "###" + this.getWidth() + "###" + this.getBitrate() + "###" + this.getChannels() + "###" + this.getHeight();
        hashString += "###" + this.getDuration() + "###" + this.getOffset() + "###" + this.getVolume() + "###" + this.getSpeed();
        return hashString.hashCode();
    }

}
