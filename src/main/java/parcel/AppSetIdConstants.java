package parcel;

import k1.d_2;

public abstract class AppSetIdConstants {

  public static final d_2 APP_SET_ID = new d_2("app_set_id", 1L);

  public static final d_2[] FEATURES = new d_2[] {APP_SET_ID};
}
