/*
 * Plays one audio source at a time through a single static MediaPlayer shared by all callers.
 * playSound builds the player on first use and otherwise resets it, then prepares asynchronously,
 * and playback starts in the prepared callback. pause and resume toggle through the isPause flag,
 * and release frees the player so that the next playSound builds a fresh one.
 */
package com.ixtevia.audiorecorder;

import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * 播放语音（同一时间只放一条）
 */
public class MediaManager {
    private static MediaPlayer mMediaPlayer;
    /**
     * Set only when pause() actually stopped a playing sound, so resume() does nothing unless that
     * happened.
     */
    private static boolean isPause;

    /**
     * 播放 path（本地路径或网址），放完回调 onCompletionListener
     */
    public static void playSound(String path, MediaPlayer.OnCompletionListener onCompletionListener) {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning the player to idle lets the next playSound set a new source;
                    // returning false means MediaPlayer then calls the completion listener.
                    mp.reset();
                    return false;
                }
            });
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Start waits for this callback because playback can begin only once
                    // asynchronous preparation has finished.
                    mp.start();
                }
            });
        } else {
            // A used player has to be reset before setDataSource; this also stops any sound still
            // playing, so a new call cuts off the old one.
            mMediaPlayer.reset();
        }
        isPause = false;
        try {
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnCompletionListener(onCompletionListener);
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            // If setting the source fails, the exception is only logged: nothing plays and the
            // completion listener is not called.
            e.printStackTrace();
        }
    }

    public static void pause() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            isPause = true;
        }
    }

    public static void resume() {
        if (mMediaPlayer != null && isPause) {
            mMediaPlayer.start();
            isPause = false;
        }
    }

    public static void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
