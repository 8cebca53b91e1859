/*
 * Checks SoundFactory against Robolectric's ShadowSoundPool, which records each play with its
 * volume and loop count. The pool is private, so reflection reads the soundPool field to reach its
 * shadow. The music stream is first set to half its maximum so the expected volume share is known.
 * The test then checks that each refused play returns its own code and never reaches the pool.
 */
package com.zaldedex.lib.sfx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class SoundFactoryTest {
	/**
	 * The same value is registered with addSound and used to look up the shadow's playbacks.
	 */
	private static final int SOUND = 0x7f050000;

	@Test
	public void playsOnceAndLoopedAtTheMusicVolumeOnlyWhenReady() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, 0);
		float share = (float) audio.getStreamVolume(AudioManager.STREAM_MUSIC) / audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		SoundFactory sounds = new SoundFactory();
		sounds.initSounds(context);
		assertEquals(1, sounds.addSound(1, SOUND));
		Field pool = SoundFactory.class.getDeclaredField("soundPool");
		pool.setAccessible(true);
		ShadowSoundPool shadow = shadowOf((SoundPool) pool.get(sounds));

		int stream = sounds.playSound(1);
		assertTrue(stream > 0);
		sounds.stopSound(stream);
		sounds.stopLoopedSound(sounds.playLoopedSound(1));
		List<ShadowSoundPool.Playback> played = shadow.getResourcePlaybacks(SOUND);
		assertEquals(2, played.size());
		assertEquals(share, played.get(0).leftVolume, 1e-6);
		// A one-shot play records loop 0, and a looped play records −1, SoundPool's "repeat
		// forever".
		assertEquals(0, played.get(0).loop);
		assertEquals(-1, played.get(1).loop);

		// Index 2 was never added, so −1 is returned.
		assertEquals("an index not added", -1, sounds.playSound(2));
		sounds.setAudioLoadingState(true);
		// While loading, playSound returns −1 and playLoopedSound returns 0.
		assertEquals(-1, sounds.playSound(1));
		assertEquals(0, sounds.playLoopedSound(1));
		sounds.setAudioLoadingState(false);
		sounds.setAudioPlayState(false);
		assertEquals(-1, sounds.playSound(1));
		sounds.setAudioPlayState(true);
		sounds.release();
		assertEquals(-1, sounds.playSound(1));
		// Still 2 playbacks: none of the refused calls reached the pool.
		assertEquals(2, shadow.getResourcePlaybacks(SOUND).size());
	}
}
