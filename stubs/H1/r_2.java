package H1;

import android.content.Context;

import U1.i_2;
import parcel.AppSetIdApi;

/**
 * Stand-in for Play Services code that cannot be had here: the app set ID client. No ID service
 * exists here, so its task brings no ID.
 */
public final class r_2 implements AppSetIdApi {
    public r_2(Context context) {
    }

    @Override
    public i_2 getTask() {
        return new i_2();
    }
}
