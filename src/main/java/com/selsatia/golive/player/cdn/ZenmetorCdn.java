/*
 * Constants for the periodic keep-alive pings: the ping period in milliseconds, a request path and
 * a display name.
 */
package com.selsatia.golive.player.cdn;

public interface ZenmetorCdn {

    long PING_PERIOD_MS = 60000;
    String KEEPALIVE_PATH = "/keepalive";
    String NAME = "Zenmetor";
}
