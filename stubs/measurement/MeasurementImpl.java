// Stand-in for the measurement service behind AnalyticsSession: one in-memory instance per app name
// that keeps what it is given and hands it back. It sends nothing anywhere.
package measurement;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.measurement.AnalyticsSession;
import content.resources.GoogleAppIdLookup;

public final class MeasurementImpl {
    private static final int MAX_USER_PROPERTIES = 25;
    private static final Map<String, MeasurementImpl> instances = new HashMap<>();

    private final Context context;
    private final String appName;
    private final String appInstanceId;
    private final AnalyticsSession session = new AnalyticsSession(this);
    private final Map<String, Object> userProperties = new HashMap<>();
    private final List<Bundle> conditionalUserProperties = new ArrayList<>();
    private String origin;
    private String currentScreenClass;
    private long sessionId = 1;

    private MeasurementImpl(Context context, String appName, String appInstanceId) {
        this.context = context;
        this.appName = appName;
        this.appInstanceId = appInstanceId;
    }

    /**
     * The first call for an app name makes its instance; later calls with that name get the same
     * one.
     */
    public static synchronized MeasurementImpl getInstance(Context context, String appName, String appInstanceId, String userId, Bundle eventParams) {
        MeasurementImpl instance = instances.get(appName);
        if (instance == null) {
            instance = new MeasurementImpl(context, appName, appInstanceId);
            instances.put(appName, instance);
        }
        return instance;
    }

    public AnalyticsSession getSession() {
        return session;
    }

    /** Nothing is sent: the stand-in only keeps the origin of the last event. */
    public void logEvent(String name, String origin, Bundle eventParams) {
        this.origin = origin;
    }

    /** Ends the current session; the next one gets the next id. */
    public void endSession(String name) {
        sessionId++;
    }

    public long getSessionId() {
        return sessionId;
    }

    public String getAppId() {
        return GoogleAppIdLookup.getGoogleAppId(context, null, null);
    }

    public String getAppName() {
        return appName;
    }

    public String getOrigin() {
        return origin;
    }

    public String getAppInstanceId() {
        return appInstanceId;
    }

    public String getCurrentScreenClass() {
        return currentScreenClass;
    }

    /** The screen class given, or the activity's own class name when none is. */
    public void setCurrentScreen(Activity activity, String screenName, String screenClass) {
        currentScreenClass = screenClass != null ? screenClass : activity.getClass().getSimpleName();
    }

    public int getMaxUserProperties(String origin) {
        return MAX_USER_PROPERTIES;
    }

    public Map<String, Object> getUserProperties(String origin, String prefix, boolean includeInternal) {
        return new HashMap<>(userProperties);
    }

    public void setUserProperty(String name, String value, Bundle eventParams) {
        userProperties.put(name, value);
    }

    public void setUserPropertyValue(String name, String value, Object obj, boolean replace) {
        userProperties.put(name, obj);
    }

    public void removeUserProperty(String name) {
        userProperties.remove(name);
    }

    /** Sets (set true) or clears the conditional property named in the bundle; a set hands it back. */
    public Bundle applyConditionalUserProperty(Bundle property, boolean set) {
        String name = property.getString("name");
        conditionalUserProperties.removeIf(p -> name != null && name.equals(p.getString("name")));
        if (!set) {
            return null;
        }
        Bundle stored = new Bundle(property);
        conditionalUserProperties.add(stored);
        return stored;
    }

    public List<Bundle> getConditionalUserProperties(String origin, String prefix) {
        return new ArrayList<>(conditionalUserProperties);
    }

    /** Nothing here reads event parameters or consent, so neither is kept. */
    public void setDefaultEventParameters(Bundle eventParams) {
    }

    public void setConsent(Bundle bundle) {
    }
}
