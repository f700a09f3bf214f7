/*
 * Robolectric tests that drive the widget end to end: they send broadcasts or click views, then
 * inspect the RemoteViews the widget pushes. The Pushed shadow captures each pushed layout, and
 * pushed() waits for one and inflates it into widget. tap() runs the service that a click started,
 * because Robolectric only records the start. Each test begins from a fresh PlaybackManager and a
 * media store holding only the songs it adds.
 */
package com.norvalix.janmashtamiphotoframe.playback;

import static android.appwidget.AppWidgetManager.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.*;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore.Audio.Media;
import android.view.View;
import android.widget.*;

import com.norvalix.janmashtamiphotoframe.R;
import com.norvalix.janmashtamiphotoframe.main.*;

import java.io.IOException;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetTest.Pushed.class)
public class WidgetTest {
    /**
     * Replaces AppWidgetManager.updateAppWidget so the last pushed layout lands in a static field
     * the test can poll.
     */
    @Implements(android.appwidget.AppWidgetManager.class)
    public static class Pushed extends ShadowAppWidgetManager {
        static RemoteViews views;

        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews pushed) {
            views = pushed;
        }
    }

    private final Application context = RuntimeEnvironment.getApplication();
    private final int play = R.drawable.ic_play_arrow_black_48dpoo, pause = R.drawable.ic_pause_black_48dpoo;
    private View widget;

    @Before
    public void newProcess() {
        PlaybackManager.instance = new PlaybackManager();
        // Gives every data source default media info so the shadow player prepares it, unless an
        // exception is registered for that source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    private Uri add(String... titles) {
        Uri uri = null;
        for (String title : titles) {
            ContentValues song = new ContentValues();
            song.put(Media.TITLE, title);
            song.put(Media.ARTIST, title + " Band");
            // The album id is the first letter's char code, so Alpha gets 65.
            song.put(Media.ALBUM_ID, (int) title.charAt(0));
            song.put(Media.IS_MUSIC, 1);
            uri = context.getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, song);
        }
        return uri;
    }

    private void pushed() {
        // Drains the main looper until a layout arrives, for at most ten seconds; clearing views
        // afterwards means the next wait only sees a new push.
        for (long end = System.currentTimeMillis() + 10000; Pushed.views == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // apply inflates the layout into real views so tests can read text and drawables and
        // trigger click handlers.
        widget = Pushed.views.apply(context, null);
        Pushed.views = null;
    }

    private void update() {
        context.sendBroadcast(new Intent(ACTION_APPWIDGET_UPDATE).putExtra(EXTRA_APPWIDGET_IDS, new int[]{1}));
        pushed();
    }

    private void tap(int button) {
        widget.findViewById(button).performClick();
        // The click only records a start request, so the service is built from that intent and run
        // by hand before its broadcast is awaited.
        Robolectric.buildService(MusicService.class, shadowOf(context).getNextStartedService()).create().startCommand(0, 1);
        pushed();
    }

    private String text(int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    private int icon() {
        return shadowOf(((ImageView) widget.findViewById(R.id.imgPlayPause)).getDrawable()).getCreatedFromResId();
    }

    private int artWidth() {
        return ((ImageView) widget.findViewById(R.id.imgArt)).getDrawable().getIntrinsicWidth();
    }

    @Test
    public void updateShowsSongStateAndArtAndArtTapOpensMainActivity() {
        // Sorted by title, position 0 is Alpha with album 65, whose art stream is registered
        // below; the state is still stopped, so the play icon shows.
        add("Beta", "Alpha");
        shadowOf(context.getContentResolver()).registerInputStream(Uri.parse("content://media/external/audio/albumart/65"),
                context.getResources().openRawResource(pause));
        update();
        assertEquals("Alpha Band", text(R.id.textArtist));
        assertEquals(play, icon());
        assertEquals(96, artWidth());
        widget.findViewById(R.id.imgArt).performClick();
        assertEquals(new ComponentName(context, MainActivity.class), shadowOf(context).getNextStartedActivity().getComponent());
    }

    @Test
    public void playPauseTapsPlayPauseAndResumeAndKeepTheSong() {
        update();
        // No songs yet: play finds nothing, so the state stays stopped and the icon stays play.
        tap(R.id.imgPlayPause);
        assertEquals(play, icon());
        add("Alpha");
        // Stopped to playing, playing to paused, paused back to playing, all on the same song.
        for (int expected : new int[]{pause, play, pause}) {
            tap(R.id.imgPlayPause);
            assertEquals(expected, icon());
            assertEquals("Alpha", text(R.id.textTitle));
        }
    }

    @Test
    public void previousAndNextWrapRoundAndShowSongAndState() {
        add("Beta", "Alpha");
        ShadowMediaPlayer.addException(DataSource.toDataSource(context, add("Gamma")), new IOException());
        update();
        // Position 0 minus 1 wraps to 2, Gamma, whose source throws, so the state becomes error;
        // no art stream is registered for it.
        tap(R.id.imgPrevious);
        assertEquals("Gamma", text(R.id.textTitle));
        assertEquals(128, artWidth());
        assertEquals(android.media.session.PlaybackState.STATE_ERROR, PlaybackManager.getInstance().getPlaybackState(context));
        // From 2, next wraps 3 to 0 (Alpha) and plays it; another next gives Beta.
        tap(R.id.imgNext);
        assertEquals("Alpha", text(R.id.textTitle));
        assertEquals(pause, icon());
        tap(R.id.imgNext);
        assertEquals("Beta", text(R.id.textTitle));
    }
}
