/*
 * Runs each widget button command through the shared PlaybackManager, then broadcasts an update to
 * StandardWidget. Play/pause toggles playback and sends update.state. Any other action steps to
 * the next or previous song and sends update.metadata.
 */
package com.norvalix.janmashtamiphotoframe.main;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.norvalix.janmashtamiphotoframe.playback.PlaybackManager;
import com.norvalix.janmashtamiphotoframe.widget.StandardWidget;

public class MusicService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String app = "com.norvalix.janmashtamiphotoframe.", update = "update.metadata";

        if ((app + "ACTION_PLAY_PAUSE").equals(intent.getAction())) {
            PlaybackManager.getInstance().playPause(this);
            update = "update.state";
        } else {
            // Only ACTION_NEXT steps forward; every other action, including previous, steps back
            // by one.
            PlaybackManager.getInstance().play(this, (app + "ACTION_NEXT").equals(intent.getAction()) ? 1 : -1);
        }
        sendBroadcast(new Intent(app + update).setClass(this, StandardWidget.class));
        // Once the service is killed, the system does not recreate it to redeliver a missed
        // command.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
