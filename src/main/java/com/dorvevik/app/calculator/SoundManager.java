/*
 * Preloads four button sounds into a SoundPool and plays them by name for MainActivity. The
 * constructor loads everything, and playSound maps a name such as soundElse to its pool ID.
 * cleanUpIfEnd frees the pool, and after that playSound cannot be used because the pool reference
 * is null.
 */
package com.dorvevik.app.calculator;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

public class SoundManager {

    MainActivity context;
    SoundPool soundPool;
    int soundEqual, soundElse, soundDeleteOne, soundDeleteAll;
    AudioManager audioManager;
    Map<String, Integer> soundMap;

    public SoundManager(MainActivity context) {
        this.context = context;
        initSound();
    }

    public void initSound() {
        soundMap = new HashMap<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SoundPool.Builder builder = new SoundPool.Builder();
            // With only one stream, a sound started while another is playing makes the pool stop
            // one of them, so rapid taps do not overlap.
            builder.setMaxStreams(1);
            soundPool = builder.build();
        } else {
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        }
        // load works asynchronously, so playing an ID before its load finishes may produce no
        // sound.
        soundEqual = soundPool.load(context, R.raw.sound_btn_equal, 1);
        soundElse = soundPool.load(context, R.raw.sound_btn_else, 1);
        soundDeleteOne = soundPool.load(context, R.raw.sound_btn_delete_one, 1);
        soundDeleteAll = soundPool.load(context, R.raw.sound_btn_delete_all, 1);

        soundMap.put("soundEqual", soundEqual);
        soundMap.put("soundElse", soundElse);
        soundMap.put("soundDeleteOne", soundDeleteOne);
        soundMap.put("soundDeleteAll", soundDeleteAll);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void playSound(String soundName) {
        // Plays at full volume on both channels, with no loop and at normal rate. A name missing
        // from the map makes get return null, and unboxing that null throws a
        // NullPointerException.
        soundPool.play(soundMap.get(soundName), 1f, 1f, 1, 0, 1f);
    }

    public void cleanUpIfEnd() {
        soundMap = null;
        soundPool.release();
        soundPool = null;
    }
}
