/*
 * QA settings, the ones ConfigurationFactory hands out: the same domain and push stream URL as
 * DevConfiguration, debug off, log level 6 and heartbeat timeout 70.
 */
package com.sohu.suishenkan.config;

public class QaConfiguration implements Configuration {
    private static final String domain = "http://reader.example";
    private static final String push_stream_url = "http://reader.example/api/2/sync/stream/";

    @Override
    public String getDomain() {
        return domain;
    }

    @Override
    public int getLogLevel() {
        return 6;
    }

	@Override
	public String getPushStreamUrl() {
		return push_stream_url;
	}

    @Override
    public boolean isDebug() {
        return false;
    }
    
    @Override
    public int getHeartBeatTimeout() {
        // Shorter than the development value of 100.
        return 70;
    }

}
