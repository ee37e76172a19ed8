/*
 * Fetches the current user with cardList and carList, encodes the personal fields with
 * FieldCipher, then saves a UserModel and rebuilds the UserCardModel cache from both lists. The
 * writes run between SdkEntry.pause and SdkEntry.resume, and SdkEntry.stopService runs whether
 * they succeed or throw.
 */
package com.prinono.app;

import android.text.TextUtils;

import com.quaviro.sled.model.UserCardModel;
import com.quaviro.sled.model.UserModel;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserLoader {
	
	public UserModel loadUser() throws Exception{
		JSONObject json = ApiClient.requestJson("user/user?version="+AppInfo.versionCode, HttpExecutor.HttpMethod.GET, null, null);
		// cardList is required: getJSONArray throws if it is missing or not an array.
		JSONArray cardList = json.getJSONArray("cardList");
		JSONArray carList = null;
		// JSONObject.NULL equals null, so a JSON null carList leaves the variable null, while a
		// missing key makes get throw.
		if(!json.get("carList").equals(null)){
			carList = json.getJSONArray("carList");
		}
		
		//将用户信息转换为用户model
		JSONObject user = json.getJSONObject("users");
		// The plain values are read first so each put below can replace a field with its encoded
		// form.
		String mobile = JsonFieldReader2.getString(user, "mobile");
		String telephone = JsonFieldReader2.getString(user, "telephone");
		String cardNum = JsonFieldReader2.getString(user, "cardNum");
		String fullName = JsonFieldReader2.getString(user, "fullName");
		String chineseSurname = JsonFieldReader2.getString(user, "chineseSurname");
		String chineseName = JsonFieldReader2.getString(user, "chineseName");
		String socialNum = JsonFieldReader2.getString(user, "socialNum");
		String email = JsonFieldReader2.getString(user, "email");
		String curaddress = JsonFieldReader2.getString(user, "curaddress");
		String regaddress = JsonFieldReader2.getString(user, "regaddress");
		//对需要加密的信息进行加密
		user.put("fullName", FieldCipher.encodeToString(fullName));
		user.put("chineseSurname", TextUtils.isEmpty(chineseSurname) ? "" : FieldCipher.encodeToString(chineseSurname));
		user.put("chineseName", TextUtils.isEmpty(chineseName) ? "" : FieldCipher.encodeToString(chineseName));
		user.put("socialNum", TextUtils.isEmpty(socialNum) ? "" : FieldCipher.encodeToString(socialNum));
		user.put("email", TextUtils.isEmpty(email) ? "" : FieldCipher.encodeToString(email));
		user.put("mobile", FieldCipher.encodeToString(mobile));
		user.put("telephone", TextUtils.isEmpty(telephone) ? "" : FieldCipher.encodeToString(telephone));
		user.put("cardNum", FieldCipher.encodeToString(cardNum));
		user.put("curaddress", TextUtils.isEmpty(curaddress) ? "" : FieldCipher.encodeToString(curaddress));
		user.put("regaddress", TextUtils.isEmpty(regaddress) ? "" : FieldCipher.encodeToString(regaddress));
		UserModel userModel = null;
		try {
			SdkEntry.pause();
			String userId = JsonFieldReader2.getString(user, "userId");
			// An existing row with this userId is updated in place; otherwise a new model is
			// created.
			userModel = UserModel.getById(userId);
			if(userModel == null)
				userModel = new UserModel();
			userModel.loadFromJSONObject(user);
			userModel.save();
			
			// 保存 carList 中的卡片信息
			UserCardModel.deleteCach();
			if(carList !=null){
				for (int i = 0; i < carList.length(); i++) {
					JSONObject carobj = carList.getJSONObject(i);
					JSONObject typeobj = carobj.getJSONObject("type");
					JSONArray carinfoarr = carobj.getJSONArray("carInfo");
					String typeId = JsonFieldReader2.getString(typeobj, "typeId");
					String typeName = JsonFieldReader2.getString(typeobj, "typeName");
					String typeCode = JsonFieldReader2.getString(typeobj, "code");
					for (int j = 0; j < carinfoarr.length(); j++) {
						JSONObject carinfo = carinfoarr.getJSONObject(j);
						UserCardModel cardModel = new UserCardModel();
						cardModel.setUserId(userId);
						cardModel.setTypeId(typeId);
						cardModel.setTypeName(typeName);
						cardModel.setTypeCode(typeCode);
						// localOrder is the outer index, so every card under the same type shares
						// it.
						cardModel.setLocalOrder(String.valueOf(i));
						cardModel.loadFromJSONObject(carinfo);
						cardModel.save();
					}
				}
			}
			
			for(int i = 0; i < cardList.length(); i++){
			JSONObject cardObj = cardList.getJSONObject(i);
				// Types whose cardInfo is JSON null, whose string form is "null", are skipped.
				if(!cardObj.getString("cardInfo").equals("null")){
					JSONObject typeObj = cardObj.getJSONObject("type");
					JSONArray cardInfo = cardObj.getJSONArray("cardInfo");
					String typeId = JsonFieldReader2.getString(typeObj, "typeId");
					String typeName = JsonFieldReader2.getString(typeObj, "typeName");
					String typeCode = JsonFieldReader2.getString(typeObj, "code");
					// For XSZ each cardInfo element is itself an array, and every object in it
					// becomes a card.
					if(typeCode.equals("XSZ")){ // XSZ 类型的 cardInfo 是嵌套数组
						for (int j = 0; j < cardInfo.length(); j++) {
							JSONArray corrTypeInfo = cardInfo.getJSONArray(j);
							for (int k = 0; k < corrTypeInfo.length(); k++) {
								JSONObject cardinfo = corrTypeInfo.getJSONObject(k);
								UserCardModel cardModel = new UserCardModel();
								cardModel.setUserId(userId);
								cardModel.setTypeId(typeId);
								cardModel.setTypeName(typeName);
								cardModel.setTypeCode(typeCode);
								cardModel.setLocalOrder(String.valueOf(i));
								cardModel.loadFromJSONObject(cardinfo);
								// corrType is read with getString, so a type object without it
								// throws; carList cards get no corrType.
								cardModel.setCorrType(typeObj.getString("corrType"));
								cardModel.save();
							}
						}
					}else{
						for (int j = 0; j < cardInfo.length(); j++) {
							JSONObject cardinfo = cardInfo.getJSONObject(j);
							UserCardModel cardModel = new UserCardModel();
							cardModel.setUserId(userId);
							cardModel.setTypeId(typeId);
							cardModel.setTypeName(typeName);
							cardModel.setTypeCode(typeCode);
							cardModel.setLocalOrder(String.valueOf(i));
							cardModel.loadFromJSONObject(cardinfo);
							cardModel.setCorrType(typeObj.getString("corrType"));
							cardModel.save();
						}
					}
				}
			}
			// resume is reached only when every write succeeds; an exception is printed and
			// rethrown, skipping it.
			SdkEntry.resume();
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}finally {
			SdkEntry.stopService();
		}
		return userModel;
	}
}
