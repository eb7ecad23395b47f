/*
 * Holds a fixed set of ad display options that a nested builder collects through chained setters.
 * Each setter stores one value and returns the same builder, so calls can be chained in any order.
 * build() hands the builder to a private constructor that copies every field once into final
 * fields. Later setter calls on the builder therefore do not change an object that was already
 * built, and the getters only read the copied values.
 */
package app.ads;

import com.google.android.gms.ads.VideoOptions;

import androidx.annotation.RecentlyNonNull;
import androidx.annotation.RecentlyNullable;

/**
 * Immutable ad options, created through {@link Builder}.
 */
@Deprecated
public final class AdOptions {
    public static final class Builder {
        private boolean multipleImages = false;
        /**
         * These defaults hold until a setter runs: image orientation -1, AdChoices placement 0,
         * media aspect ratio 1, and both boolean flags false.
         */
        private int imageOrientation = -1;
        private int adChoicesPlacement = 0;
        private boolean startMuted = false;
        private int mediaAspectRatio = 1;
        /**
         * Stays null unless setVideoController is called, which is why getVideoController is
         * marked nullable.
         */
        private VideoOptions videoController;
        private boolean customControlsRequested = false;

        @RecentlyNonNull
        public Builder setVideoController(@RecentlyNonNull VideoOptions videoController) {
            this.videoController = videoController;
            return this;
        }

        @RecentlyNonNull
        public Builder setMultipleImages(boolean multipleImages) {
            this.multipleImages = multipleImages;
            return this;
        }

        @RecentlyNonNull
        public Builder setStartMuted(boolean startMuted) {
            this.startMuted = startMuted;
            return this;
        }

        @RecentlyNonNull
        public Builder setCustomControlsRequested(boolean customControlsRequested) {
            this.customControlsRequested = customControlsRequested;
            return this;
        }

        @RecentlyNonNull
        public Builder setAdChoicesPlacement(int adChoicesPlacement) {
            this.adChoicesPlacement = adChoicesPlacement;
            return this;
        }

        @Deprecated
        @RecentlyNonNull
        public Builder setImageOrientation(int imageOrientation) {
            this.imageOrientation = imageOrientation;
            return this;
        }

        @RecentlyNonNull
        public Builder setMediaAspectRatio(int mediaAspectRatio) {
            this.mediaAspectRatio = mediaAspectRatio;
            return this;
        }

        @RecentlyNonNull
        public AdOptions build() {
            // Passes the builder itself, and the constructor reads its private fields directly,
            // which a nested class allows. The builder stays usable, so calling build() twice
            // gives two separate objects with equal values unless a setter ran in between.
            return new AdOptions(this);
        }
    }

    private final boolean multipleImages;
    private final int imageOrientation;
    private final int adChoicesPlacement;
    private final boolean startMuted;
    private final int mediaAspectRatio;
    private final VideoOptions videoController;
    private final boolean customControlsRequested;

    /**
     * Private, so build() is the only way to get an instance; every field is set here and nowhere
     * else.
     */
    private AdOptions(Builder builder) {
        this.multipleImages = builder.multipleImages;
        this.imageOrientation = builder.imageOrientation;
        this.adChoicesPlacement = builder.adChoicesPlacement;
        this.startMuted = builder.startMuted;
        this.mediaAspectRatio = builder.mediaAspectRatio;
        this.videoController = builder.videoController;
        this.customControlsRequested = builder.customControlsRequested;
    }

    public int getMediaAspectRatio() {
        return mediaAspectRatio;
    }

    @Deprecated
    public int getImageOrientation() {
        return imageOrientation;
    }

    public int getAdChoicesPlacement() {
        return adChoicesPlacement;
    }

    @RecentlyNullable
    public VideoOptions getVideoController() {
        return videoController;
    }

    public boolean isStartMuted() {
        return startMuted;
    }

    public boolean isMultipleImages() {
        return multipleImages;
    }

    public final boolean isCustomControlsRequested() {
        return customControlsRequested;
    }
}
