// Stand-in for the ad SDK's mediation configuration base that c_2 and e_2 extend; it keeps nothing.
package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

public class a_2 {
    public a_2(Context context, String adString, Bundle serverParameters, Bundle mediationExtras, boolean testRequest, Location location, int taggedForChildDirectedTreatment, int maxAdContentRating, String contentUrl, String requestAgent) {
    }
}
