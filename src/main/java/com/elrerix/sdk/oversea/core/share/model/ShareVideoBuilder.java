/*
 * Builds video content: the Uri set last, or null if never set, goes into a TYPE_VIDEO
 * TRShareContent.
 */
package com.elrerix.sdk.oversea.core.share.model;

import android.net.Uri;

public class ShareVideoBuilder {
    private Uri videoUri;

    public ShareVideoBuilder setVideoUri(Uri uri) {
        videoUri = uri;
        return this;
    }

    public TRShareContent build() {
        return new TRShareContent(TRShareContent.TYPE_VIDEO, videoUri);
    }
}
