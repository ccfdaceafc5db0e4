package com.sk.weichat.audio_x;

import android.media.MediaPlayer;

import com.sk.weichat.AppLogger;
import com.sk.weichat.util.BitmapFileUtil;

import java.io.IOException;

/**
 * Plays one chat voice at a time, from its downloaded file.
 */
public class VoicePlayer {
    private static final VoicePlayer INSTANCE = new VoicePlayer();
    private MediaPlayer player;
    private VoiceAnimView playingView;
    private String playingId;

    public static VoicePlayer getInstance() {
        return INSTANCE;
    }

    /**
     * Plays the voice of view's message, stopping the one playing; the view playing is stopped
     * instead. A voice not downloaded yet does not play.
     */
    public void play(VoiceAnimView view) {
        VoiceAnimView stopped = playingView;
        stop();
        String path = view.getMessage().getFilePath();
        if (stopped == view || !BitmapFileUtil.fileExists(path)) {
            return;
        }
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
        } catch (IOException e) {
            AppLogger.logException(e);
            player.release();
            player = null;
            return;
        }
        player.setOnCompletionListener(mp -> stop());
        player.start();
        playingView = view;
        playingId = view.getMessage().getPacketId();
        view.showPlaying(true);
    }

    /**
     * A view (a recycled row's) now shows its message: it becomes the playing view when that
     * message is the one playing, and stops being it otherwise.
     */
    void bind(VoiceAnimView view) {
        boolean playing = playingId != null && playingId.equals(view.getMessage().getPacketId());
        if (playing) {
            playingView = view;
        } else if (playingView == view) {
            playingView = null;
        }
        view.showPlaying(playing);
    }

    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
        if (playingView != null) {
            playingView.showPlaying(false);
            playingView = null;
        }
        playingId = null;
    }
}
