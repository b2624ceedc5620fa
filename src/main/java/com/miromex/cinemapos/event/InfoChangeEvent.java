package com.miromex.cinemapos.event;

/**
 * 描述：刷新
 */

public class InfoChangeEvent {
}
