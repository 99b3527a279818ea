package com.nokia.mid.sound;

/**
 * Stand-in for the phone's Nokia UI API: the speaker is the device's, so this keeps the clip and
 * its state, tells the listener, and prints one line when the clip would play.
 */
public class Sound {

	public static final int SOUND_PLAYING = 0;
	public static final int SOUND_STOPPED = 1;
	public static final int FORMAT_TONE = 1;

	private byte[] data;
	private int type;
	private int state = SOUND_STOPPED;
	private SoundListener listener;

	public Sound(int freq, long duration) {
	}

	public void setSoundListener(SoundListener listener) {
		this.listener = listener;
	}

	public void init(byte[] data, int type) {
		stop();
		this.data = data;
		this.type = type;
	}

	public void play(int loop) {
		System.out.println("Sound: play clip of " + data.length + " bytes (format " + type
				+ "), loop " + loop);
		setState(SOUND_PLAYING);
	}

	public void stop() {
		if (state == SOUND_PLAYING) {
			setState(SOUND_STOPPED);
		}
	}

	private void setState(int state) {
		this.state = state;
		if (listener != null) {
			listener.soundStateChanged(this, state);
		}
	}
}
