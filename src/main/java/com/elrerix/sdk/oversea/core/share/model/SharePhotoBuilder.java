/*
 * Builds photo content: the Uri set last, or null if never set, goes into a TYPE_PHOTO
 * TRShareContent.
 */
package com.elrerix.sdk.oversea.core.share.model;

import android.net.Uri;

public class SharePhotoBuilder {
    private Uri photoUri;

    public SharePhotoBuilder setPhotoUri(Uri uri) {
        photoUri = uri;
        return this;
    }

    public TRShareContent build() {
        return new TRShareContent(TRShareContent.TYPE_PHOTO, photoUri);
    }
}
