package apicore;

import app.result.ApiClientBase;
import app.result.Result;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

/**
 * Stand-in for Play Services' StatusPendingResult, which is made for a GoogleApiClient, not an
 * ApiClientBase: a pending result whose result is a Status, so a failure is the failed status
 * itself.
 */
public final class ImmediateStatusPendingResult extends BasePendingResult {
    public ImmediateStatusPendingResult(ApiClientBase apiClient) {
        super(apiClient);
    }

    @Override
    protected Result createFailedResult(Status status) {
        return status;
    }
}
