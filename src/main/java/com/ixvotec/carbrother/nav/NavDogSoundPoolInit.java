/*
 * Loads the nav dog voice clips into a caller's SoundPool and records each clip's sound id under
 * its play name.
 */
package com.ixvotec.carbrother.nav;

import android.content.Context;
import android.media.SoundPool;

import com.jk.chexd.R;

import java.util.HashMap;

/**
 * 电子狗语音库：把每段语音载入SoundPool，以播放名为键保存其声音id。
 * 资源名不能以数字开头，所以限速值"60"对应res/raw/limit_60。
 */
public class NavDogSoundPoolInit {

    /**
     * NAMES and RAWS are parallel arrays, with entry i of one matching entry i of the other. They
     * must change together and keep the same length.
     */
    private static final String[] NAMES = { "qidong", "guanbi", "dong", "ding", "dingding", "ninyichaosu",
            "t1", "t2", "t3", "t4", "t5", "t6", "t7", "t8", "t9",
            "30", "40", "50", "60", "70", "80", "90", "100", "110", "120" };
    private static final int[] RAWS = { R.raw.qidong, R.raw.guanbi, R.raw.dong, R.raw.ding, R.raw.dingding,
            R.raw.ninyichaosu, R.raw.t1, R.raw.t2, R.raw.t3, R.raw.t4, R.raw.t5, R.raw.t6, R.raw.t7, R.raw.t8,
            R.raw.t9, R.raw.limit_30, R.raw.limit_40, R.raw.limit_50, R.raw.limit_60, R.raw.limit_70,
            R.raw.limit_80, R.raw.limit_90, R.raw.limit_100, R.raw.limit_110, R.raw.limit_120 };

    /** Loads every clip not yet in soundMap (null starts a new map) and returns the map. */
    public static HashMap<String, Integer> _initLibrary(Context context, HashMap<String, Integer> soundMap,
                                                        SoundPool soundPool) {
        HashMap<String, Integer> map = soundMap != null ? soundMap : new HashMap<String, Integer>();
        for (int i = 0; i < NAMES.length; i++) {
            // Names already in the map are skipped, so calling again with the returned map never
            // loads a clip twice.
            if (!map.containsKey(NAMES[i])) {
                // load returns the sound id at once, before decoding ends, so a clip may not play
                // if it is played right after this.
                map.put(NAMES[i], soundPool.load(context, RAWS[i], 1));
            }
        }
        return map;
    }
}
