package p1;

import android.os.Parcel;

/**
 * Stand-in for Play Services code that cannot be had here: the safe-parcel writer. An object is
 * a header (the int b_2.OBJECT, then the length in bytes of its body) and a body of fields; a field
 * is a header int (id shifted left by 4, kind in the low 4 bits), its length in bytes, its value.
 */
public final class c_2 {
    private c_2() {
    }

    /** Starts an object; returns where its body starts, for b. */
    public static int a(Parcel parcel) {
        return begin(parcel, b_2.OBJECT);
    }

    /** Ends the object whose body starts at start: fills in its length. */
    public static void b(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    public static void j(Parcel parcel, int id, int value) {
        int start = begin(parcel, id << 4 | b_2.INT);
        parcel.writeInt(value);
        b(parcel, start);
    }

    /** A null value is written only when writeNull is set; otherwise the field is left out. */
    public static void o(Parcel parcel, int id, String value, boolean writeNull) {
        if (value == null && !writeNull) {
            return;
        }
        int start = begin(parcel, id << 4 | b_2.STRING);
        parcel.writeString(value);
        b(parcel, start);
    }

    private static int begin(Parcel parcel, int header) {
        parcel.writeInt(header);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }
}
