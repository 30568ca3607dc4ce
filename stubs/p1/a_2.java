package p1;

import android.os.Parcelable;

/**
 * Stand-in for Play Services code that cannot be had here: the base of a parcelable that c_2 writes
 * and b_2 reads.
 */
public abstract class a_2 implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }
}
