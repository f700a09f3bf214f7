/*
 * Builds content URIs for album artwork in external media storage.
 */
package com.norvalix.janmashtamiphotoframe.util;

import android.net.Uri;

public class ArtworkUri {
    public static Uri fromAlbumId(long albumId) {
        // Appends the id unchanged, so 42 gives .../albumart/42.
        return Uri.parse("content://media/external/audio/albumart/" + albumId);
    }
}
