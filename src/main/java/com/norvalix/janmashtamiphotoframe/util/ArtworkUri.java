package com.norvalix.janmashtamiphotoframe.util;

import android.content.ContentUris;
import android.net.Uri;

public class ArtworkUri {
    public static Uri fromAlbumId(long albumId) {
        return ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);
    }
}
