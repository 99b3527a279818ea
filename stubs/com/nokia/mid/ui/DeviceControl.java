package com.nokia.mid.ui;

/**
 * Stand-in for the phone's Nokia UI API: the vibrator is the device's, so this only prints what
 * the game asked for.
 */
public class DeviceControl {

	public static void startVibra(int freq, long duration) {
		System.out.println("Vibra: intensity " + freq + " for " + duration + " ms");
	}
}
