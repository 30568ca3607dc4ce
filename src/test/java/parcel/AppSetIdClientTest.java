/*
 * Under Robolectric at SDK 35, checks only that AppSetIdClient.create, given the application
 * context, returns a client whose getTask is non-null; what the task completes with is not
 * checked.
 */
package parcel;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** AppSetIdClient.create gives a client whose task is there to ask. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AppSetIdClientTest {
    @Test
    public void createGivesAClientWithATask() {
        assertNotNull(AppSetIdClient.create(RuntimeEnvironment.getApplication()).getTask());
    }
}
