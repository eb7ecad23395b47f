// Stand-in for the ad SDK's video options type, only named by AdOptions.
package com.google.android.gms.ads;

public final class VideoOptions {
}
