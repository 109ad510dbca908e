/*
 * Holds one splash entry as filled by PullSplashParser: an id, a release date, an expire date and
 * a download URL, all kept as unparsed strings.
 */
package com.sohu.suishenkan.xml.model;

/**
 * 开机动画信息. The dates are digit-only yyyyMMdd.
 */
public class Splash {
	private String id;
	/**
	 * The fields use underscore names while the accessors use camel case; the parser only goes
	 * through the setters.
	 */
	private String release_date;
	private String expire_date;
	private String download_url;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getReleaseDate() {
		return release_date;
	}

	public void setReleaseDate(String releaseDate) {
		this.release_date = releaseDate;
	}

	public String getExpireDate() {
		return expire_date;
	}

	public void setExpireDate(String expireDate) {
		this.expire_date = expireDate;
	}

	public String getDownloadUrl() {
		return download_url;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.download_url = downloadUrl;
	}

}
