/*
 * Checks ad value types and parcel round trips under Robolectric. The first test compares a size
 * built from width and height with the predefined constants, then reads error text, builder
 * defaults and set options. The second writes parcels and reads them back through each type's
 * CREATOR. It then decodes the rewritten parcel field by field with SafeParcelReader, to see which
 * field ids survived.
 */
package app.ads;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.ads.mediation.a_2;
import com.google.android.gms.ads.mediation.c_2;
import com.google.android.gms.ads.mediation.e_2;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ads.model.AdRequestError;
import ads.model.AdSize;
import adsize.AdSizeDelegate;
import com.google.android.gms.ads.VideoOptions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @Test
    public void adValueTypes() {
        // A size built from 300 by 250 equals MEDIUM_RECTANGLE and shares its hash code, even
        // though it is a different object.
        AdSize rectangle = new AdSize(new AdSizeDelegate(300, 250));
        assertEquals(AdSize.MEDIUM_RECTANGLE, rectangle);
        assertEquals(AdSize.MEDIUM_RECTANGLE.hashCode(), rectangle.hashCode());
        assertNotEquals(AdSize.FULL_BANNER, rectangle);
        assertEquals(250, rectangle.getHeight());
        // toString gives the width, an x, then the height; the next check concatenates two
        // constants in that form.
        assertEquals("300x250", rectangle.toString());
        assertEquals("320x50 320x100", AdSize.BANNER + " " + AdSize.LARGE_BANNER);
        // The error's toString gives its message, while name() still gives the constant name.
        assertEquals("A network error occurred.", AdRequestError.NETWORK_ERROR.toString());
        assertEquals("NETWORK_ERROR", AdRequestError.NETWORK_ERROR.name());

        AdOptions.Builder builder = new AdOptions.Builder();
        // This is built before any setter runs, so it holds the defaults: image orientation -1,
        // media aspect ratio 1, not muted and no video controller.
        AdOptions defaults = builder.build();
        VideoOptions video = new VideoOptions();
        // The same builder is reused after defaults was built, and the checks show that defaults
        // is unaffected by these setters.
        AdOptions set = builder.setStartMuted(true).setAdChoicesPlacement(2).setVideoController(video).build();
        assertEquals(-1, defaults.getImageOrientation());
        assertEquals(1, defaults.getMediaAspectRatio());
        assertFalse(defaults.isStartMuted());
        assertNull(defaults.getVideoController());
        assertTrue(set.isStartMuted());
        assertEquals(2, set.getAdChoicesPlacement());
        assertSame(video, set.getVideoController());

        Bundle none = new Bundle();
        // Two objects built from the same context, ids and bundles; the test expects them to be
        // unequal.
        a_2 banner = new c_2(RuntimeEnvironment.getApplication(), "ad", none, none, true, null, 0, 1, "", rectangle, "agent");
        a_2 rewarded = new e_2(RuntimeEnvironment.getApplication(), "ad", none, none, true, null, 0, 1, "", "agent", null);
        assertNotEquals(banner, rewarded);
    }

    @Test
    public void parcelsComeBackThroughTheirCreatorsSkippingUnknownFields() {
        IBinder binder = new Binder();
        Parcel parcel = Parcel.obtain();
        new BooleanBinderParcel(true, binder).writeToParcel(parcel, 0);
        // Rewinding is required because reading starts at the current position, which sits at the
        // end after writing.
        parcel.setDataPosition(0);
        assertTrue(BooleanBinderParcel.CREATOR.createFromParcel(parcel).isEnabled());

        IBinder service = new Binder();
        parcel = Parcel.obtain();
        // Hand-builds a safe-parcel object. Field 7 is written first, as an id DualBinderParcel is
        // not expected to read, to check that the creator skips it and still finds fields 1 to 3.
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 7, "unknown", false);
        SafeParcelWriter.writeBoolean(parcel, 1, true);
        SafeParcelWriter.writeIBinder(parcel, 2, service, false);
        SafeParcelWriter.writeIBinder(parcel, 3, binder, false);
        // This fills in the object length that readers use to find where the object ends.
        SafeParcelWriter.finishObjectHeader(parcel, header);
        parcel.setDataPosition(0);
        DualBinderParcel dual = DualBinderParcel.CREATOR.createFromParcel(parcel);

        Parcel written = Parcel.obtain();
        dual.writeToParcel(written, 0);
        written.setDataPosition(0);
        // Returns the position where the object ends; the loop reads field headers until it
        // reaches that position.
        int end = SafeParcelReader.validateObjectHeader(written);
        boolean enabled = false;
        IBinder first = null;
        IBinder second = null;
        while (written.dataPosition() < end) {
            // Only ids 1, 2 and 3 are consumed. The loop advances only through those reads, so
            // completing it also shows that the rewritten parcel dropped field 7.
            int field = SafeParcelReader.readHeader(written);
            int id = SafeParcelReader.getFieldId(field);
            if (id == 1) enabled = SafeParcelReader.readBoolean(written, field);
            if (id == 2) first = SafeParcelReader.readIBinder(written, field);
            if (id == 3) second = SafeParcelReader.readIBinder(written, field);
        }
        assertTrue(enabled);
        // Both binders come back as the same instances, each under its own field id.
        assertSame(service, first);
        assertSame(binder, second);
    }
}
