/*
 * Thin facade over a MeasurementImpl: each instance method forwards its arguments unchanged to the
 * held measurement object and returns whatever it returns. Sessions come from the static factory,
 * which obtains a MeasurementImpl through getInstance with the given context, app name, instance
 * id, user id and parameters and returns the session that object hands back. The facade adds no
 * checks, state or call ordering of its own.
 */
package app.measurement;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.RecentlyNonNull;
import androidx.annotation.RecentlyNullable;

import java.util.List;
import java.util.Map;

import measurement.MeasurementImpl;

public class AnalyticsSession {
    /**
     * The only collaborator; every public instance method delegates to it.
     */
    private final MeasurementImpl measurement;


    /**
     * Does not call the public constructor itself; the session is the one returned by the
     * MeasurementImpl obtained for these arguments.
     */
    @RecentlyNonNull
    public static AnalyticsSession create(@RecentlyNonNull Context context, @RecentlyNonNull String appName, @RecentlyNonNull String firebaseInstanceId, String userId, @RecentlyNonNull Bundle eventParams) {
        return MeasurementImpl.getInstance(context, appName, firebaseInstanceId, userId, eventParams).getSession();
    }

    public void removeUserProperty(@RecentlyNonNull String name) {
        this.measurement.removeUserProperty(name);
    }


    public void logEvent(@RecentlyNonNull String name, String origin, Bundle eventParams) {
        this.measurement.logEvent(name, origin, eventParams);
    }

    public void endSession(@RecentlyNonNull String name) {
        this.measurement.endSession(name);
    }

    public long getSessionId() {
        return  this.measurement.getSessionId();
    }

    @RecentlyNullable
    public String getAppId() {
        return  this.measurement.getAppId();
    }

    @RecentlyNonNull
    public List<Bundle> getConditionalUserProperties(String origin, String prefix) {
        return this.measurement.getConditionalUserProperties(origin, prefix);
    }

    @RecentlyNullable
    public String getAppName() {
        return this.measurement.getAppName();
    }

    @RecentlyNullable
    public String getOrigin() {
        return this.measurement.getOrigin();
    }

    @RecentlyNullable
    public String getAppInstanceId() {
        return this.measurement.getAppInstanceId();
    }

    @RecentlyNullable
    public String getCurrentScreenClass() {
        return  this.measurement.getCurrentScreenClass();
    }

    public int getMaxUserProperties(@RecentlyNonNull String origin) {
        return this.measurement.getMaxUserProperties(origin);
    }

    @RecentlyNonNull
    public Map<String, Object> getUserProperties(String origin, String prefix, boolean includeInternal) {
        return this.measurement.getUserProperties(origin, prefix, includeInternal);
    }


    public void setUserProperty(@RecentlyNonNull String name, @RecentlyNonNull String jsonStringValue, @RecentlyNonNull Bundle eventParams) {
        this.measurement.setUserProperty(name, jsonStringValue, eventParams);
    }


    /**
     * Clearing and setting share one MeasurementImpl call, with the boolean choosing the mode;
     * false here clears, and any Bundle it returns is discarded.
     */
    @RecentlyNullable
    public void clearConditionalUserProperty(@RecentlyNonNull Bundle eventParams) {
        this.measurement.applyConditionalUserProperty(eventParams, false);
    }



    /**
     * Same call as clearConditionalUserProperty but with true, returning the Bundle
     * MeasurementImpl produces, which may be null.
     */
    @RecentlyNullable
    public Bundle setConditionalUserProperty(@RecentlyNonNull Bundle eventParams) {
        return this.measurement.applyConditionalUserProperty(eventParams, true);
    }


    public void setDefaultEventParameters(@RecentlyNonNull Bundle eventParams) {
        this.measurement.setDefaultEventParameters(eventParams);
    }

    public void setConsent(@RecentlyNonNull Bundle bundle) {
        this.measurement.setConsent(bundle);
    }

    public void setCurrentScreen(@RecentlyNonNull Activity activity, String screenName, String screenClass) {
        this.measurement.setCurrentScreen(activity, screenName, screenClass);
    }

    /**
     * Always passes true as the fourth argument, so callers cannot choose that flag through this
     * facade.
     */
    public void setUserPropertyValue(@RecentlyNonNull String name, @RecentlyNonNull String jsonStringValue, @RecentlyNonNull Object obj) {
        this.measurement.setUserPropertyValue(name, jsonStringValue, obj, true);
    }

    /**
     * Stores the reference without a null check, so a null measurement surfaces as a
     * NullPointerException on the first forwarded call.
     */
    public AnalyticsSession(MeasurementImpl measurement) {
        this.measurement = measurement;
    }
}
