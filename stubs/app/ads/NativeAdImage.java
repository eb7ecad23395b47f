// Stand-in for the ad SDK's native ad image type, only named by NativeAdData.
package app.ads;

public abstract class NativeAdImage {
}
