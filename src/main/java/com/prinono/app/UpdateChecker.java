/*
 * Fetches appUpdate/getUpdateInfo on a BackgroundTask thread, parses the JSON into an UpdateInfo
 * and hands it to onUpdateInfo, which subclasses override. An empty response, or any missing or
 * mistyped field, produces null instead of an error. Only a failing request or a body that is not
 * JSON reaches onError, which does nothing.
 */
package com.prinono.app;

import android.text.TextUtils;

import org.json.JSONObject;

public class UpdateChecker extends BackgroundTask<UpdateInfo> {
	public UpdateInfo fetchUpdateInfo() throws Exception {
		String strData = ApiClient.getRaw("appUpdate/getUpdateInfo");
		JSONObject json = null;
		if (!TextUtils.isEmpty(strData))
			json = new JSONObject(strData);
		else {
			return null;
		}
		UpdateInfo updateModel = null;
		try {
			updateModel = new UpdateInfo();
			updateModel.setDownloadUrl(json.getString("downloadUrl"));
			updateModel.setMustUpdate(json.getString("mustUpdate"));
			updateModel.setUpdateContent(json.getString("updateContent"));
			updateModel.setVersion(json.getString("version"));
			updateModel.setVersionName(json.getString("versionName"));
			updateModel.setVersionNum(json.getInt("versionNum"));
			return updateModel;
		} catch (Exception e) {
			e.printStackTrace();
			// A field error discards the partly filled model, so callers get either a complete
			// UpdateInfo or null.
			updateModel = null;
		}
		return updateModel;
	}

	@Override
	public void onError(Exception error) {

	}

	@Override
	public void onResult(UpdateInfo result) {
		this.onUpdateInfo(result);
	}

	public void onUpdateInfo(UpdateInfo updateInfo) {

	}

	@Override
	public UpdateInfo compute() throws Exception {
		return this.fetchUpdateInfo();
	}

}
