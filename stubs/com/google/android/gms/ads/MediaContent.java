// Stand-in for the ad SDK's media content type, only named by MediaView.
package com.google.android.gms.ads;

public interface MediaContent {
}
