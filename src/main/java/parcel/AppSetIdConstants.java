/*
 * Holds the app_set_id Feature, created with 1L, and a one-element array listing it.
 */
package parcel;

import com.google.android.gms.common.Feature;

public abstract class AppSetIdConstants {

  public static final Feature APP_SET_ID = new Feature("app_set_id", 1L);

  public static final Feature[] FEATURES = new Feature[] {APP_SET_ID};
}
