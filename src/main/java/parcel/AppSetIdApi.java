package parcel;

import U1.i_2;

public interface AppSetIdApi {

  i_2 getTask();
}
