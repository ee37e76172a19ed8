/*
 * Loads the user's profile from the user/user endpoint and mirrors it into local storage. The
 * users object goes into a UserModel, starting from the stored one with the same userId when there
 * is one. Then one UserCardModel row is saved per card entry under carList and cardList. Each row
 * is tagged with the user id, its parent type's id, name and code, and the parent entry's index.
 */
package com.quaviro.sled.datasource;

import com.prinono.app.SdkEntry;
import com.prinono.app.HttpExecutor;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.model.UserCardModel;
import com.quaviro.sled.model.UserModel;
import com.quaviro.util.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserDS{

	public UserModel getUserInfo() throws Exception {


		JSONObject jsonObject = null;

		jsonObject = HttpRequestClient.doRequest("user/user", HttpExecutor.HttpMethod.GET, null, null);


		// These reads sit outside the try block, so a response without cardList or users throws
		// before SdkEntry.pause and without reaching the finally that calls stopService.
		JSONArray cardList = jsonObject.getJSONArray("cardList");
		Object carListObj = jsonObject.get("carList");
		JSONArray carList = null;
		// A JSON null value is JSONObject.NULL, which equals null; for "carList": null the test
		// fails, carList stays null and the vehicle loop is skipped.
		if(!carListObj.equals(null)){
			carList = jsonObject.getJSONArray("carList");
		}

		JSONObject user = jsonObject.getJSONObject("users");
		UserModel userModel = null;
		try {
			SdkEntry.pause();
			String userId = JsonUtil.getString(user,"userId");
			userModel = UserModel.getById(userId);
			if(userModel == null) {
				userModel = new UserModel();
			}
			userModel.loadFromJSONObject(user);
			userModel.save();
			UserCardModel.deleteCach();

			if(carList != null) {
				for (int i = 0, len = carList.length(); i < len; i++) {
					JSONObject cardJsonObject = carList.getJSONObject(i);
					JSONObject type = cardJsonObject.getJSONObject("type");
					JSONArray cardInfoArray = cardJsonObject.getJSONArray("carInfo");

					String typeId = JsonUtil.getString(type,"typeId");
					String typeName = JsonUtil.getString(type,"typeName");
					String typeCode = JsonUtil.getString(type,"code");
					for (int k = 0, lens = cardInfoArray.length(); k < lens; k++) {//车辆本
						JSONObject cardInfo = cardInfoArray.getJSONObject(k);
						UserCardModel userCardModel = new UserCardModel();
						userCardModel.setUserId(userId);
						userCardModel.setTypeId(typeId);
						userCardModel.setTypeName(typeName);
						userCardModel.setTypeCode(typeCode);
						// Local order is the index of the carList entry, so every carInfo item
						// under one entry shares it; all items of the second entry get "1".
						userCardModel.setLocalOrder(String.valueOf(i));
						userCardModel.loadFromJSONObject(cardInfo);
						userCardModel.save();
					}
				}
			}

			for(int i = 0, len = cardList.length(); i < len;i ++){
				JSONObject cardJsonObject = cardList.getJSONObject(i);
				String carInfo = cardJsonObject.getString("cardInfo");
				// Compares the string form of cardInfo with "null", so an entry whose cardInfo is
				// JSON null saves nothing.
				if(!carInfo.equals("null")) {
					JSONObject type = cardJsonObject.getJSONObject("type");
					JSONArray cardInfoArray = cardJsonObject.getJSONArray("cardInfo");

					String typeId = JsonUtil.getString(type,"typeId");
					String typeName = JsonUtil.getString(type,"typeName");
					String typeCode = JsonUtil.getString(type,"code");
					// Each element of cardInfo is an array of card objects and each object becomes
					// one row, so [[a,b],[c]] saves three rows with the same local order.
					if(typeCode.equals("XSZ")) {// XSZ 的证件信息是嵌套数组
						for(int j = 0, size= cardInfoArray.length(); j < size; j ++){
							JSONArray jsonArray =  cardInfoArray.getJSONArray(j);
							for(int k = 0, lens = jsonArray.length(); k < lens; k ++) {
								JSONObject json = jsonArray.getJSONObject(k);
								UserCardModel userCardModel = new UserCardModel();
								userCardModel.setUserId(userId);
								userCardModel.setTypeId(typeId);
								userCardModel.setTypeName(typeName);
								userCardModel.setTypeCode(typeCode);
								userCardModel.setLocalOrder(String.valueOf(i));
								userCardModel.loadFromJSONObject(json);
								userCardModel.setCorrType(type.getString("corrType"));
								userCardModel.save();
							}
						}
					}else{
						for(int j = 0, lens = cardInfoArray.length(); j < lens; j ++) {
							JSONObject cardInfo = cardInfoArray.getJSONObject(j);
							UserCardModel userCardModel = new UserCardModel();
							userCardModel.setUserId(userId);
							userCardModel.setTypeId(typeId);
							userCardModel.setTypeName(typeName);
							userCardModel.setTypeCode(typeCode);
							userCardModel.setLocalOrder(String.valueOf(i));
							userCardModel.loadFromJSONObject(cardInfo);
							userCardModel.setCorrType(type.getString("corrType"));
							userCardModel.save();
						}
					}
				}
			}
			// Reached only when every row has saved; on an exception the catch rethrows and only
			// stopService runs.
			SdkEntry.resume();
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			SdkEntry.stopService();
		}
		return userModel;
	}
}
