/*
 * A FrameLayout subclass created from a Context, whose media content and image scale type setters
 * accept their values but have empty bodies.
 */
package app.ads;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.ads.MediaContent;

@Deprecated
public class MediaView extends FrameLayout {
    public MediaView(@RecentlyNonNull Context context) {
        super(context);
    }

    public void setMediaContent(@RecentlyNonNull MediaContent mediaContent) {
    }

    public void setImageScaleType(@RecentlyNonNull ImageView.ScaleType scaleType) {
    }
}
