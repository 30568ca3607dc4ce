/*
 * Immutable name and count pair that can be written to a Parcel. writeToParcel stores name as
 * field 1 and count as field 2 inside one object header, and NamedIntCreator reads them back by
 * those ids.
 */
package parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class NamedInt extends AbstractSafeParcelable {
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
        // start records where the header begins, so finishObjectHeader can complete it once both
        // fields are written.
        int start = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeString(dest, 1, this.name, false);
        SafeParcelWriter.writeInt(dest, 2, this.count);
        SafeParcelWriter.finishObjectHeader(dest, start);
    }
}
