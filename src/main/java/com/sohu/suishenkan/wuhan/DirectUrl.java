package com.sohu.suishenkan.wuhan;

import com.sohu.suishenkan.util.FileUtil;
import com.sohu.suishenkan.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

/**
 * HTTP transport of HttpRead. Every request carries the cookie "access_token=<token>". A reply
 * is a String for text content (xml, html, json, plain) and a ByteBuffer (position 0, exactly
 * the body) for anything else; a 403 reply is the server's error text; any other status or an
 * IO failure gives null. No method throws.
 */
public class DirectUrl {
	private static final String TAG = "DirectUrl";
	private static final String CHARSET = "UTF-8";
	private String accessToken = "";
	private Proxy proxy = null;
	private final HttpClient client;

	public DirectUrl() {
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, CHARSET);
		HttpConnectionParams.setConnectionTimeout(params, HttpConstant.CONNECT_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, HttpConstant.READ_TIMEOUT);
		SchemeRegistry schReg = new SchemeRegistry();
		schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		// Shared by the async worker and the callers of the sync methods.
		ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg);
		client = new DefaultHttpClient(conMgr, params);
	}

	/**
	 * @param accessToken 授权凭证（以cookie发送）
	 */
	public DirectUrl(String accessToken) {
		this();
		setAccessToken(accessToken);
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken == null ? "" : accessToken;
	}

	/**
	 * Sends body (already form-encoded) with the given method, POST unless "GET".
	 */
	public Object call_url(String url, String method, String body) {
		HttpRequestBase request;
		if ("GET".equalsIgnoreCase(method)) {
			request = new HttpGet(url);
		} else {
			HttpPost post = new HttpPost(url);
			post.setEntity(new StringEntity(body == null ? "" : body,
					ContentType.create("application/x-www-form-urlencoded", CHARSET)));
			request = post;
		}
		return execute(request);
	}

	/**
	 * 小说章节目录, the same as call_url.
	 */
	public Object call_chapter(String url, String method, String body) {
		return call_url(url, method, body);
	}

	/**
	 * GET of an absolute resource URL (an image); the bytes as a ByteBuffer.
	 */
	public Object downloadResource(String url) {
		return execute(new HttpGet(url));
	}

	/**
	 * GET of a novel server URL.
	 */
	public Object downloadNovel(String url) {
		return execute(new HttpGet(url));
	}

	/**
	 * GET of a novel zip, saved to the file path; true when the whole body was saved.
	 */
	public Object downloadNovel(String url, String path) {
		try {
			HttpResponse response = send(new HttpGet(url));
			HttpEntity entity = response.getEntity();
			if (response.getStatusLine().getStatusCode() != 200 || entity == null) {
				EntityUtils.consume(entity);
				return false;
			}
			File file = new File(path);
			InputStream in = entity.getContent();
			try {
				return FileUtil.write(file.getParent(), file.getName(), in) != null;
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "downloadNovel error: " + e.getMessage());
			return false;
		}
	}

	public void setProxy(Proxy proxy) {
		this.proxy = proxy;
	}

	public void delProxy() {
		this.proxy = null;
	}

	public boolean isProxy() {
		return this.proxy != null;
	}

	/**
	 * Runs the request and turns the reply into the result described on the class.
	 */
	private Object execute(HttpRequestBase request) {
		try {
			HttpResponse response = send(request);
			int statusCode = response.getStatusLine().getStatusCode();
			switch (statusCode) {
			case 200:
				return readBody(response.getEntity());
			case 403:
				// 403 Forbidden, get error message from server
				HttpEntity ent = response.getEntity();
				return ent == null ? null : EntityUtils.toString(ent, CHARSET);
			default:
				Log.e(TAG, "http status " + statusCode + ": " + request.getURI());
				EntityUtils.consume(response.getEntity());
				return null;
			}
		} catch (Exception e) {
			Log.e(TAG, "http error: " + request.getURI() + " " + e.getMessage());
			return null;
		}
	}

	private HttpResponse send(HttpRequestBase request) throws IOException {
		request.addHeader("Cookie", "access_token=" + accessToken);
		if (proxy != null && proxy.address() instanceof InetSocketAddress) {
			InetSocketAddress a = (InetSocketAddress) proxy.address();
			request.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
					new HttpHost(a.getHostName(), a.getPort()));
		}
		return client.execute(request);
	}

	/**
	 * Reads the body: text content types as a String in their charset (UTF-8 by default), others
	 * as bytes.
	 */
	private Object readBody(HttpEntity entity) throws IOException {
		if (entity == null) {
			return null;
		}
		byte[] bytes = EntityUtils.toByteArray(entity);
		ContentType type = ContentType.get(entity);
		String mime = type == null ? "" : type.getMimeType();
		if (mime.startsWith("text/") || mime.contains("xml") || mime.contains("json")) {
			Charset charset = type.getCharset() == null ? Charset.forName(CHARSET) : type.getCharset();
			return new String(bytes, charset);
		}
		return ByteBuffer.wrap(bytes);
	}
}
