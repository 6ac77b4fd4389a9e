/*
 * A message passed between components: an event id saying what happened and an inner URL to act
 * on.
 */
package com.zenbefen.kanxiuzhou.model;

public class EventBusModel {

    /**
     * The only event id defined here, for a click on a bottom tab.
     */
    public static final int EVENT_CLICK_BOTTOM_TAB = 1;

    private int eventId;
    private String innerUrl;

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public String getInnerUrl() {
        return innerUrl;
    }

    public void setInnerUrl(String innerUrl) {
        this.innerUrl = innerUrl;
    }
}
