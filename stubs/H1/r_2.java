/*
 * Ignores its context and always answers a cancelled task, unlike Play Services' AppSetIdClient,
 * whose task gives an AppSetIdInfo.
 */
package H1;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import parcel.AppSetIdApi;

/**
 * Stand-in for the app set ID client of Play Services, whose own client is not a parcel.AppSetIdApi.
 * No ID service exists here, so its task is cancelled and brings no ID.
 */
public final class r_2 implements AppSetIdApi {
    public r_2(Context context) {
    }

    @Override
    public Task getTask() {
        return Tasks.forCanceled();
    }
}
