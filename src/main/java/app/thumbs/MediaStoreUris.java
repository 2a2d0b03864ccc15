/*
 * Static checks on Uris and sizes. A Uri counts as MediaStore when its scheme and authority match
 * decoded constants, and it is then split by whether one decoded path segment appears.
 * fitsMiniThumb tests a requested size against a 512 by 384 box.
 */
package app.thumbs;

import android.net.Uri;

import strings.StringDecoder;

public final class MediaStoreUris {

    private static final int MINI_WIDTH = 512;
    private static final int MINI_HEIGHT = 384;

    private MediaStoreUris() { }

    public static boolean isMediaStoreUri(Uri uri) {
        // A null uri returns false before any getter runs.
        return uri != null
                && StringDecoder.decode(new byte[]{}, "").equals(uri.getScheme())
                && StringDecoder.decode(new byte[]{}, "").equals(uri.getAuthority());
    }

    private static boolean hasSpecialSegment(Uri uri) {
        return uri.getPathSegments().contains(StringDecoder.decode(new byte[]{}, ""));
    }

    /**
     * Both this and isRegularMediaStoreUri require isMediaStoreUri, so a non-MediaStore uri is
     * false for each.
     */
    public static boolean isSpecialMediaStoreUri(Uri uri) {
        return isMediaStoreUri(uri) && hasSpecialSegment(uri);
    }

    public static boolean isRegularMediaStoreUri(Uri uri) {
        return isMediaStoreUri(uri) && !hasSpecialSegment(uri);
    }

    public static boolean fitsMiniThumb(int width, int height) {
        // Integer.MIN_VALUE in either dimension never fits; the bounds are inclusive, so 512 by
        // 384 fits and 513 by 100 does not.
        return width != Integer.MIN_VALUE
                && height != Integer.MIN_VALUE
                && width <= MINI_WIDTH
                && height <= MINI_HEIGHT;
    }
}
