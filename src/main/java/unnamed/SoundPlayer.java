package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;

public class SoundPlayer {
	private static SoundPool soundPool;
	private static int soundId;

	/**
	 * The pool and sound are created only on the first call. Later calls reuse them.
	 */
	public static void playDelayed(Context context, boolean enabled) {
		if (soundPool == null) {
			soundPool = new SoundPool(1, AudioManager.STREAM_ALARM, 0);
			final boolean playOnLoad = enabled;
			soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
				@Override
				public void onLoadComplete(SoundPool pool, int sampleId, int status) {
					if (status == 0) {
						playLoaded(playOnLoad);
					}
				}
			});
			soundId = soundPool.load(context, Resources2.raw.picture_music, 1);
			return;
		}

		// SoundPool loads asynchronously, so the first playback waits for the load to complete and
		// later playback is posted 20 ms later. new Handler() needs a Looper thread.
		new Handler().postDelayed(new SoundPlayTask(enabled), 20L);
	}

	static void playLoaded(boolean enabled) {
		playInPool(enabled, soundPool);
	}

	public static void playInPool(boolean enabled, SoundPool soundPool) {
		if (enabled) {
			// Loop 1 repeats once, so the sound plays twice.
			soundPool.play(soundId, 0.1f, 0.5f, 0, 1, 1.0f);
		}
	}
}
