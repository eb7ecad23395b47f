// Stand-in for the ad SDK's binder stub of AdService: turns a binder into the service interface.
package remote;

import android.os.IBinder;
import android.os.IInterface;

public final class AdServiceStub {
    private AdServiceStub() {
    }

    /**
     * The binder's own AdService where it lives in this process, else a proxy that hands the
     * binder back.
     */
    public static AdService asInterface(IBinder binder) {
        IInterface local = binder.queryLocalInterface(AdService.DESCRIPTOR);
        if (local instanceof AdService) {
            return (AdService) local;
        }
        return () -> binder;
    }
}
