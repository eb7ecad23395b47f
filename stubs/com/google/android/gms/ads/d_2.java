// Stand-in for the ad SDK's video controller type, only named by NativeAdData.
package com.google.android.gms.ads;

public final class d_2 {
}
