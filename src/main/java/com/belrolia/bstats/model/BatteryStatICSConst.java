/*
 * Supplies a second layout of the same constants by overwriting the inherited fields in its
 * constructor. Command codes are one higher than the base values, the four nibble fields keep
 * their masks and shifts, and the single-bit flags are reassigned to other bits.
 */
package com.belrolia.bstats.model;

public class BatteryStatICSConst extends BatteryStatConst {

	public BatteryStatICSConst() {
		CMD_UPDATE = 1;
		CMD_START = 2;
		CMD_OVERFLOW = 3;

		STATE_BRIGHTNESS_MASK = 0x0000000f;
		STATE_BRIGHTNESS_SHIFT = 0;
		STATE_SIGNAL_STRENGTH_MASK = 0x000000f0;
		STATE_SIGNAL_STRENGTH_SHIFT = 4;
		STATE_PHONE_STATE_MASK = 0x00000f00;
		STATE_PHONE_STATE_SHIFT = 8;
		STATE_DATA_CONNECTION_MASK = 0x0000f000;
		STATE_DATA_CONNECTION_SHIFT = 12;
		
		// Flags are reordered, not just shifted; e.g. screen-on moves from bit 29 to bit 20 and
		// plugged from bit 30 to bit 19.
		STATE_WAKE_LOCK_FLAG = 1<<30; //0x40000000
		STATE_SENSOR_ON_FLAG = 1<<29; //0x20000000;
		STATE_GPS_ON_FLAG = 1<<28; //0x10000000;
		STATE_PHONE_SCANNING_FLAG = 1<<27; //0x08000000;
		STATE_WIFI_RUNNING_FLAG = 1<<26; //0x04000000;
		STATE_WIFI_FULL_LOCK_FLAG = 1<<25; //0x02000000;
		STATE_WIFI_SCAN_LOCK_FLAG = 1<<24; //0x01000000;
		STATE_WIFI_MULTICAST_ON_FLAG = 1<<23; //0x00800000;
		STATE_AUDIO_ON_FLAG = 1<<22; //0x00400000;
		STATE_VIDEO_ON_FLAG = 1<<21; //0x00200000;
		STATE_SCREEN_ON_FLAG = 1<<20; //0x00100000;
		STATE_BATTERY_PLUGGED_FLAG = 1<<19; //0x00080000;
		STATE_PHONE_IN_CALL_FLAG = 1<<18; //0x00040000;
		STATE_WIFI_ON_FLAG = 1<<17; //0x00020000;
		STATE_BLUETOOTH_ON_FLAG = 1<<16; //0x00010000;
		
		// Needs recomputing here because the base initialiser combined the base class's flag bits.
		MOST_INTERESTING_STATES = STATE_BATTERY_PLUGGED_FLAG|STATE_SCREEN_ON_FLAG|
				STATE_GPS_ON_FLAG|STATE_PHONE_IN_CALL_FLAG;
	}
}
