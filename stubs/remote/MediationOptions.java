// Stand-in for the ad SDK's mediation options type, only named by e_2.
package remote;

public final class MediationOptions {
}
