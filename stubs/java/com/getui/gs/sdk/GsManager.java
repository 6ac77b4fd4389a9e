// Stand-in for Getui's GsManager analytics: keeps each event it is given, in order, instead of reporting it.
package com.getui.gs.sdk;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GsManager {
    private static final GsManager sInstance = new GsManager();

    private final List<String[]> mEvents = new ArrayList<>();
    private Context mContext;

    public static GsManager getInstance() {
        return sInstance;
    }

    /**
     * init only keeps the application context and starts no reporting.
     */
    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public void onEvent(String eventId, JSONObject properties) {
        record("event", eventId, properties);
    }

    public void onBeginEvent(String eventId, JSONObject properties) {
        record("begin", eventId, properties);
    }

    public void onEndEvent(String eventId, JSONObject properties) {
        record("end", eventId, properties);
    }

    private synchronized void record(String kind, String eventId, JSONObject properties) {
        mEvents.add(new String[]{kind, eventId, properties == null ? null : properties.toString()});
    }
}
