// Stand-in for the ad SDK's video options type, only named by AdOptions.
package mobileads;

public final class VideoOptions {
}
