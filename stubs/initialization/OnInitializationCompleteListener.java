// Stand-in for the ad SDK's listener told when MobileAds.initialize completes.
package initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
