/*
 * Keeps one process-wide playback session: a MediaPlayer created on first use, a state held as a
 * PlaybackState constant, and a position in the music list. Each lookup queries the list again
 * from the media store, music rows only, sorted by title. The position is then wrapped to fit the
 * current count, so added or removed songs are seen at once. play moves the position by a step and
 * starts that song. playPause pauses, resumes, or starts the current song when nothing is loaded.
 */
package com.norvalix.janmashtamiphotoframe.playback;

import static android.media.session.PlaybackState.*;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.provider.MediaStore.Audio.Media;

import com.norvalix.janmashtamiphotoframe.model.SongInfo;

import java.io.IOException;

public class PlaybackManager {
    /**
     * Non-final and package-visible; WidgetTest replaces it before each test to reset state and
     * position.
     */
    static PlaybackManager instance = new PlaybackManager();

    private MediaPlayer player;
    private int state = STATE_STOPPED;
    /**
     * Steps may push this outside the list; getCurrentSong wraps it and writes it back.
     */
    private int position;

    public static PlaybackManager getInstance() {
        return instance;
    }

    public int getPlaybackState(Context context) {
        return state;
    }

    public SongInfo getCurrentSong(Context context) {
        try (Cursor cursor = context.getContentResolver().query(Media.EXTERNAL_CONTENT_URI,
                new String[]{Media._ID, Media.TITLE, Media.ARTIST, Media.ALBUM_ID}, Media.IS_MUSIC + " != 0", null, Media.TITLE)) {
            int count = cursor.getCount();
            if (count == 0) {
                return null;
            }
            // Wraps in both directions: with 3 songs, -1 becomes 2 and 3 becomes 0.
            position = Math.floorMod(position, count);
            cursor.moveToPosition(position);
            return new SongInfo(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getLong(3));
        }
    }

    public void playPause(Context context) {
        if (state == STATE_PLAYING) {
            player.pause();
            state = STATE_PAUSED;
        } else if (state == STATE_PAUSED) {
            player.start();
            state = STATE_PLAYING;
        } else {
            play(context, 0);
        }
    }

    public void play(Context context, int step) {
        position += step;
        SongInfo song = getCurrentSong(context);
        if (song == null) {
            return;
        }
        if (player == null) {
            player = new MediaPlayer();
        }
        // Puts a reused player back into the idle state that setDataSource requires.
        player.reset();
        try {
            player.setDataSource(context, ContentUris.withAppendedId(Media.EXTERNAL_CONTENT_URI, song.getId()));
            player.prepare();
            player.start();
            state = STATE_PLAYING;
        } catch (IOException e) {
            state = STATE_ERROR;
        }
    }
}
