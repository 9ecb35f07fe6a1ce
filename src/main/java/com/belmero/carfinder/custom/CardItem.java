/*
 * Holds one card; with no setters or constructor, its private fields are filled by field mapping
 * and read through the getters. getOrder boxes the int, so it never returns null, and a missing
 * order reads as 0.
 */
package com.belmero.carfinder.custom;

// One card of the database node "Ads"
public class CardItem {
    private String title;
    private String text;
    private String channelId;
    private int order;
    private boolean visible;

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getChannelId() {
        return channelId;
    }

    public Integer getOrder() {
        return order;
    }

    public boolean getVisible() {
        return visible;
    }
}
