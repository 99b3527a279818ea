package com.nokia.mid.sound;

/**
 * Stand-in for the phone's Nokia UI API: told when a Sound changes state.
 */
public interface SoundListener {
	public void soundStateChanged(Sound sound, int event);
}
