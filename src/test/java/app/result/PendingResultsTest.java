/*
 * Checks PendingResults' two factories. Both return results that are already complete, so await
 * with a zero timeout hands back the very object passed in. immediateResult refuses null and a
 * status with code 0, which its test treats as success, while immediateStatus accepts any status
 * except null.
 */
package app.result;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import com.google.android.gms.common.api.Status;

import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** PendingResults' two ready-made results: what each accepts and that it comes completed. */
public class PendingResultsTest
{
    @Test
    public void immediateResultIsAlreadyCompleted()
    {
        Result result = () -> new Status(8, "Internal error");
        // A zero wait could only return the result if it was already set when the pending result
        // was made.
        assertSame(result, PendingResults.immediateResult(result, null).await(0, TimeUnit.MILLISECONDS));
    }

    @Test
    public void immediateResultRefusesNullAndSuccess()
    {
        assertThrows(NullPointerException.class, () -> PendingResults.immediateResult(null, null));
        assertThrows(IllegalArgumentException.class, () -> PendingResults.immediateResult(new Status(0, null), null));
    }

    @Test
    public void immediateStatusCompletesWithAnyStatus()
    {
        for ( Status status : new Status[] { new Status(0, null), new Status(8, "Internal error") } )
        {
            assertSame(status, PendingResults.immediateStatus(status, null).await(0, TimeUnit.MILLISECONDS));
        }
        assertThrows(NullPointerException.class, () -> PendingResults.immediateStatus(null, null));
    }
}
