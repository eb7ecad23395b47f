/*
 * Abstract description of a native ad's text fields, icon, images, star rating and extras. The
 * nested listener receives a loaded instance. Subclasses implement every getter, and each getter
 * is annotated as returning non-null.
 */
package app.ads;

import androidx.annotation.RecentlyNonNull;

import java.util.List;

@Deprecated
public abstract class NativeAdData {
    @Deprecated
    public interface NativeAdListener {
        void onAdLoaded(@RecentlyNonNull NativeAdData nativeAdData);
    }

    @RecentlyNonNull
    public abstract String getBody();

    @RecentlyNonNull
    public abstract String getCallToAction();

    @RecentlyNonNull
    public abstract String getAdvertiser();

    @RecentlyNonNull
    public abstract String getStore();

    @RecentlyNonNull
    public abstract String getPrice();

    @RecentlyNonNull
    public abstract NativeAdImage getIcon();

    @RecentlyNonNull
    public abstract String getHeadline();

    @RecentlyNonNull
    public abstract List<NativeAdImage> getImages();

    @Deprecated
    @RecentlyNonNull
    public abstract com.google.android.gms.ads.d_2 getVideoControllerInfo();

    /**
     * The rating is returned as a boxed Double under a non-null annotation, so subclasses are
     * expected to return an object here.
     */
    @RecentlyNonNull
    public abstract Double getStarRating();

    @RecentlyNonNull
    public abstract Object getExtras();
}
