/*
 * Checks that ScopeComparator.INSTANCE sorts Google Play services Scope objects by their URI
 * string and throws ClassCastException when an argument is not a Scope.
 */
package auth.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** ScopeComparator orders scopes by URI and refuses anything else. */
public class ScopeComparatorTest {
    @Test
    @SuppressWarnings("unchecked")
    public void ordersScopesByUri() {
        Scope email = new Scope("email");
        Scope openid = new Scope("openid");
        Scope profile = new Scope("profile");
        // The scopes are given out of order so the sort has to move them; email, openid, profile
        // is their alphabetical order by URI.
        List<Scope> scopes = new ArrayList<>(Arrays.asList(profile, email, openid));
        scopes.sort(ScopeComparator.INSTANCE);
        assertEquals(Arrays.asList(email, openid, profile), scopes);
    }

    @Test
    public void refusesWhatIsNotAScope() {
        // A String as the first argument fails the cast to Scope rather than being compared.
        assertThrows(ClassCastException.class, () -> ScopeComparator.INSTANCE.compare("email", new Scope("email")));
    }
}
