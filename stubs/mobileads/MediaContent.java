// Stand-in for the ad SDK's media content type, only named by MediaView.
package mobileads;

public interface MediaContent {
}
