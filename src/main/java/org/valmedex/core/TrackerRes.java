/*
 * Holds one tracker identifier, assigned during class initialization.
 */
package org.valmedex.core;

public final class TrackerRes {
  public static final int global_tracker;

  static {
    global_tracker = 0x7f050000;
  }
}
