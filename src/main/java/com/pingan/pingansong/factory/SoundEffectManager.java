/*
 * Plays the game's sound effects from raw resources named after each SoundEffect, through one
 * shared manager. The main and running background tracks each keep a single MediaPlayer, created
 * on first use and then paused, rewound or resumed. Every other effect gets a new one-shot player,
 * which is kept in mediaPlayerList until stopAllPlayer stops and releases it. clearAllMusic
 * releases the two background players, so the next play builds new ones.
 */
package com.pingan.pingansong.factory;

import android.content.Context;
import android.media.MediaPlayer;

import com.pingan.pingansong.util.LogController;

import java.util.ArrayList;
import java.util.Iterator;

public class SoundEffectManager {

	static private SoundEffectManager myManager = null;

	public enum SoundEffect {
		SoundEffectCountDown, // 	截止时钟
		SoundEffectFailure, // 挑战失败
		SoundEffectKiss, // 飞机按钮
		SoundEffectMainBG, //主背景音乐
		SoundEffectRunBG, //跑动背景音乐
		SoundEffectStartBtn, // 开始按钮
		SoundEffectWinSound, //挑战成功
		/**
		 * Has no file name; fileNameWithSoundEffect returns an empty string for it.
		 */
		SoundEffectCount,
	}
	
	public static SoundEffectManager
	getDefaultManager(){
		if(myManager == null){
			myManager = new SoundEffectManager();
			// init creates the one-shot list, which playSoundEffect and stopAllPlayer rely on.
			myManager.init();
		}
		return myManager;
	}
	
	private void init(){
		mediaPlayerList = new ArrayList<MediaPlayer>();
	}
	
	private String
	fileNameWithSoundEffect(SoundEffect soundEffect){
		String retValue = "";
		switch (soundEffect) {
		case SoundEffectMainBG:
			retValue = "main_theme";
			break;
		case SoundEffectRunBG:
			retValue = "running";
			break;
		case SoundEffectCountDown:
			retValue = "count_down";
			break;
		case SoundEffectFailure:
			retValue = "failure";
			break;
		case SoundEffectKiss:
			retValue = "kiss";
			break;
		case SoundEffectStartBtn:
			retValue = "start_button";
			break;
		case SoundEffectWinSound:
			retValue = "win";
			break;

		default:
			break;
		}
		return retValue;
	}
	
	private boolean
	needLooping(SoundEffect soundEffect){
		boolean retValue = false;
		switch (soundEffect) {
		case SoundEffectMainBG:
			retValue = true;
			break;

		default:
			break;
		}
		return retValue;
	}

	private MediaPlayer mainBGPlayer = null;
	private MediaPlayer runBGPlayer = null;
	ArrayList<MediaPlayer> mediaPlayerList; 
	
	private MediaPlayer 
	createMediaPlayer(SoundEffect effect, Context context){
		String fileNameString = fileNameWithSoundEffect(effect);
		// Resolves the raw resource id from its file name at runtime.
		int resId = context.getResources().getIdentifier(fileNameString, "raw",
				context.getPackageName());
		MediaPlayer mediaPlayer = MediaPlayer.create(context, resId );
		if(mediaPlayer != null){
			boolean looping = needLooping(effect);
			mediaPlayer.setLooping(looping);
		}
		return mediaPlayer;
	}

	public void
	playSoundEffect(SoundEffect effect, Context context){
		if(context != null){
			if(effect == SoundEffect.SoundEffectMainBG){
				if(mainBGPlayer == null){
					MediaPlayer mediaPlayer = createMediaPlayer(effect,
							context);
					mainBGPlayer = mediaPlayer;
				}
				// Starts the main track only when it is idle, so repeated requests let it keep
				// playing instead of restarting it.
				boolean isPlaying = mainBGPlayer.isPlaying();
				LogController.log("isPlaying >>> " + isPlaying);
				if(!isPlaying){
					mainBGPlayer.start();
				}
			}else if (effect == SoundEffect.SoundEffectRunBG) {
				if(runBGPlayer == null){
					MediaPlayer mediaPlayer = createMediaPlayer(effect,
							context);
					runBGPlayer = mediaPlayer;
				}
				if(runBGPlayer != null){
					runBGPlayer.start();
				}
			} else {
				// Each call makes a new player, so the same effect can overlap with itself; every
				// player is tracked for stopAllPlayer.
				MediaPlayer mediaPlayer = createMediaPlayer(effect, context);
				if(mediaPlayer != null){
					mediaPlayer.start();
					mediaPlayerList.add(mediaPlayer);
				}
			}
		}
	}

	public void 
	stopAllPlayer(){
		stopAllPlayer(null);
	}
	
	/**
	 * Pauses both background tracks and rewinds each one except the effect passed in, which keeps
	 * its position so a later play resumes it; null rewinds both. One-shot players are stopped,
	 * released and removed.
	 */
	public void stopAllPlayer(SoundEffect dunResetSound) {
		if (mainBGPlayer != null) {
			mainBGPlayer.pause();
			if (dunResetSound == null
					|| dunResetSound != SoundEffect.SoundEffectMainBG) {
				mainBGPlayer.seekTo(0);
			}
		}
		if (runBGPlayer != null) {
			runBGPlayer.pause();
			if (dunResetSound == null
					|| dunResetSound != SoundEffect.SoundEffectRunBG) {
				runBGPlayer.seekTo(0);
			}
		}
		try {
			if (mediaPlayerList != null) {
				Iterator<MediaPlayer> iterator = mediaPlayerList.iterator();
				while (iterator.hasNext()) {
					MediaPlayer aPlayer = iterator.next();
					aPlayer.stop();
					aPlayer.release();
					// Removing through the iterator avoids a ConcurrentModificationException while
					// the list is emptied.
					iterator.remove();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only affects the two background tracks, when their players exist; other effects are ignored.
	 */
	public void
	stopSoundEffect(SoundEffect effect){
		if(effect == SoundEffect.SoundEffectMainBG && mainBGPlayer != null){
			mainBGPlayer.pause();
			mainBGPlayer.seekTo(0);
		}
		if(effect == SoundEffect.SoundEffectRunBG && runBGPlayer != null){
			runBGPlayer.pause();
			runBGPlayer.seekTo(0);
		}
	}
	
	/**
	 * Unlike stopAllPlayer, this leaves the one-shot players in mediaPlayerList alone.
	 */
	public void clearAllMusic() {
		if (mainBGPlayer != null){
			mainBGPlayer.stop();
			mainBGPlayer.release();
			mainBGPlayer = null;
		}
		if (runBGPlayer != null){
			runBGPlayer.stop();
			runBGPlayer.release();
			runBGPlayer = null;
		}
	}
}
