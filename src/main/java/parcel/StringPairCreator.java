/*
 * Rebuilds a StringPair from a parcel written by StringPair.writeToParcel, matching fields by id
 * rather than by position.
 */
package parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class StringPairCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = SafeParcelReader.validateObjectHeader(parcel);
    String first = null;
    String second = null;
    // Reads until the header's end offset and skips unknown ids; a field that is absent stays null
    // in the result.
    while (parcel.dataPosition() < end) {
      int header = SafeParcelReader.readHeader(parcel);
      switch (SafeParcelReader.getFieldId(header)) {
        case 1:
          first = SafeParcelReader.createString(parcel, header);
          break;
        case 2:
          second = SafeParcelReader.createString(parcel, header);
          break;
        default:
          SafeParcelReader.skipUnknownField(parcel, header);
          break;
      }
    }
    SafeParcelReader.ensureAtEnd(parcel, end);
    return new StringPair(first, second);
  }

  @Override
  public final Object[] newArray(int len) {
    return new StringPair[len];
  }
}
