/*
 * Plays one sound file or stream at a time, releasing the previous player before each new one.
 */
package com.selvabex.player;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * 录音播放：本机路径或网络地址
 */
public class RecordPlayer {
	private MediaPlayer mediaPlayer;

	public void play(String path) {
		stop();
		mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(path);
			// prepare is synchronous, so a network address blocks the caller until enough has been
			// buffered.
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (IOException e) {
			e.printStackTrace();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	public void pause() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}

	public void stop() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
}
