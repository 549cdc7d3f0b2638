/*
 * Stand-in for the mediation host's ADParam: one ad request (id, code, type and the host's
 * key/value params). The agents report what happens to the request through it; each report sets
 * the status it names and appends a readable entry to the param's event list, so the host can see
 * what an agent did.
 */
package com.vimedia.ad.common;

import android.util.Log;

import com.vimedia.ad.nat.NativeData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class ADParam {
    public static final int ADItemStaus_None = 0;
    public static final int ADItemStaus_Loading = 1;
    public static final int ADItemStaus_LoadFail = 2;
    public static final int ADItemStaus_LoadSuccess = 3;
    public static final int ADItemStaus_Opening = 4;
    public static final int ADItemStaus_OpenFail = 5;
    public static final int ADItemStaus_Opened = 6;
    public static final int ADItemStaus_Closed = 7;

    public enum EVENTStatus { LOADDATA, LOADSUCC, LOADFAIL, LOADDATAFAIL, SHOW, CLICKED }

    /**
     * Splash events reported without a param, as "agent STATUS id" (e.g. "headline SHOW 123"), in
     * order. The host reads and clears this list itself.
     */
    public static final List<String> SPLASH_TRACKS = Collections.synchronizedList(new ArrayList<String>());

    private static final String TAG = "ADParam";

    private final int id;
    private final String code;
    private final String type;
    private final String tradeId = UUID.randomUUID().toString();
    private final HashMap<String, String> params = new HashMap<>();
    private final List<String> events = new ArrayList<>();
    private volatile int status = ADItemStaus_None;
    private NativeData nativeData;

    public ADParam(int id, String code, String type) {
        this.id = id;
        this.code = code;
        this.type = type;
    }

    public static void splashTrack(String agent, EVENTStatus status, String id) {
        String track = agent + " " + status.name() + " " + id;
        Log.i(TAG, "splash: " + track);
        SPLASH_TRACKS.add(track);
    }

    public int getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getType() {
        return type;
    }

    public String getTradeId() {
        return tradeId;
    }

    /** The host's key/value params (x, y, width, height, subStyle, defStyleAttr...). */
    public HashMap<String, String> getParams() {
        return params;
    }

    /** The value for key, or "" when it is missing. */
    public String getValue(String key) {
        String value = params.get(key);
        return value != null ? value : "";
    }

    /** The value for key as an int, or 0 when it is missing or not a number. */
    public int getIntValue(String key) {
        try {
            return Integer.parseInt(getValue(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int getStatus() {
        return status;
    }

    public NativeData getNativeData() {
        return nativeData;
    }

    /** A copy of the entries reported so far, oldest first. */
    public List<String> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    public void startLoad() {
        report(ADItemStaus_Loading, "startLoad");
    }

    public void onDataLoaded() {
        report(-1, "onDataLoaded");
    }

    public void setStatusLoadSuccess() {
        report(ADItemStaus_LoadSuccess, "setStatusLoadSuccess");
    }

    public void setStatusLoadFail(String code, String msg) {
        report(ADItemStaus_LoadFail, "setStatusLoadFail", code, msg);
    }

    /** Keeps the data for the host; the entry shows the data's title. */
    public void setNativeDataLoadSuccess(NativeData data) {
        this.nativeData = data;
        report(ADItemStaus_LoadSuccess, "setNativeDataLoadSuccess", data != null ? data.getTittle() : null);
    }

    public void setStatusOpening() {
        report(ADItemStaus_Opening, "setStatusOpening");
    }

    public void onADShow() {
        report(ADItemStaus_Opened, "onADShow");
    }

    public void onClicked() {
        report(-1, "onClicked");
    }

    public void onADReward() {
        report(-1, "onADReward");
    }

    public void onSelfShow() {
        report(-1, "onSelfShow");
    }

    public void openSuccess() {
        report(ADItemStaus_Opened, "openSuccess");
    }

    public void openFail(String code, String msg) {
        report(ADItemStaus_OpenFail, "openFail", code, msg);
    }

    public void setStatusClosed() {
        report(ADItemStaus_Closed, "setStatusClosed");
    }

    /** Sets newStatus (unless it is -1) and appends "name" or "name(arg,arg...)". */
    private void report(int newStatus, String name, String... args) {
        String entry = args.length == 0 ? name : name + "(" + String.join(",", args) + ")";
        if (newStatus >= 0) {
            status = newStatus;
        }
        synchronized (events) {
            events.add(entry);
        }
        Log.i(TAG, "id=" + id + " " + entry);
    }
}
