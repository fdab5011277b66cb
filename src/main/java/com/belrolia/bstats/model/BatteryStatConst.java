/*
 * Bit layout of a packed history state word plus history command codes, kept as instance fields so
 * a subclass can overwrite them with another layout. The low 16 bits hold four 4-bit fields, and
 * bits 16 to 30 are single on/off flags.
 */
package com.belrolia.bstats.model;

public class BatteryStatConst {

	/**
	 * History command
	 */
	public byte CMD_UPDATE = 0;
	public byte CMD_START = 1;
	public byte CMD_OVERFLOW = 2;

	/**
	 * Read a field by ANDing with its mask, then shifting right; e.g. state 0x230 gives signal
	 * (0x30 >> 4) = 3 and phone state (0x200 >> 8) = 2.
	 */
	public int STATE_BRIGHTNESS_MASK = 0x0000000f;
	public int STATE_BRIGHTNESS_SHIFT = 0;
	public int STATE_SIGNAL_STRENGTH_MASK = 0x000000f0;
	public int STATE_SIGNAL_STRENGTH_SHIFT = 4;
	public int STATE_PHONE_STATE_MASK = 0x00000f00;
	public int STATE_PHONE_STATE_SHIFT = 8;
	public int STATE_DATA_CONNECTION_MASK = 0x0000f000;
	public int STATE_DATA_CONNECTION_SHIFT = 12;
	public int STATE_BATTERY_PLUGGED_FLAG = 1<<30; //0x40000000
	public int STATE_SCREEN_ON_FLAG = 1<<29; //0x20000000;
	public int STATE_GPS_ON_FLAG = 1<<28; //0x10000000;
	public int STATE_PHONE_IN_CALL_FLAG = 1<<27; //0x08000000;
	public int STATE_PHONE_SCANNING_FLAG = 1<<26; //0x04000000;
	public int STATE_WIFI_ON_FLAG = 1<<25; //0x02000000;
	public int STATE_WIFI_RUNNING_FLAG = 1<<24; //0x01000000;
	public int STATE_WIFI_FULL_LOCK_FLAG = 1<<23; //0x00800000;
	public int STATE_WIFI_SCAN_LOCK_FLAG = 1<<22; //0x00400000;
	public int STATE_WIFI_MULTICAST_ON_FLAG = 1<<21; //0x00200000;
	public int STATE_BLUETOOTH_ON_FLAG = 1<<20; //0x00100000;
	public int STATE_AUDIO_ON_FLAG = 1<<19; //0x00080000;
	public int STATE_VIDEO_ON_FLAG = 1<<18; //0x00040000;
	public int STATE_WAKE_LOCK_FLAG = 1<<17; //0x00020000;
	public int STATE_SENSOR_ON_FLAG = 1<<16; //0x00010000;
	/**
	 * Computed once from the flag values at field initialisation; it does not follow later changes
	 * to those flags, so a subclass that moves them must recompute it.
	 */
	public int MOST_INTERESTING_STATES = STATE_BATTERY_PLUGGED_FLAG|STATE_SCREEN_ON_FLAG|
			STATE_GPS_ON_FLAG|STATE_PHONE_IN_CALL_FLAG;

}
