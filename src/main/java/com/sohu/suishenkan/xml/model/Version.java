/*
 * Holds upgrade-release details as raw strings filled by setters, and turns the byte-size string
 * into a rounded megabyte figure for display.
 */
package com.sohu.suishenkan.xml.model;

/**
 * 升级信息
 */
public class Version {
	private String version;
	private String alias;
	private String build;
	private String change_log;
	private String download_url;
	private String release_date;
	private String size;
	private String alert;
	
	/**
	 * Divides the byte count by 1,000,000 and keeps two decimals by multiplying by 100, rounding,
	 * then dividing by 100. For example, size "2345678" gives 234.5678, which rounds to 235 and
	 * ends as 2.35. It fails if size is null or not a number.
	 */
	public float getSizeMB() {
		return ((float) Math.round(Float.parseFloat(size) / 1000000 * 100)) / 100;
	}
	
	/**
	 * Builds the display label from getSizeMB, for example "大小：2.35M " with a trailing space.
	 */
	public String getSizeMBStr() {
		return "大小：" + getSizeMB() + "M ";
	}
	
	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getBuild() {
		return build;
	}

	public void setBuild(String build) {
		this.build = build;
	}

	public String getChangeLog() {
		return change_log;
	}

	public void setChangeLog(String changeLog) {
		this.change_log = changeLog;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDownloadUrl() {
		return download_url;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.download_url = downloadUrl;
	}

	public String getReleaseDate() {
		return release_date;
	}

	public void setReleaseDate(String releaseDate) {
		this.release_date = releaseDate;
	}

	public String getAlert() {
		return alert;
	}

	public void setAlert(String alert) {
		this.alert = alert;
	}

}
