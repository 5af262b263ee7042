/*
 * Plays one track at a time through static synchronized calls: start pauses the old track on a
 * switch, then creates or resumes the requested one, and release frees every player.
 */
package com.dordavo.demo.games.scopa;

import android.content.Context;
import android.media.MediaPlayer;

import java.util.HashMap;

/**
 * Background music: 0 = menu, 1 = scopa match, 4 = asso piglia tutto match, 5 = score screen.
 * One looping MediaPlayer per track, made on its first start.
 */
public class MusicManager {

	private static final String TAG = "MusicManager";
	private static HashMap<Integer, MediaPlayer> mPlayers = new HashMap<Integer, MediaPlayer>();
	private static int currentMusic = -1;

	/**
	 * Any number other than 1, 4 or 5 falls back to the menu track.
	 */
	private static int getResId(int music) {
		switch (music) {
		case 1: return R.raw.bkg_scopa;
		case 4: return R.raw.bkg_asso;
		case 5: return R.raw.intermezzo;
		default: return R.raw.menu;
		}
	}

	public static synchronized void start(Context context, int music) {
		// The old track is paused, not released, so its player stays cached for reuse.
		if (music != currentMusic) {
			pause();
			currentMusic = music;
		}
		MediaPlayer mp = mPlayers.get(music);
		if (mp == null) {
			mp = MediaPlayer.create(context, getResId(music));
			// If creation fails, nothing is cached, so a later start for this track tries again.
			if (mp == null) {
				Log.v(TAG, "cannot play music " + music);
				return;
			}
			mp.setLooping(true);
			mPlayers.put(music, mp);
		}
		if (!mp.isPlaying()) {
			mp.start();
		}
	}

	public static synchronized void pause() {
		MediaPlayer mp = mPlayers.get(currentMusic);
		if (mp != null && mp.isPlaying()) {
			mp.pause();
		}
	}

	public static synchronized void release() {
		for (MediaPlayer mp : mPlayers.values()) {
			mp.release();
		}
		mPlayers.clear();
		currentMusic = -1;
	}
}
