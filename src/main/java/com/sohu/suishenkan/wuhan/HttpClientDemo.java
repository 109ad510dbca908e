/*
 * Sends form-encoded POST requests through one shared Apache HttpClient and hands back the
 * response body. The constructor sets the protocol options, the timeouts and a pooling connection
 * manager for http and https. post then attaches the stored access token as a Cookie and switches
 * on the status code. A 200 body comes back as a ByteBuffer and a 403 body as a String. A 301 or
 * 302 is followed with a GET whose 200 body also becomes a ByteBuffer, while other statuses and
 * caught I/O failures leave the result null.
 */
package com.sohu.suishenkan.wuhan;

import com.sohu.suishenkan.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

/**
 * 使用 HttpClient 的发送请求示例
 */
@Deprecated
public class HttpClientDemo {
    
    private static final String TAG = "HttpClientDemo";
    //请求参数编码
    private static final String CHARSET = "UTF-8";
    /**
     * Sent as access_token in the Cookie header of every POST; only the constructor assigns it.
     */
    private String accessToken = null;
    /**
     * One client serves every call; its connection manager is the library's thread-safe pooling
     * manager, so concurrent post calls share pooled connections.
     */
    private final HttpClient client;

    /**
     * HttpClientDemo构造函数
     * 
     * @param accessToken 授权凭证（暂时为cookie）
     */
    public HttpClientDemo(String accessToken) {
        this.accessToken = accessToken;
        HttpParams params = new BasicHttpParams();

        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, CHARSET);
        // Expect: 100-continue lets the server refuse a POST before the form body is sent.
        HttpProtocolParams.setUseExpectContinue(params, true);

        // Waits at most 1000 ms for a pooled connection from the manager; the connect and socket
        // read timeouts come from HttpConstant.
        ConnManagerParams.setTimeout(params, 1000L);
        HttpConnectionParams.setConnectionTimeout(params, HttpConstant.CONNECT_TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, HttpConstant.READ_TIMEOUT);

        // Maps each URL scheme to its socket factory and default port; the client rejects URLs
        // with any other scheme.
        SchemeRegistry schReg = new SchemeRegistry();
        schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

        ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg);

        client = new DefaultHttpClient(conMgr, params);
    }

    
    /**
     *  创建一个POST请求，请求参数编码采用上面默认的 CHARSET
     * @param url
     * @param params
     * @return 响应报文
     */
    public Object post(String url, List<NameValuePair> params) {
        Object resultObj = null;
        UrlEncodedFormEntity ent;
        BufferedInputStream input = null;
        try {
            // Encodes the pairs as application/x-www-form-urlencoded in UTF-8; an unsupported
            // charset raises UnsupportedEncodingException, which is logged below.
            ent = new UrlEncodedFormEntity(params, CHARSET);
            
            HttpPost request = new HttpPost(url);
            request.setEntity(ent);
            // The token travels as a cookie, not as a form field; string concatenation turns a
            // null token into the literal access_token=null.
            request.addHeader("Cookie", "access_token=" + accessToken);
            
            final HttpResponse response = client.execute(request);
            final int statusCode = response.getStatusLine().getStatusCode();
            switch (statusCode) {
                case 200:                
                // OK
                    final HttpEntity ent2 = response.getEntity();
                    // Caps the returned body at 2,097,152 bytes (2 MiB); anything past that is
                    // left unread.
                    final int totalLen = 2*1024*1024;
                    byte[] buffer = new byte[totalLen];
                    int offset = 0;
                    int read = 0;
                    final int bufferLen = 4*1024;
                    input = new BufferedInputStream(ent2.getContent());
                    // Asks for at most 4096 bytes per read and stops when the buffer is full or a
                    // read returns -1; for example, reads of 4096, 4096 and 1808 bytes on a
                    // 10,000-byte body leave offset at 10,000.
                    while (offset < buffer.length
                            && (read = input.read(buffer, offset,
                                    Math.min(bufferLen, buffer.length - offset))) > 0) {
                        offset += read;
                    }
                    // Copies exactly offset bytes into a buffer of that size, so the 2 MiB scratch
                    // array is not kept.
                    ByteBuffer byteBuf = ByteBuffer.allocate(offset);
                    byteBuf.put(buffer, 0, offset);
                    resultObj = byteBuf;
                break;
                case 403:
                    // 403 Forbidden, get error message from server
                    final HttpEntity ent3 = response.getEntity();
                    // The server's error text is decoded by EntityUtils and returned as a String;
                    // a response with no entity gives null.
                    resultObj =  ((ent3 == null) ? null : EntityUtils.toString(ent3));
                 break;
                case 301:
                case 302:
                    // 301 Moved Permanently / 302 Moved Temporarily, redirect
                    // get redirect info
                    final HttpEntity ent4 = response.getEntity();
                    if (ent4 != null) {
                        // Draining the redirect body releases the connection to the pool before
                        // the follow-up GET is sent.
                        ent4.consumeContent();
                    }
                    // The target comes from the first Location header and is requested unchanged
                    // with a GET, so the POST form is not resent.
                    Header header = response.getFirstHeader("Location");
                    final String location = header.getValue();
                    // request redirect url
                    HttpGet request2 = new HttpGet(location);
                    // When execute is given a ResponseHandler, the client consumes the entity
                    // after handleResponse returns, so the connection is released even though the
                    // handler reads the stream itself.
                    resultObj = client.execute(request2, new ResponseHandler<Object>() {
                          public  Object handleResponse(
                                  final HttpResponse response) {
                              Object arglistReturnedObj = null;
                        BufferedInputStream input2 = null;
                        int read = -1;
                        try {
                            int statusCodeRedirect = response.getStatusLine()
                                    .getStatusCode();
                            switch (statusCodeRedirect) {
                                case 200:
                                    Log.i("---","redirect ok: " + location);
                                    // OK
                                    final HttpEntity entity = response
                                            .getEntity();
                                    // The redirected body is capped at 1,048,576 bytes (1 MiB),
                                    // half the cap of a direct 200 response, and is read in the
                                    // same 4096-byte steps.
                                    final int bufferLen = 1*1024*1024;
                                    byte[] buffer = new byte[bufferLen];
                                    int offset = 0;
                                    int readReq = 4 * 1024;
                                    input2 = new BufferedInputStream(entity
                                            .getContent());
                                    while (offset < buffer.length
                                            && (read = input2.read(buffer, offset,
                                            Math.min(readReq, buffer.length - offset))) > 0) {
                                        offset += read;
                                    }
                                    ByteBuffer byteBuf = ByteBuffer.allocate(offset);
                                    byteBuf.put(buffer, 0, offset);
                                    arglistReturnedObj = byteBuf;
                                    break;
                                // Any other status on the redirected request is logged, and the
                                // handler returns null.
                                default:
                                    Log.e("---", "redirect error");
                                    break;
                            }
                        } catch (Exception e2) {
                            // An exception with no message prints its stack trace instead of
                            // logging null; in either case the handler returns null.
                            if (e2.getMessage() == null) {
                                e2.printStackTrace();
                            } else {
                                Log.e("---",
                                        "http sub response error: "
                                                + e2.getMessage());
                            }
                            arglistReturnedObj = null;
                        } finally {
                            if (input2 != null) {
                                try {
                                    input2.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                              return arglistReturnedObj;
                    
                    }
                    });        
                // Draining any unread body lets the pooled connection be reused.
                default:
                    final HttpEntity ent5 = response.getEntity();
                    if (ent5 != null) {
                        ent5.consumeContent();
                    }
                    break;
            }
        } catch (UnsupportedEncodingException e) {
            // Each caught failure is only logged; post then returns whatever resultObj already
            // holds, which is null if nothing was assigned.
            Log.e(TAG,e.getMessage());
        } catch (ClientProtocolException e) {
            Log.e(TAG,e.getMessage());
        } catch (IOException e) {
            Log.e(TAG,e.getMessage());
        } finally {
            // Closes the stream from the 200 branch whether reading finished or threw; the other
            // branches leave input null.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Callers must check the runtime type, which is a ByteBuffer, a String or null.
        return resultObj;
    }
}
