/*
 * Plays short sound effects from one shared SoundPool, keyed by the int constants below. All state
 * is static: initSounds creates the pool and map, loadSounds fills them, and playSound looks up a
 * key and plays it at the current music-stream volume. That order must hold, because each step
 * uses fields the previous one sets. cleanup releases the pool, after which initSounds must run
 * again before sounds are loaded or played.
 */
package com.dordavo.demo.games.scopa;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundManager {

	private static SoundManager _instance;
	private static SoundPool mSoundPool;	
	private static HashMap<Integer, Integer> mSoundPoolMap;	
	private static AudioManager  mAudioManager;
	private static Context mContext;
	
	/**
	 * Keys into mSoundPoolMap; loadSounds loads only these keys, and playSound with any other
	 * index finds no sound id.
	 */
	public static int CLICK_BUTTON 			= 1;
	public static int CLICK_ENABLE_SOUND 	= 2;
	public static int PRIZE_COMPLETE 		= 3;
	public static int CLAPS_WINNING_GAME 	= 4;
	public static int LAST_HAND 			= 5;
	public static int CARTA_CALATA 			= 11;
	public static int PRESA_CARTE 			= 12;
	public static int SCOPA 				= 13;
	public static int SMAZZATA_INIZIALE 	= 20;
	public static int SMAZZATA_INTERMEDIA 	= 21;	

	private SoundManager() {
	}
	
	public static synchronized SoundManager getInstance(){
		if (_instance == null) 
			_instance = new SoundManager();
		return _instance;
	}
	
	public static void initSounds(Context theContext) {		
		mContext = theContext;
		// Up to 10 sounds can play at once on the music stream.
		mSoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		mSoundPoolMap = new HashMap<Integer, Integer>();		
		mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
	}
	
	public static void loadSounds(){		
		// SoundPool.load returns a sound id, stored under its key, and loads in the background, so
		// a sound played right after loading may not be heard until its load finishes.
		mSoundPoolMap.put(CLICK_BUTTON, 		mSoundPool.load(mContext, R.raw.button_click, 1));
		mSoundPoolMap.put(CLICK_ENABLE_SOUND, 	mSoundPool.load(mContext, R.raw.button_enable_sound, 1));
		mSoundPoolMap.put(PRIZE_COMPLETE, 		mSoundPool.load(mContext, R.raw.ta_da, 1));
		mSoundPoolMap.put(CLAPS_WINNING_GAME, 	mSoundPool.load(mContext, R.raw.claps_winning_game, 1));
		mSoundPoolMap.put(LAST_HAND, 			mSoundPool.load(mContext, R.raw.gong, 1));
		
		mSoundPoolMap.put(CARTA_CALATA, 		mSoundPool.load(mContext, R.raw.cala_la_carta_new, 1));
		mSoundPoolMap.put(PRESA_CARTE, 			mSoundPool.load(mContext, R.raw.swish, 1));
		mSoundPoolMap.put(SCOPA, 				mSoundPool.load(mContext, R.raw.clang, 1));
		mSoundPoolMap.put(SMAZZATA_INIZIALE, 	mSoundPool.load(mContext, R.raw.smazzata_iniziale, 1));
		mSoundPoolMap.put(SMAZZATA_INTERMEDIA, 	mSoundPool.load(mContext, R.raw.smazzata_intermedia, 1));
	}
	
	public static void playSound(Context theContext, int index) {
		// The current volume divided by the maximum gives 0 to 1; volume 5 of 15 gives 0.333 for
		// both channels. The float cast keeps the division from rounding down to 0.
		float streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Priority 1, loop 0 plays the sound once, and rate 1f plays at normal speed.
		mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 1, 0, 1f);
	}
	
	public static void cleanup() {
		mSoundPool.release();
		// The pool is set to null, so playSound and loadSounds need initSounds to run again first.
		mSoundPool = null;
		mSoundPoolMap.clear();
		mAudioManager.unloadSoundEffects();
		_instance = null;
	}
	
}
