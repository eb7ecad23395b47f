/*
 * Rebuilds a BooleanBinderParcel from a parcel by reading id-tagged fields until the end of the
 * object is reached.
 */
package app.ads;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class BooleanBinderParcelCreator implements Parcelable.Creator {
    // Reads the fields written by BooleanBinderParcel.writeToParcel, skipping unknown ones
    @Override
    public final Object createFromParcel(Parcel in) {
        // end is the position just past this object, so the loop reads only this object's fields
        // even when more data follows in the parcel.
        int end = SafeParcelReader.validateObjectHeader(in);
        // Fields missing from the parcel keep these defaults: false for the flag and null for the
        // binder.
        boolean enabled = false;
        IBinder binder = null;
        while (in.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(in);
            int fieldId = SafeParcelReader.getFieldId(header);
            // Fields may arrive in any order; if an id appears twice, the later value overwrites
            // the earlier one.
            if (fieldId == 1) {
                enabled = SafeParcelReader.readBoolean(in, header);
            } else if (fieldId != 2) {
                SafeParcelReader.skipUnknownField(in, header);
            } else {
                binder = SafeParcelReader.readIBinder(in, header);
            }
        }
        // Checks that reading stopped exactly at end, so a field that overran the object's length
        // is detected here.
        SafeParcelReader.ensureAtEnd(in, end);
        return new BooleanBinderParcel(enabled, binder);
    }

    @Override
    public final Object[] newArray(int size) {
        return new BooleanBinderParcel[size];
    }
}
