/*
 * Development settings: fixed domain and push stream URL constants, debug on, log level 2 and
 * heartbeat timeout 100.
 */
package com.sohu.suishenkan.config;

public class DevConfiguration implements Configuration {
    private static final String domain = "http://reader.example";
    private static final String push_stream_url = "http://reader.example/api/2/sync/stream/";

    @Override
    public String getDomain() {
        return domain;
    }

	@Override
	public String getPushStreamUrl() {
		return push_stream_url;
	}

    @Override
    public int getLogLevel() {
        // Lower than the QA value of 6.
        return 2;
    }

    @Override
    public boolean isDebug() {
        return true;
    }

    @Override
    public int getHeartBeatTimeout() {
        return 100;
    }
}
