/*
 * Categories of battery drain, carried by constant name in BatterySipperParcel.
 */
package com.belrolia.bstats.model;

/**
 * Drain type
 */
public enum DrainType {
	IDLE, CELL, PHONE, WIFI, BLUETOOTH, SCREEN, APP
}
