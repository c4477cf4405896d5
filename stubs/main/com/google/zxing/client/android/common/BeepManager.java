// Stand-in for zxing's Android client BeepManager: beeps once when a code has been read.
// The tone comes from ToneGenerator, so no sound resource is needed.
package com.google.zxing.client.android.common;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

public class BeepManager {
	private final Context context;
	private ToneGenerator tone;

	public BeepManager(Context context) {
		this.context = context;
	}

	/** Beeps unless the ringer is silent or on vibrate. */
	public void playBeepSound() {
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if (am != null && am.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			return;
		}
		try {
			if (tone == null) {
				tone = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80);
			}
			tone.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
		} catch (RuntimeException e) {
			// no audio output
		}
	}
}
