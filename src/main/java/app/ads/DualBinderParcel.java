/*
 * Carries a boolean flag, an AdService and a second binder as a safe-parcel object. writeToParcel
 * writes them as fields 1, 2 and 3, and DualBinderParcelCreator reads those ids back.
 */
package app.ads;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RecentlyNonNull;

import remote.AdService;
import remote.AdServiceStub;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * Parcelable payload of a boolean flag, a service binder and a second binder.
 */
@Deprecated
public final class DualBinderParcel extends AbstractSafeParcelable {
    @RecentlyNonNull
    public static final Parcelable.Creator<DualBinderParcel> CREATOR = new DualBinderParcelCreator();

    private final boolean enabled;
    private final AdService service;
    private final IBinder binder;

    DualBinderParcel(boolean enabled, IBinder serviceBinder, IBinder binder) {
        this.enabled = enabled;
        // The raw service binder is wrapped as an AdService here; a null binder leaves service
        // null and skips the wrapping.
        this.service = serviceBinder != null ? AdServiceStub.asInterface(serviceBinder) : null;
        this.binder = binder;
    }

    @Override
    public final void writeToParcel(@RecentlyNonNull Parcel out, int flags) {
        int dataPosition = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeBoolean(out, 1, enabled);
        // Turns the service back into its binder, or writes null when there is none. The creator
        // therefore receives a raw binder again, and the constructor wraps it anew.
        SafeParcelWriter.writeIBinder(out, 2, service == null ? null : service.asBinder(), false);
        // The second binder is written unchanged as field 3.
        SafeParcelWriter.writeIBinder(out, 3, binder, false);
        SafeParcelWriter.finishObjectHeader(out, dataPosition);
    }
}
