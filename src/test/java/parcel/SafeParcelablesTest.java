/*
 * Round-trips NamedInt and StringPair through a real Robolectric Parcel, then hand-writes a
 * SafeParcelWriter object to check that NamedInt's reader skips a field id it does not know and
 * enforces the length in the object header.
 */
package parcel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** NamedInt and StringPair written to a Parcel and read back through their CREATORs. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SafeParcelablesTest {
    private static Parcel written(Parcelable parcelable) {
        Parcel parcel = Parcel.obtain();
        parcelable.writeToParcel(parcel, 0);
        // The position must go back to 0 before reading, or the CREATOR would start after the
        // written data.
        parcel.setDataPosition(0);
        return parcel;
    }

    @Test
    public void namedIntReadsBack() {
        NamedInt read = NamedInt.CREATOR.createFromParcel(written(new NamedInt("score", 42)));
        assertEquals("score", read.getName());
        assertEquals(42, read.getCount());
    }

    @Test
    public void stringPairReadsBack() {
        for (StringPair pair : new StringPair[] {new StringPair("a", "b"), new StringPair(null, "b")}) {
            Parcel first = written(pair);
            // The read copy is written again and the two byte arrays compared rather than its
            // fields; the pair with a null first string checks that null survives too.
            Parcel second = written(StringPair.CREATOR.createFromParcel(first));
            assertArrayEquals(first.marshall(), second.marshall());
        }
    }

    @Test
    public void unknownFieldIsSkippedAndTheEndChecked() {
        Parcel parcel = Parcel.obtain();
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, "score", false);
        // Id 9 is not one NamedInt reads, and placing it between ids 1 and 2 shows the reader
        // skips it and still finds the count.
        SafeParcelWriter.writeString(parcel, 9, "a later field", false);
        SafeParcelWriter.writeInt(parcel, 2, 42);
        SafeParcelWriter.finishObjectHeader(parcel, start);
        parcel.setDataPosition(0);
        NamedInt read = NamedInt.CREATOR.createFromParcel(parcel);
        assertEquals("score", read.getName());
        assertEquals(42, read.getCount());

        // The object's size int lies in the four bytes before start; declaring only 4 bytes puts
        // the end inside the fields, so reading overruns it and must throw ParseException.
        parcel.setDataPosition(start - 4);
        parcel.writeInt(4);
        parcel.setDataPosition(0);
        assertThrows(SafeParcelReader.ParseException.class, () -> NamedInt.CREATOR.createFromParcel(parcel));
    }
}
