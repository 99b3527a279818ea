/*
 * Plays looping background music and one-shot start and stop effects on a single reused Nokia
 * Sound object, and can pulse the device vibrator. getInstance creates one shared instance and
 * keeps the controller passed on the first call. Each play method reloads the shared Sound with
 * init and then goes through playClip, which checks the controller's sound setting at play time.
 * Only the stop effect vibrates, and only while the controller reports vibration on.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.sound.SoundListener;
import com.nokia.mid.ui.DeviceControl;

public class GameEffects implements SoundListener {

	/**
	 * Set lazily by getInstance; later calls return this same object and ignore their controller
	 * argument.
	 */
	public static GameEffects instance;

	private Sound sound = null;
	
	private GameController controller;
	
	private GameEffects(GameController controller) {
		// One Sound is reused for every clip, and each play method reloads it with init before
		// playing; state changes go to soundStateChanged, which does nothing.
		sound = new Sound(0, 1L);
		sound.setSoundListener(this);
		this.controller = controller;
	}

	public static GameEffects getInstance(GameController controller) {
		if (instance == null) {
			instance = new GameEffects(controller);
		}
		return instance;
	}

	public void soundStateChanged(Sound changedSound, int state) {
	}
	
	public void stopSound() {
		sound.stop();
	}

	public void playMusic() {
		// Unlike the two effect methods, this one does not stop the current sound before reloading
		// it.
		sound.init(musicData, Sound.FORMAT_TONE);
		playClip(Sound.SOUND_PLAYING);
	}
	
	private void vibrate() {
		try {
			if(controller.isVibraOn()) {
				// Any exception from the vibrator call is swallowed, so playStopEffect still goes
				// on to play its clip.
				DeviceControl.startVibra(99, 300);
			}
		} catch (Exception e) {
			/* ignore */
		}
	}

	public void restartMusic() {
		sound.init(musicData, Sound.FORMAT_TONE);
		playClip(Sound.SOUND_PLAYING);
	}

	public void playStartEffect() {
		// Stopping first lets a one-shot effect cut off the music before the shared Sound is
		// reloaded with the effect data.
		sound.stop();
		sound.init(startEffectData, Sound.FORMAT_TONE);
		// A loop count of 1 plays the effect once.
		playClip(1);
	}

	/**
	 * Plays the stop effect, vibrating if vibration is enabled.
	 */
	public void playStopEffect() {
		sound.stop();
		sound.init(stopEffectData, Sound.FORMAT_TONE);
		// Vibration starts before the clip and does not depend on the sound setting, so it still
		// happens when sound is off.
		vibrate();
		playClip(1);
	}

	/**
	 * The sound setting is read on every call, so a toggle in Settings affects the next clip. When
	 * sound is off, init has already run but nothing is played.
	 */
	private void playClip(int loopCount) {
		if (controller.isSoundOn()) {
			sound.play(loopCount);
		}
	}

	// Data is below

	byte[] musicData = {2, 74, 58, 93, -47, -56, -64, -59, -119, -99, -76, 12, 0, 123, 34, -53, -57, 16, -94,
			108, 36, -126, 40, 73, -60, 40, -102, 9, 32, -118, 16, 85, -119, 56, 67, -116, 52, -61, 12, 46, -125, 12,
			52, -62, 104, 42, -62, -20, 42, -62, 8, 81, 54, 18, 65, 20, 36, -30, 20, 77, 4, -112, 69, 8, 42, -60, -100,
			33, -58, 26, 97, -122, 23, 65, -122, 26, 97, 52, 21, 97, 118, 21, 97, 6, 21, 97, 118, 21, 97, -122, 21, 97,
			-90, 21, 96, 4, 17, 69, -40, 93, -123, -40, 0, -64, 65, 86, 40, -87, 18, 113, -118, 38, -62, -120, 42, -126,
			-84, 42, -60, -100, 98, -119, -96, -94, 10, -92, -101, 9, -80, -86, 78, 16, -85, 10, 32, -103, 18, 105,
			-121, 24, -94, 104, 38, -126, 108, 34, -62, 104, 46, -62, -84, 38, -62, 105, 73, -92, 28, 73, 6, 40, -101,
			9, -80, -101, 9, -80, -93, 16, 86, 22, 74, -62, -14, -118, -96, -101, 18, 113, -118, 42, -62, -20, 46, -61,
			12, 52, -61, 80, 57, 3, -112, 89, 54, 19, -127, 72, 21, -127, 120, 24, -127, 120, 21, -127, 56, 19, -127,
			88, 19, -126, -114, 36, -46, 76, 36, -70, 74, -96, -102, 12, -64, -46, -42, 74, 4, -42, 102, 6, -120, 66, 5,
			-48, 89, -123, 88, 77, -124, 96, -93, -112, 89, 24, 19, -127, 88, 19, -127, 88, 23, -127, -120, 23, -127,
			-120, 26, -127, -56, 26, -127, -56, 17, -127, -56, 27, -127, -88, 25, -127, -120, 23, -127, 104, 21, -126,
			-116, 48, -69, 46, -105, 101, -30, -84, 32, -62, -84, 42, -62, 108, 42, -117, -88, 54, -117, -54, 42, -62,
			12, 42, -62, 108, 42, -61, 12, 65, 86, 40, -29, 8, 48, -47, -106, 77, 4, 80, -93, -120, 52, -62, -84, 32,
			-62, -84, 42, -62, 108, 42, -117, -88, 54, -117, -54, 42, -62, 12, 42, -62, 108, 42, -61, 12, 65, 86, 40,
			-29, 8, 48, -46, 13, 48, -45, 13, 48, -45, 14, 41, 39, 24, 97, 6, -104, 0};

	/**
	 * Tone-format bytes loaded by playStartEffect.
	 */
	byte[] startEffectData = {2, 74, 58, 101, -47, -56, -64, -51, -115, -79, -107, -123, -56, 4, 0, 81, 30, -53, -59, 32, 82,
			22, 10, 66, -79, 72, 94, 45, 2, -48, -80, 90, 21, -117, 66, -15, 120, 23, -123, -126, -16, -84, 94, 23,
			-116, -64, -68, 12, -64, -40, 8, 66, -95, -72, -112, -123, 35, 113, 33, 10, 38, -30, 66, 4, 46, 64, -128, 0};

	/**
	 * Tone-format bytes loaded by playStopEffect, the only effect that also vibrates.
	 */
	byte[] stopEffectData = {2, 74, 58, 97, -47, -56, -64, -47, -67, -39, -107, -56, 12, 0, 11, 30, -53, -54, 39, 0, 8, 57, 56,
			87, 39, 11, -60, -31, 92, -100, 0, 2, -124, 47, 80, -100, 8, 92, -100, 47, 20, -127, 104, 87, 45, 11, -58,
			0, 66, 21, 76, 66, -103, -120, 81, 49, 3, 16, 0};

}
