/*
 * Builds link content: the Uri set last, or null if never set, goes into a TYPE_LINK
 * TRShareContent.
 */
package com.elrerix.sdk.oversea.core.share.model;

import android.net.Uri;

public class ShareLinkBuilder {
    private Uri linkUri;

    public ShareLinkBuilder setLinkUri(Uri uri) {
        linkUri = uri;
        return this;
    }

    public TRShareContent build() {
        return new TRShareContent(TRShareContent.TYPE_LINK, linkUri);
    }
}
