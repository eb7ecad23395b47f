/*
 * Subclass of a_2 whose constructor forwards the context, ad string, bundles, test flag, location,
 * child-treatment and rating ints, content URL and request agent to the a_2 constructor in that
 * order.
 */
package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import androidx.annotation.RecentlyNonNull;

import javax.annotation.ParametersAreNonnullByDefault;

import ads.model.AdSize;

@ParametersAreNonnullByDefault
public class c_2 extends a_2 {
    /**
     * ParametersAreNonnullByDefault treats every parameter as non-null unless it is annotated
     * otherwise; the RecentlyNonNull marks repeat that for the context, the strings and the
     * bundles.
     */
    public c_2(@RecentlyNonNull Context context,
            @RecentlyNonNull String adString,
            @RecentlyNonNull Bundle serverParameters,
            @RecentlyNonNull Bundle mediationExtras,
            boolean testRequest,
            Location location,
            int taggedForChildDirectedTreatment,
            int maxAdContentRating,
            @RecentlyNonNull String contentUrl,
            AdSize adSize,
            @RecentlyNonNull String requestAgent) {
        super(context,
                adString,
                serverParameters,
                mediationExtras,
                testRequest,
                location,
                taggedForChildDirectedTreatment,
                maxAdContentRating,
                contentUrl,
                requestAgent);
    }
}
