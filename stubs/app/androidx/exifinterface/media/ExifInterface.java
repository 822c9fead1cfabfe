package androidx.exifinterface.media;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for AndroidX's ExifInterface (androidx.exifinterface:exifinterface), which the build
 * leaves out: the member Glide's ExifInterfaceImageHeaderParser calls. Glide asks it only after
 * its own JPEG parser found no orientation; this one finds no EXIF data either, so every
 * attribute has its default value.
 */
public class ExifInterface {
    public static final String TAG_ORIENTATION = "Orientation";
    public static final int ORIENTATION_UNDEFINED = 0;
    public static final int ORIENTATION_NORMAL = 1;

    public ExifInterface(InputStream in) throws IOException {
        if (in == null) {
            throw new NullPointerException("inputStream cannot be null");
        }
    }

    public int getAttributeInt(String tag, int defaultValue) {
        return defaultValue;
    }
}
