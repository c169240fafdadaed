/*
 * Holds three integer retention settings (playback, data and heat map), read and written through
 * plain getters and setters.
 */
package com.dorvatix.dao.accounts.entities;

public class RetentionDates {
    
    /**
     * These are primitive ints, so a value that was never set, or that is absent when Jackson
     * reads the object, stays 0.
     */
    private int playbackRetention;
    private int dataRetention;
    private int heatMapRetention;

    public int getPlaybackRetention() {
        return playbackRetention;
    }

    public void setPlaybackRetention(int playbackRetention) {
        this.playbackRetention = playbackRetention;
    }

    public int getDataRetention() {
        return dataRetention;
    }

    public void setDataRetention(int dataRetention) {
        this.dataRetention = dataRetention;
    }

    public int getHeatMapRetention() {
        return heatMapRetention;
    }

    public void setHeatMapRetention(int heatMapRetention) {
        this.heatMapRetention = heatMapRetention;
    }
}
