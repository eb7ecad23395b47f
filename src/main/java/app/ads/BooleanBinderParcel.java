/*
 * Carries a boolean flag and a binder across a parcel as a safe-parcel object. writeToParcel
 * writes the flag as field 1 and the binder as field 2, and BooleanBinderParcelCreator reads the
 * same ids back.
 */
package app.ads;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * Parcelable payload of a boolean flag and a binder.
 */
public final class BooleanBinderParcel extends AbstractSafeParcelable {
    @RecentlyNonNull
    public static final Parcelable.Creator<BooleanBinderParcel> CREATOR = new BooleanBinderParcelCreator();

    private final boolean enabled;
    private final IBinder binder;

    BooleanBinderParcel(boolean enabled, IBinder binder) {
        this.enabled = enabled;
        this.binder = binder;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public final void writeToParcel(@RecentlyNonNull Parcel out, int flags) {
        // beginObjectHeader returns the position that finishObjectHeader needs to record the
        // object's length, so the two calls must enclose every field write.
        int dataPosition = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeBoolean(out, 1, isEnabled());
        SafeParcelWriter.writeIBinder(out, 2, binder, false);
        SafeParcelWriter.finishObjectHeader(out, dataPosition);
    }
}
