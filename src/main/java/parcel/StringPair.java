package parcel;

import android.os.Parcel;
import android.os.Parcelable;

import p1.a_2;
import p1.c_2;

public final class StringPair extends a_2 {
    public static final Parcelable.Creator<StringPair> CREATOR =  new StringPairCreator();
    private final String first;
    private final String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int a = c_2.a(dest);
        c_2.o(dest, 1, this.first, false);
        c_2.o(dest, 2, this.second, false);
        c_2.b(dest, a);
    }
}
