/*
 * Orders Scope objects by their scope URI strings, compared lexicographically, through one shared
 * instance because the constructor is private.
 */
package auth.google;

import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

import java.util.Comparator;

public final class ScopeComparator implements Comparator {
    public static final ScopeComparator INSTANCE = new ScopeComparator();

    private ScopeComparator() {
    }

    @Override
    public final int compare(Object first, Object second) {
        // Both arguments are cast to Scope, so any other type throws ClassCastException.
        Scope firstScope = (Scope) first;
        Scope secondScope = (Scope) second;

        Parcelable.Creator<GoogleSignInAccount> creator = GoogleSignInAccount.CREATOR;

        return firstScope.getScopeUri().compareTo(secondScope.getScopeUri());
    }
}
