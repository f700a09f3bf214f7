/*
 * Drives a home-screen widget that mirrors the music player: each refresh builds fresh RemoteViews
 * from the widget layout, wires the previous, play/pause and next buttons to MusicService and the
 * artwork to MainActivity, sets the play/pause icon from PlaybackManager, then fills title, artist
 * and album art for the current song. onReceive reacts to two custom broadcasts (metadata and
 * state), stores which one arrived in updateMode and calls onUpdate for every instance of this
 * provider. Album art loads asynchronously through Glide, so the views reach AppWidgetManager only
 * once a bitmap is ready, or at once when there is no current song.
 */
package com.norvalix.janmashtamiphotoframe.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.session.PlaybackState;
import android.util.Log;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.norvalix.janmashtamiphotoframe.R;
import com.norvalix.janmashtamiphotoframe.model.SongInfo;
import com.norvalix.janmashtamiphotoframe.playback.PlaybackManager;
import com.norvalix.janmashtamiphotoframe.util.ArtworkUri;
import com.norvalix.janmashtamiphotoframe.main.MainActivity;
import com.norvalix.janmashtamiphotoframe.main.MusicService;

public class StandardWidget extends AppWidgetProvider{
    private String logTag = "StandardWidget";

    /**
     * Shows the pause icon only when the state equals STATE_PLAYING; any other state gets the play
     * icon. It only edits the views, so a later updateAppWidget call is needed to show the change.
     */
    private void updatePlayPauseIcon(Context context, RemoteViews remoteViews) {

        Log.d(logTag, "update widget state");

        if(PlaybackManager.getInstance().getPlaybackState(context) == PlaybackState.STATE_PLAYING) {
            remoteViews.setImageViewResource(R.id.imgPlayPause, R.drawable.ic_pause_black_48dpoo);
        }else {
            remoteViews.setImageViewResource(R.id.imgPlayPause, R.drawable.ic_play_arrow_black_48dpoo);
        }
    }

    private void updateMetadata(Context context, RemoteViews remoteViews, AppWidgetManager manager, ComponentName widget) {

        Log.d(logTag, "update widget metadata");

        SongInfo info = PlaybackManager.getInstance().getCurrentSong(context);

        // With no current song, the views are pushed now with only the controls and icon set,
        // since no artwork load will follow to push them.
        if(info == null) {
            manager.updateAppWidget(widget, remoteViews);
        }else {

            // No updateAppWidget in this branch: the ArtworkTarget callback sends these views,
            // text and icon included, once the image load ends.
            remoteViews.setTextViewText(R.id.textTitle, info.getTitle());
            remoteViews.setTextViewText(R.id.textArtist, info.getArtist());

            //update album art

            //Load image into view.
            Glide.with(context).load(ArtworkUri.fromAlbumId(info.getAlbumId())).asBitmap().centerCrop().into(new ArtworkTarget(remoteViews, manager, widget, context));
        }
    }

    /**
     * Holds the views, manager and component so the asynchronous Glide callback can finish the
     * update the caller began on the same RemoteViews object.
     */
    class ArtworkTarget extends SimpleTarget<Bitmap> {

        final RemoteViews views;
        final AppWidgetManager manager;
        final ComponentName componentName;
        final Context context;

        ArtworkTarget(RemoteViews views, AppWidgetManager manager, ComponentName componentName, Context context){
            this.views = views;
            this.manager = manager;
            this.componentName = componentName;
            this.context = context;
        }

        @Override
        public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> transition) {
            // Adds the cropped bitmap to the views that already hold the title, artist and icon,
            // then pushes them all to every widget of the component.
            views.setImageViewBitmap(R.id.imgArt, resource);
            manager.updateAppWidget(componentName, views);
        }

        @Override
        public void onLoadFailed(final Exception e, final Drawable errorDrawable)
        {
            // On failure, the bundled default artwork is loaded at 128 by 128 and pushed the same
            // way. Views are only pushed if this fallback load succeeds.
            super.onLoadFailed( e, errorDrawable );
            // Set Default Image and notifyChange
            Glide.with( context ).load( R.drawable.default_artoo).asBitmap().override(128, 128).centerCrop().into(
                    new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                            views.setImageViewBitmap(R.id.imgArt, resource);
                            manager.updateAppWidget(componentName, views);
                        }
                    });
        }
    }

    /**
     * Each intent names MusicService explicitly and carries its own action, so a tap starts the
     * service with that command. The request codes (12, 13, 11) also differ per button.
     */
    private void bindControls(Context context, RemoteViews remoteViews, ComponentName serviceName) {

        remoteViews.setOnClickPendingIntent(R.id.imgPrevious, PendingIntent.getService(context,
                12, new Intent(context, MusicService.class).
                setAction("com.norvalix.janmashtamiphotoframe.ACTION_PREVIOUS").setComponent(serviceName), 0));

        remoteViews.setOnClickPendingIntent(R.id.imgPlayPause, PendingIntent.getService(context,
                13, new Intent(context, MusicService.class).
                setAction("com.norvalix.janmashtamiphotoframe.ACTION_PLAY_PAUSE").setComponent(serviceName), 0));

        remoteViews.setOnClickPendingIntent(R.id.imgNext, PendingIntent.getService(context,
                11, new Intent(context, MusicService.class).
                setAction("com.norvalix.janmashtamiphotoframe.ACTION_NEXT").setComponent(serviceName), 0));

        //Click listener is a PendingIntent and starting an activity in the same way
        remoteViews.setOnClickPendingIntent(R.id.imgArt, PendingIntent.getActivity(context, 0,
                new Intent(context, MainActivity.class), 0));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        //Retrieve AppWidgetManager
        AppWidgetManager manager = AppWidgetManager.getInstance(context);

        String action = intent.getAction();

        if(action != null) {

            //widget stuff
            ComponentName widget = new ComponentName(context.getPackageName(), getClass().getName());
            // Collects the ids of every placed instance of this provider, so one broadcast
            // refreshes them all.
            int[] widgetIds = manager.getAppWidgetIds(widget);

            if (action.equalsIgnoreCase("com.norvalix.janmashtamiphotoframe.update.metadata")) {
                updateMode = 1;
                onUpdate(context, manager, widgetIds);
            } else if (action.equalsIgnoreCase("com.norvalix.janmashtamiphotoframe.update.state")) {
                updateMode = 2;
                onUpdate(context, manager, widgetIds);
            }
        }else {
            Log.d(logTag, "onReceive: no action");
        }

        // The base class dispatches the standard widget broadcasts, such as the system update, to
        // callbacks like onUpdate; the custom actions above fall through it unhandled.
        super.onReceive(context, intent);

        Log.d(logTag, "onReceive");
    }

    // 1: new song, 2: new play state
    private int updateMode;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        super.onUpdate(context, appWidgetManager, appWidgetIds);

        Log.d(logTag, "onUpdate");

        // Updates go by ComponentName rather than the passed ids, so every instance gets the same
        // views.
        ComponentName widget = new ComponentName(context, StandardWidget.class);
        ComponentName service = new ComponentName(context, MusicService.class);

        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_standard007);

        bindControls(context, remoteViews, service);

        // All three branches make the same two calls in the same order. The icon is set first
        // because updateMetadata, or its artwork callback, sends the views.
        if(updateMode == 1) {

            updatePlayPauseIcon(context, remoteViews);

            updateMetadata(context, remoteViews, manager, widget);

        }else if(updateMode == 2) {

            updatePlayPauseIcon(context, remoteViews);

            updateMetadata(context, remoteViews, manager, widget);

        } else {
            updatePlayPauseIcon(context, remoteViews);

            updateMetadata(context, remoteViews, manager, widget);
        }
    }


}
