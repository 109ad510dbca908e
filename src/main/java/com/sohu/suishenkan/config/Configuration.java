/*
 * Settings an environment supplies: domain, push stream URL, log level, debug flag, heartbeat
 * timeout.
 */
package com.sohu.suishenkan.config;

public interface Configuration {
    String getDomain();

    public String getPushStreamUrl();

    int getLogLevel();

    boolean isDebug();

    int getHeartBeatTimeout();
}
