/*
 * Lists the ways an ad request can fail, and each constant carries a fixed human-readable message.
 */
package ads.model;

import androidx.annotation.RecentlyNonNull;

public enum AdRequestError
{
    @RecentlyNonNull
    INVALID_REQUEST("Invalid Ad request."),
    @RecentlyNonNull
    NO_FILL("Ad request successful, but no ad returned due to lack of ad inventory."),
    @RecentlyNonNull
    NETWORK_ERROR("A network error occurred."),
    @RecentlyNonNull
    INTERNAL_ERROR("There was an internal error.");

    private final String description;

    AdRequestError(String description) {
        this.description = description;
    }

    /**
     * Returns the message rather than the constant name, so concatenation and logging show the
     * sentence.
     */
    @Override
    @RecentlyNonNull
    public String toString() {
        return this.description;
    }
}
