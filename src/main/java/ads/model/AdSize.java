/*
 * Wraps an AdSizeDelegate built from a width and height. A few predefined sizes are kept as
 * constants, and dimension queries, equality, hashing and text form are all forwarded to the
 * delegate.
 */
package ads.model;

import adsize.AdSizeDelegate;

import androidx.annotation.RecentlyNonNull;

@Deprecated
public final class AdSize {
    private final AdSizeDelegate delegate;

    @RecentlyNonNull
    public static final AdSize BANNER = new AdSize(320, 50, "mb");

    @RecentlyNonNull
    public static final AdSize LARGE_BANNER = new AdSize(320, 100, "mb");

    @RecentlyNonNull
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250, "as");

    @RecentlyNonNull
    public static final AdSize FULL_BANNER = new AdSize(468, 60, "as");

    @RecentlyNonNull
    public static final AdSize LEADERBOARD = new AdSize(728, 90, "as");

    @RecentlyNonNull
    public static final AdSize WIDE_SKYSCRAPER = new AdSize(160, 600, "as");

    private AdSize(int width, int height, String adSizeString) {
        this(new AdSizeDelegate(width, height));
    }

    public int getWidth() {
        return this.delegate.getWidth();

    }

    public int getHeight() {
        return this.delegate.getHeight();

    }

    /**
     * Equality depends only on the delegates, so two AdSize objects are equal when their delegates
     * are; any argument that is not an AdSize, null included, gives false.
     */
    public boolean equals(@RecentlyNonNull Object obj) {
        if (!(obj instanceof AdSize)) {
            return false;
        }
        return this.delegate.equals(((AdSize)obj).delegate);
    }

    public int hashCode() {
        return this.delegate.hashCode();
    }

    @Override
    @RecentlyNonNull
    public String toString() {
        return this.delegate.toString();
    }

    /**
     * The private constructor chains here through this(...), so every instance holds exactly one
     * delegate.
     */
    public AdSize(@RecentlyNonNull AdSizeDelegate delegate) {
        this.delegate = delegate;
    }
}
