/*
 * Gives one ContentInfo interface over content committed from a keyboard. From API 25 it is backed
 * by the platform InputContentInfo, and on older versions by plain stored values.
 */
package app.inputcontent;

import android.content.ClipDescription;
import android.net.Uri;
import android.os.Build;
import android.view.inputmethod.InputContentInfo;

public final class InputContentInfoCompat {
    public final ContentInfo info;

    /**
     * Wraps the platform InputContentInfo on API 25 and later, plain values before.
     */
    public InputContentInfoCompat(Uri contentUri, ClipDescription description,
        Uri linkUri) {
        // N_MR1 is API 25, the same cutoff that ContentInputConnection checks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            info = new Api25ContentInfo(contentUri, description, linkUri);
        } else {
            info = new LegacyContentInfo(contentUri, description, linkUri);
        }
    }

    public InputContentInfoCompat(ContentInfo contentInfo) {
        info = contentInfo;
    }

    public interface ContentInfo {
        Uri getContentUri();
        ClipDescription getDescription();
        Uri getLinkUri();

        void requestPermission();

        /**
         * Returns the platform InputContentInfo, or null where there is none.
         */
        Object unwrap();
    }

    public static final class LegacyContentInfo implements ContentInfo {
        public final Uri contentUri;
        public final ClipDescription description;
        public final Uri linkUri;

        public LegacyContentInfo(Uri contentUri, ClipDescription description, Uri linkUri) {
            this.contentUri = contentUri;
            this.description = description;
            this.linkUri = linkUri;
        }

        @Override
        public Uri getContentUri() {
            return contentUri;
        }

        @Override
        public ClipDescription getDescription() {
            return description;
        }

        @Override
        public Uri getLinkUri() {
            return linkUri;
        }

        /**
         * InputContentInfo exists only from API 25, so there is no platform object to ask for
         * permission here.
         */
        @Override
        public void requestPermission() {
            // No-op
        }

        @Override
        public Object unwrap() {
            return null;
        }
    }

    public static final class Api25ContentInfo implements ContentInfo {
        public final InputContentInfo info;

        /**
         * Anything other than an InputContentInfo throws ClassCastException here. A null is stored
         * as is and fails on the first getter call.
         */
        public Api25ContentInfo(Object inputContentInfo) {
            info = (InputContentInfo) inputContentInfo;
        }

        public Api25ContentInfo(Uri contentUri, ClipDescription description,
            Uri linkUri) {
            info = new InputContentInfo(contentUri, description, linkUri);
        }

        @Override
        public Uri getContentUri() {
            return info.getContentUri();
        }

        @Override
        public ClipDescription getDescription() {
            return info.getDescription();
        }

        @Override
        public Uri getLinkUri() {
            return info.getLinkUri();
        }

        @Override
        public void requestPermission() {
            info.requestPermission();
        }

        @Override
        public Object unwrap() {
            return info;
        }
    }
}
