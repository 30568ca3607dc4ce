/*
 * Client subclasses ApiClientBase with a null looper and an enqueue that hands the call straight
 * back, only so there is an instance to add. The test checks that getActiveInstances returns the
 * same set object on every call and that the set keeps what was added to it.
 */
package app.result;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.google.android.gms.common.api.internal.BaseImplementation;

import java.util.Set;

import org.junit.Test;

/** ApiClientBase's set of active instances is one set shared by every caller. */
public class ApiClientBaseTest
{
    private static final class Client extends ApiClientBase
    {
        @Override
        public Looper getLooper()
        {
            return null;
        }

        @Override
        public BaseImplementation.ApiMethodImpl enqueue( BaseImplementation.ApiMethodImpl call )
        {
            return call;
        }
    }

    @Test
    public void activeInstancesIsOneSharedSet()
    {
        Client client = new Client();
        Set set = ApiClientBase.getActiveInstances();
        set.add(client);
        assertSame(set, ApiClientBase.getActiveInstances());
        assertTrue(ApiClientBase.getActiveInstances().contains(client));
    }
}
