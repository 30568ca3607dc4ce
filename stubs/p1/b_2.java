package p1;

import android.os.BadParcelableException;
import android.os.Parcel;

/**
 * Stand-in for Play Services code that cannot be had here: the safe-parcel reader of what c_2
 * writes. Fields it does not know are skipped by their length.
 */
public final class b_2 {
    static final int OBJECT = 0x5AFF;
    static final int INT = 1;
    static final int STRING = 2;

    private b_2() {
    }

    /** Reads an object header; returns where the object ends. */
    public static int w(Parcel parcel) {
        if (parcel.readInt() != OBJECT) {
            throw new BadParcelableException("No object header at " + (parcel.dataPosition() - 4));
        }
        int length = parcel.readInt();
        return parcel.dataPosition() + length;
    }

    /** Reads a field header. */
    public static int q(Parcel parcel) {
        return parcel.readInt();
    }

    /** The id of a field header. */
    public static int m(int header) {
        return header >>> 4;
    }

    public static int s(Parcel parcel, int header) {
        int end = body(parcel, header, INT);
        int value = parcel.readInt();
        l(parcel, end);
        return value;
    }

    public static String g(Parcel parcel, int header) {
        int end = body(parcel, header, STRING);
        String value = parcel.readString();
        l(parcel, end);
        return value;
    }

    /** Skips a field. */
    public static void v(Parcel parcel, int header) {
        int length = parcel.readInt();
        parcel.setDataPosition(parcel.dataPosition() + length);
    }

    /** Checks that reading ended where the header said. */
    public static void l(Parcel parcel, int end) {
        if (parcel.dataPosition() != end) {
            throw new BadParcelableException("Read up to " + parcel.dataPosition() + ", expected " + end);
        }
    }

    private static int body(Parcel parcel, int header, int kind) {
        if ((header & 15) != kind) {
            throw new BadParcelableException("Field " + m(header) + " is of kind " + (header & 15) + ", expected " + kind);
        }
        int length = parcel.readInt();
        return parcel.dataPosition() + length;
    }
}
