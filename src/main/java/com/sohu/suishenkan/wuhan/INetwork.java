/*
 * Declares network settings as get and set pairs for API version, domain and encoding, plus calls
 * to set, query and remove a proxy.
 */
package com.sohu.suishenkan.wuhan;

import java.net.Proxy;

public interface INetwork {
    public void setApiVersion(String ApiVersion);
    public String getApiVersion();
    public void setDomain(String Domain);
    public String getDomain();
    public String getEncoding();
    public void setEncoding(String Encoding);
    void setProxy(Proxy proxy);
    boolean isProxy();
    void delProxy();
}
