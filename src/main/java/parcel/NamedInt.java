package parcel;

import android.os.Parcel;
import android.os.Parcelable;

import p1.a_2;
import p1.c_2;

public final class NamedInt extends a_2 {
    public static final Parcelable.Creator<NamedInt> CREATOR = new NamedIntCreator();
    private final String name;
    private final int count;

    public NamedInt(String name, int count) {
        this.name = name;
        this.count = count;
    }

    public final int getCount() {
        return this.count;
    }

    public final String getName() {
        return this.name;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int a = c_2.a(dest);
        c_2.o(dest, 1, this.name, false);
        c_2.j(dest, 2, this.count);
        c_2.b(dest, a);
    }
}
