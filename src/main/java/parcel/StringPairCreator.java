package parcel;

import android.os.Parcel;
import android.os.Parcelable;

import p1.b_2;

public final class StringPairCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int b = b_2.w(parcel);
    String first = null;
    String second = null;
    while (parcel.dataPosition() < b) {
      int a = b_2.q(parcel);
      int v = b_2.m(a);
      switch (v) {
        case 1:
          first = b_2.g(parcel, a);
          break;
        case 2:
          second = b_2.g(parcel, a);
          break;
        default:
          b_2.v(parcel, a);
          break;
      }
    }
    b_2.l(parcel, b);
    return new StringPair(first, second);
  }

  @Override
  public final Object[] newArray(int len) {
    return new StringPair[len];
  }
}
