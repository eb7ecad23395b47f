// Stand-in for the ad SDK's initialization status, handed to the completion listener.
package com.google.android.gms.ads.initialization;

public final class InitializationStatus {
}
