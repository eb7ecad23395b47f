// Stand-in for the ad SDK's remote service interface, known here only through its binder.
package remote;

import android.os.IInterface;

public interface AdService extends IInterface {
    String DESCRIPTOR = "remote.AdService";
}
