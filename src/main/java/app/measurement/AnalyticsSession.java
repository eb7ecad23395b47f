package app.measurement;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.RecentlyNonNull;
import androidx.annotation.RecentlyNullable;

import java.util.List;
import java.util.Map;

import measurement.MeasurementImpl;

/**
 * Facade that forwards every call unchanged to one MeasurementImpl. It keeps no state of its own,
 * so all validation and threading rules come from that object.
 */
public class AnalyticsSession {
    private final MeasurementImpl session;


    @RecentlyNonNull
    public static AnalyticsSession create(@RecentlyNonNull Context context, @RecentlyNonNull String appName, @RecentlyNonNull String firebaseInstanceId, String userId, @RecentlyNonNull Bundle eventParams) {
        // The instance comes from MeasurementImpl.getInstance, not from this class's constructor,
        // so the reuse rules of getInstance decide whether callers share a session.
        return MeasurementImpl.getInstance(context, appName, firebaseInstanceId, userId, eventParams).getSession();
    }

    public void removeUserProperty(@RecentlyNonNull String name) {
        this.session.removeUserProperty(name);
    }


    public void logEvent(@RecentlyNonNull String name, String valueType, Bundle eventParams) {
        this.session.logEvent(name, valueType, eventParams);
    }

    public void endSession(@RecentlyNonNull String name) {
        this.session.endSession(name);
    }

    public long getSessionId() {
        return  this.session.getSessionId();
    }

    @RecentlyNullable
    public String getAppId() {
        return  this.session.getAppId();
    }

    @RecentlyNonNull
    public List<Bundle> getConditionalUserProperties(String origin, String prefix) {
        return this.session.getConditionalUserProperties(origin, prefix);
    }

    @RecentlyNullable
    public String getAppName() {
        return this.session.getAppName();
    }

    @RecentlyNullable
    public String getOrigin() {
        return this.session.getOrigin();
    }

    @RecentlyNullable
    public String getAppInstanceId() {
        return this.session.getAppInstanceId();
    }

    @RecentlyNullable
    public String getCurrentScreenClass() {
        return  this.session.getCurrentScreenClass();
    }

    public int getMaxUserProperties(@RecentlyNonNull String origin) {
        return this.session.getMaxUserProperties(origin);
    }

    @RecentlyNonNull
    public Map<String, Object> getUserProperties(String origin, String prefix, boolean includeInternal) {
        return this.session.getUserProperties(origin, prefix, includeInternal);
    }


    public void setUserProperty(@RecentlyNonNull String name, @RecentlyNonNull String jsonStringValue, @RecentlyNonNull Bundle eventParams) {
        this.session.setUserProperty(name, jsonStringValue, eventParams);
    }


    @RecentlyNullable
    public void clearConditionalUserProperty(@RecentlyNonNull Bundle eventParams) {
        // Same call as setConditionalUserProperty but with false as the second argument; any
        // Bundle it returns is dropped.
        this.session.applyConditionalUserProperty(eventParams, false);
    }



    @RecentlyNullable
    public Bundle setConditionalUserProperty(@RecentlyNonNull Bundle eventParams) {
        // Returns whatever applyConditionalUserProperty yields with true, which may be null.
        return this.session.applyConditionalUserProperty(eventParams, true);
    }


    public void setDefaultEventParameters(@RecentlyNonNull Bundle eventParams) {
        this.session.setDefaultEventParameters(eventParams);
    }

    public void setConsent(@RecentlyNonNull Bundle bundle) {
        this.session.setConsent(bundle);
    }

    public void setCurrentScreen(@RecentlyNonNull Activity activity, String screenName, String screenClass) {
        this.session.setCurrentScreen(activity, screenName, screenClass);
    }

    public void setUserPropertyValue(@RecentlyNonNull String name, @RecentlyNonNull String jsonStringValue, @RecentlyNonNull Object obj) {
        // The fourth argument is always true, and callers cannot pass another value through this
        // wrapper.
        this.session.setUserPropertyValue(name, jsonStringValue, obj, true);
    }

    public AnalyticsSession(MeasurementImpl session) {
        this.session = session;
    }
}
