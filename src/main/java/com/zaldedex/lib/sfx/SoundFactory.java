/*
 * Wraps a SoundPool to load short sounds under caller-chosen keys and play them once or looped at
 * the device's current music volume. initSounds must come first. addSound maps a key to the sample
 * the pool loads, and the play methods look the key up and return the stream id that the stop
 * methods take. The audioPlay and audioLoading flags can hold back all playback, and release frees
 * the pool, after which initSounds is needed again.
 */
package com.zaldedex.lib.sfx;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import java.util.HashMap;

public class SoundFactory{
        
    private Context ctx;
        
    private AudioManager audioMan;
    private SoundPool soundPool;
    /**
     * Maps the caller's key to the sample id from SoundPool.load.
     */
    private HashMap<Integer, Integer> soundPoolMap;
    private boolean audioLoading = false;
    private boolean audioPlay = true;
    
    //----------------------------------------------------------------------------------------
    // Set up the sound pool and audio manager.
    //----------------------------------------------------------------------------------------
    public void initSounds(Context theContext) { 
        ctx = theContext;
        // At most four streams play at once, on the music stream; the last argument is the quality
        // setting.
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0); 
        soundPoolMap = new HashMap<Integer, Integer>(); 
        audioMan = (AudioManager)ctx.getSystemService(Context.AUDIO_SERVICE);
    }
    
    //----------------------------------------------------------------------------------------
    // Add sounds to sound player.
    //----------------------------------------------------------------------------------------
    public int lastIndex = 0;
    /**
     * SoundPool loads in the background, so a sound played at once may not sound. A repeated key
     * replaces its mapping, and lastIndex counts every call, repeats included. Returns the key,
     * not the sample id.
     */
    public int addSound(int index, int SoundID) { 
        soundPoolMap.put(index, soundPool.load(ctx, SoundID, 1));
        lastIndex++;
        return index; 
    }
    
    //----------------------------------------------------------------------------------------
    // Play individual sounds
    //----------------------------------------------------------------------------------------
    public int playSound(int index) { 
        int streamId = -1;
        if(audioPlay){
	        if(!audioLoading){
		        // The guard compares map size with the key, so a missing key can pass it. With
		        // keys 0,1,2, key 3 passes, get returns null, unboxing throws, and the catch logs
		        // it and leaves -1.
		        if(soundPool != null && audioMan != null && soundPoolMap.size() >= index){
			        try{
		        	
				        float streamVolumeCurrent = audioMan.getStreamVolume(AudioManager.STREAM_MUSIC);
				        float streamVolumeMax = audioMan.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				        // Volume is current over maximum music volume, e.g. 6 of 15 gives 0.4 on
				        // both channels.
				        float streamVolume = streamVolumeCurrent / streamVolumeMax;
			         
				        // Priority 1, loop 0 plays once, and rate 1 is normal speed; SoundPool
				        // returns 0 when it cannot play.
				        streamId = soundPool.play(soundPoolMap.get(index), streamVolume, streamVolume, 1, 0, 1f);
			        }catch (Exception e){
				        Log.e("SoundFactory playSound error occured", (e.getMessage() == null ? "Unknown error" : e.getMessage()));
			        }
		        }
	        }
        }
        return streamId; 
    }
    
    //----------------------------------------------------------------------------------------
    // Stop individual sounds.
    //----------------------------------------------------------------------------------------
    public void stopSound(int streamId) { 
	    // Skips -1, which is what playSound returns when it never reached the pool.
	    if(streamId != -1){
		    soundPool.stop(streamId); 
	    }
    }
    //----------------------------------------------------------------------------------------
    // Play individual sounds on loop.
    //----------------------------------------------------------------------------------------
    public int playLoopedSound(int index) { 
        // Returns 0 when playback is off, audio is loading or the pool is gone, and -1 when the
        // lookup guard or the play call fails.
        int streamId = 0;
        if(audioPlay){
	        if(!audioLoading){
		        if(soundPool != null && audioMan != null){
			        streamId = -1;
			        if(soundPoolMap.size() >= index){
				        try{
			        	
					        float streamVolumeCurrent = audioMan.getStreamVolume(AudioManager.STREAM_MUSIC);
					        float streamVolumeMax = audioMan.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
					        float streamVolume = streamVolumeCurrent / streamVolumeMax;
				         
					        // Loop -1 repeats until stopLoopedSound gets this id.
					        streamId = soundPool.play(soundPoolMap.get(index), streamVolume, streamVolume, 1, -1, 1f);
				        }catch (Exception e){
					        Log.e("SoundFactory playSound error occured", (e.getMessage() == null ? "Unknown error" : e.getMessage()));
				        }
			        }
		        }
	        }
        }
        return streamId; 
    }
    
    //----------------------------------------------------------------------------------------
    // Stop individual sounds that are currently playing on a loop.
    //----------------------------------------------------------------------------------------
    public void stopLoopedSound(int streamId) { 
        soundPool.stop(streamId); 
    }
    
    //----------------------------------------------------------------------------------------
    // When done, release the resources
    //----------------------------------------------------------------------------------------
    public void release() { 
        // Play methods then return their default ids without sound, but addSound and both stop
        // methods need initSounds again.
        soundPool.release(); 
        soundPool = null;
        audioMan = null;
        soundPoolMap = null; 
    }
    
    //----------------------------------------------------------------------------------------
    // Set audio loading state
    //----------------------------------------------------------------------------------------
    public void setAudioLoadingState(boolean state) { 
        // While true, both play methods return without playing.
        audioLoading = state;
    }
    
    //----------------------------------------------------------------------------------------
    // Set audio play state
    //----------------------------------------------------------------------------------------
    public void setAudioPlayState(boolean state) { 
        audioPlay = state;
    }
}
