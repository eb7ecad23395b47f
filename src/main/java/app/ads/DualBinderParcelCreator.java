/*
 * Rebuilds a DualBinderParcel by reading id-tagged fields up to the object's end: field 1 is the
 * flag, field 2 the service binder and field 3 the second binder.
 */
package app.ads;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class DualBinderParcelCreator implements Parcelable.Creator {
    // Reads the fields written by DualBinderParcel.writeToParcel, skipping unknown ones
    @Override
    public final Object createFromParcel(Parcel in) {
        int end = SafeParcelReader.validateObjectHeader(in);
        boolean enabled = false;
        // Missing fields stay false or null. The service binder is passed on raw, and the
        // DualBinderParcel constructor does the interface wrapping.
        IBinder service = null;
        IBinder binder = null;
        while (in.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(in);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 1) {
                enabled = SafeParcelReader.readBoolean(in, header);
            } else if (fieldId == 2) {
                service = SafeParcelReader.readIBinder(in, header);
            } else if (fieldId != 3) {
                SafeParcelReader.skipUnknownField(in, header);
            } else {
                binder = SafeParcelReader.readIBinder(in, header);
            }
        }
        // Checks that reading stopped exactly at end.
        SafeParcelReader.ensureAtEnd(in, end);
        return new DualBinderParcel(enabled, service, binder);
    }

    @Override
    public final Object[] newArray(int size) {
        return new DualBinderParcel[size];
    }
}
