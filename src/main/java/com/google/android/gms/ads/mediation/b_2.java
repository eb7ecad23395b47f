/*
 * Generic callback interface whose single method reports a failed request through a non-null
 * AdRequestError.
 */
package com.google.android.gms.ads.mediation;

import androidx.annotation.RecentlyNonNull;

import javax.annotation.ParametersAreNonnullByDefault;

import ads.model.AdRequestError;

@ParametersAreNonnullByDefault
public interface b_2<MediationAdT, MediationAdCallbackT> {

    void onFailure(@RecentlyNonNull AdRequestError adError);
}
