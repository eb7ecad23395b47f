/*
 * Subclass of a_2 whose constructor takes the request fields plus a MediationOptions and passes
 * its first ten arguments to the a_2 constructor in order.
 */
package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import javax.annotation.ParametersAreNonnullByDefault;

import remote.MediationOptions;

@ParametersAreNonnullByDefault
public class e_2 extends a_2 {
    /**
     * All parameters count as non-null under the class-level ParametersAreNonnullByDefault, even
     * though none carries its own annotation.
     */
    public e_2(Context context, String adString, Bundle serverParameters, Bundle mediationExtras, boolean testRequest, Location location, int taggedForChildDirectedTreatment, int maxAdContentRating, String contentUrl, String requestAgent, MediationOptions mediationOptions) {
        super(context, adString, serverParameters, mediationExtras, testRequest, location, taggedForChildDirectedTreatment, maxAdContentRating, contentUrl, requestAgent);
    }
}
