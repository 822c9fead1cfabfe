package com.elrerix.sdk.oversea.core.share.model;

import android.net.Uri;

/**
 * What to share: a link, a photo or a video, by its Uri. Made by the share builders.
 */
public class TRShareContent {
    public static final int TYPE_LINK = 1;
    public static final int TYPE_PHOTO = 2;
    public static final int TYPE_VIDEO = 3;

    private final int type;
    private final Uri uri;

    TRShareContent(int type, Uri uri) {
        this.type = type;
        this.uri = uri;
    }

    public int getType() {
        return type;
    }

    public Uri getUri() {
        return uri;
    }
}
