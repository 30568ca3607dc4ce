/*
 * Builds a new r_2 on each call and exposes it only as AppSetIdApi.
 */
package parcel;

import H1.r_2;

import android.content.Context;

public abstract class AppSetIdClient {

  public static AppSetIdApi create(Context context) {
    return new r_2(context);
  }
}
