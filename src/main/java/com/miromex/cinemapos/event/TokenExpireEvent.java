package com.miromex.cinemapos.event;

/**
 * 描述：token过期
 */

public class TokenExpireEvent {
}
