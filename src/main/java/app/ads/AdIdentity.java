/*
 * Declares an interface exposing a non-null identifier string, plus nested callbacks for
 * identifier changes and readiness.
 */
package app.ads;

import androidx.annotation.RecentlyNonNull;

@Deprecated
public interface AdIdentity {
    interface IdentityListener {
        void onChanged(@RecentlyNonNull AdIdentity adIdentity, @RecentlyNonNull String identifier);
    }

    interface IdentityCallback {
        void onReady(@RecentlyNonNull AdIdentity adIdentity);
    }

    @RecentlyNonNull
    String getIdentifier();
}
