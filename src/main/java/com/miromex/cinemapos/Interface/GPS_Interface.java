/*
 * Single-method callback contract that hands an implementer one boolean switch state.
 */
package com.miromex.cinemapos.Interface;

public interface GPS_Interface {
    void gpsSwitchState(boolean gpsEnable);
}
