/*
 * Gives one API over a content URI, its ClipDescription and an optional link URI, whether or not
 * the platform has InputContentInfo. The public constructor picks an implementation by SDK level.
 * From 25 on it builds a real InputContentInfo and forwards every call to it. Below 25 it only
 * stores the three values, does nothing on requestPermission and unwraps to null. wrap goes the
 * other way, adopting an existing platform object on 25 or later.
 */
package compat.inputmethod;

import android.content.ClipDescription;
import android.net.Uri;
import android.os.Build;
import android.view.inputmethod.InputContentInfo;

public final class InputContentCompat {
    /**
     * Chosen once at construction and never replaced; all public methods forward to it.
     */
    private final InputContentInfoImpl impl;

    public InputContentCompat(Uri contentUri, ClipDescription description, Uri linkUri) {
        if (Build.VERSION.SDK_INT >= 25) {
            this.impl = new InputContentInfoApi25(contentUri, description, linkUri);
        } else {
            this.impl = new InputContentInfoBase(contentUri, description, linkUri);
        }
    }

    /**
     * Returns null for a null argument and on any SDK below 25, where InputContentInfo does not
     * exist. Otherwise it casts the argument, so an object of another type throws
     * ClassCastException.
     */
    public static InputContentCompat wrap(Object inputContentInfo) {
        if (inputContentInfo == null) {
            return null;
        }
        return Build.VERSION.SDK_INT < 25 ? null : new InputContentCompat(new InputContentInfoApi25(inputContentInfo));
    }

    public Uri getContentUri() {
        return this.impl.getContentUri();
    }

    public ClipDescription getDescription() {
        return this.impl.getDescription();
    }

    public Uri getLinkUri() {
        return this.impl.getLinkUri();
    }

    public void requestPermission() {
        this.impl.requestPermission();
    }

    /**
     * Gives the platform InputContentInfo on SDK 25 and later, or null from the base
     * implementation, so callers must handle null.
     */
    public Object unwrap() {
        return this.impl.unwrap();
    }

    private InputContentCompat(InputContentInfoImpl impl) {
        this.impl = impl;
    }

    private interface InputContentInfoImpl {
        Uri getContentUri();

        ClipDescription getDescription();

        Uri getLinkUri();

        void requestPermission();

        Object unwrap();
    }

    private static final class InputContentInfoBase implements InputContentInfoImpl {
        private final Uri contentUri;
        private final ClipDescription description;
        private final Uri linkUri;

        InputContentInfoBase(Uri contentUri, ClipDescription description, Uri linkUri) {
            this.contentUri = contentUri;
            this.description = description;
            this.linkUri = linkUri;
        }

        @Override
        public Uri getContentUri() {
            return this.contentUri;
        }

        @Override
        public ClipDescription getDescription() {
            return this.description;
        }

        @Override
        public Uri getLinkUri() {
            return this.linkUri;
        }

        /**
         * Below SDK 25 there is no platform object to ask, so this returns without effect.
         */
        @Override
        public void requestPermission() {
        }

        @Override
        public Object unwrap() {
            return null;
        }
    }

    private static final class InputContentInfoApi25 implements InputContentInfoImpl {
        final InputContentInfo info;

        InputContentInfoApi25(Object inputContentInfo) {
            this.info = (InputContentInfo) inputContentInfo;
        }

        @Override
        public Uri getContentUri() {
            return this.info.getContentUri();
        }

        @Override
        public ClipDescription getDescription() {
            return this.info.getDescription();
        }

        @Override
        public Uri getLinkUri() {
            return this.info.getLinkUri();
        }

        @Override
        public void requestPermission() {
            this.info.requestPermission();
        }

        @Override
        public Object unwrap() {
            return this.info;
        }

        InputContentInfoApi25(Uri contentUri, ClipDescription description, Uri linkUri) {
            this.info = new InputContentInfo(contentUri, description, linkUri);
        }
    }
}
