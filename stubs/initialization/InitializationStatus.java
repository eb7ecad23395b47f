// Stand-in for the ad SDK's initialization status, handed to the completion listener.
package initialization;

public final class InitializationStatus {
}
