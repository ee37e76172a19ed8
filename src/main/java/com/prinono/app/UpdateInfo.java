/*
 * Data holder filled through setters. Its getters expose fields under other names: getForceUpdate
 * gives mustUpdate, getServerUrl gives downloadUrl and getVersionCode gives versionNum.
 */
package com.prinono.app;

/**
 * The reply of appUpdate/getUpdateInfo.
 */
public class UpdateInfo {
	private String downloadUrl;
	private String mustUpdate;
	private String updateContent;
	private String version;
	private String versionName;
	private int versionNum;

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public void setMustUpdate(String mustUpdate) {
		this.mustUpdate = mustUpdate;
	}

	public void setUpdateContent(String updateContent) {
		this.updateContent = updateContent;
	}

	public String getUpdateContent() {
		return updateContent;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionNum(int versionNum) {
		this.versionNum = versionNum;
	}

	/** "1" when the update is mandatory. */
	public String getForceUpdate() {
		return mustUpdate;
	}

	public String getServerUrl() {
		return downloadUrl;
	}

	public int getVersionCode() {
		return versionNum;
	}
}
