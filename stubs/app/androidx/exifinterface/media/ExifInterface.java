package androidx.exifinterface.media;

import java.io.InputStream;

/**
 * Stand-in for androidx.exifinterface, which this build leaves out of Glide's dependencies: Glide
 * asks it for each image's orientation (API 27 and up). It reads no EXIF data and answers the
 * default asked for, so every image is taken as upright.
 */
public class ExifInterface {
    public ExifInterface(InputStream in) {
    }

    public int getAttributeInt(String tag, int defaultValue) {
        return defaultValue;
    }
}
