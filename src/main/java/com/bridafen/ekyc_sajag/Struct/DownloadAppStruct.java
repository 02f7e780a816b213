/*
 * Holds a downloadable app's name, link and version text.
 */
package com.bridafen.ekyc_sajag.Struct;

public class DownloadAppStruct {

	private String appName;
	private String appLink;
	private String appVersion;
	
	public DownloadAppStruct(String name,String link,String version) {
		this.appName = name;
		this.appLink = link;
		this.appVersion = version;
	}
	
	public String getAppName() {
		return appName;
	}
	
	public String getAppLink() {
		return appLink;
	}
	
	/**
	 * Parsed on every call; non-numeric text such as "2.1" throws NumberFormatException.
	 */
	public int getAppVersion() {
		return Integer.parseInt(appVersion);
	}
	
}
