/*
 * Pulls the user's profile from the server and stores it locally with its personal fields passed
 * through FieldCipher.encodeToString. syncUserProfile refreshes only the user record and never
 * lets an exception out; loginAndSync first logs in, then stores the user together with every car
 * and card from the same response, and rethrows any failure. In loginAndSync the SDK is paused
 * before the writes and its service is stopped afterwards in every case, and cards of type XSZ
 * arrive nested and are flattened by flattenCards first.
 */
package com.prinono.app;

import android.text.TextUtils;

import com.quaviro.sled.model.UserCardModel;
import com.quaviro.sled.model.UserModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSync {

	/**
	 * The cards of an XSZ entry, whose cardInfo nests one array of fields per card, as one flat
	 * list.
	 */
	public static JSONArray flattenCards(JSONArray nested) throws JSONException {
		JSONArray cards = new JSONArray();
		for (int i = 0; i < nested.length(); i++) {
			JSONArray fields = nested.getJSONArray(i);
			for (int j = 0; j < fields.length(); j++) {
				// Each element is copied as it is and in order, so [[a,b],[c]] gives [a,b,c]; an
				// element of nested that is not an array makes getJSONArray throw.
				cards.put(fields.get(j));
			}
		}
		return cards;
	}

	public static void syncUserProfile() throws Exception {
		try {
			String url = "user/user?version=" + AppInfo.versionCode;
			String result = ApiClient.requestDirect(url, HttpExecutor.HttpMethod.GET, null, null);

			JSONObject json = new JSONObject(result);
			JSONObject userJson = json.getJSONObject("users");

			String mobile = JsonFieldReader2.getString(userJson, "mobile");
			String telephone = JsonFieldReader2.getString(userJson, "telephone");
			String cardNum = JsonFieldReader2.getString(userJson, "cardNum");

			String fullName = JsonFieldReader2.getString(userJson, "fullName");
			String chineseSurname = JsonFieldReader2.getString(userJson, "chineseSurname");
			String chineseName = JsonFieldReader2.getString(userJson, "chineseName");
			String socialNum = JsonFieldReader2.getString(userJson, "socialNum");
			String email = JsonFieldReader2.getString(userJson, "email");
			String curaddress = JsonFieldReader2.getString(userJson, "curaddress");
			String regaddress = JsonFieldReader2.getString(userJson, "regaddress");

			// The model is loaded from userJson below, so each value is replaced by its encoded
			// form first; fullName, mobile and cardNum are encoded whatever they hold, while the
			// other fields stay empty when empty.
			userJson.put("fullName", FieldCipher.encodeToString(fullName));
			userJson.put("chineseSurname", TextUtils.isEmpty(chineseSurname) ? "" : FieldCipher.encodeToString(chineseSurname));
			userJson.put("chineseName", TextUtils.isEmpty(chineseName) ? "" : FieldCipher.encodeToString(chineseName));
			userJson.put("socialNum", TextUtils.isEmpty(socialNum) ? "" : FieldCipher.encodeToString(socialNum));
			userJson.put("email", TextUtils.isEmpty(email) ? "" : FieldCipher.encodeToString(email));
			userJson.put("mobile", FieldCipher.encodeToString(mobile));
			userJson.put("telephone", TextUtils.isEmpty(telephone) ? "" : FieldCipher.encodeToString(telephone));
			userJson.put("cardNum", FieldCipher.encodeToString(cardNum));
			userJson.put("curaddress", TextUtils.isEmpty(curaddress) ? "" : FieldCipher.encodeToString(curaddress));
			userJson.put("regaddress", TextUtils.isEmpty(regaddress) ? "" : FieldCipher.encodeToString(regaddress));
			try {
				final String userId = JsonFieldReader2.getString(userJson, "userId");
				UserModel.deleteCach();
				UserModel user = UserModel.getById(userId);
				if (user == null) {
					user = new UserModel();
				}
				user.loadFromJSONObject(userJson);
				user.save();
			} catch (Exception e) {
				e.printStackTrace();
				// This rethrow only reaches the outer catch below, which prints it again, so the
				// method returns normally on every failure.
				throw e;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Nothing happens when loginInternal returns false. Errors, such as a refused password, are
	 * printed and passed on, so the page is not told that the login succeeded.
	 */
	public static void loginAndSync(final String userName, final String password) throws Exception {
		try {
			boolean result = ApiClient.loginInternal(userName, password, false);
			if (result) {
				String url = "user/user?version=" + AppInfo.versionCode;
				JSONObject json = ApiClient.requestJson(url, HttpExecutor.HttpMethod.GET, null, null);

				// cardList must be present and non-null or getJSONArray throws and ends the sync;
				// carList may be absent or null, in which case cars are skipped.
				JSONArray cardList = json.getJSONArray("cardList");
				JSONArray carS = null;
				if (!json.isNull("carList")) {
					carS = json.getJSONArray("carList");
				}
				JSONObject userJson = json.getJSONObject("users");

				String mobile = JsonFieldReader2.getString(userJson, "mobile");
				String telephone = JsonFieldReader2.getString(userJson, "telephone");
				String cardNum = JsonFieldReader2.getString(userJson, "cardNum");

				String fullName = JsonFieldReader2.getString(userJson, "fullName");
				String chineseSurname = JsonFieldReader2.getString(userJson, "chineseSurname");
				String chineseName = JsonFieldReader2.getString(userJson, "chineseName");
				String socialNum = JsonFieldReader2.getString(userJson, "socialNum");
				String email = JsonFieldReader2.getString(userJson, "email");
				String curaddress = JsonFieldReader2.getString(userJson, "curaddress");
				String regaddress = JsonFieldReader2.getString(userJson, "regaddress");

				userJson.put("fullName", FieldCipher.encodeToString(fullName));
				userJson.put("chineseSurname", TextUtils.isEmpty(chineseSurname) ? "" : FieldCipher.encodeToString(chineseSurname));
				userJson.put("chineseName", TextUtils.isEmpty(chineseName) ? "" : FieldCipher.encodeToString(chineseName));
				userJson.put("socialNum", TextUtils.isEmpty(socialNum) ? "" : FieldCipher.encodeToString(socialNum));
				userJson.put("email", TextUtils.isEmpty(email) ? "" : FieldCipher.encodeToString(email));
				userJson.put("mobile", FieldCipher.encodeToString(mobile));
				userJson.put("telephone", TextUtils.isEmpty(telephone) ? "" : FieldCipher.encodeToString(telephone));
				userJson.put("cardNum", FieldCipher.encodeToString(cardNum));
				userJson.put("curaddress", TextUtils.isEmpty(curaddress) ? "" : FieldCipher.encodeToString(curaddress));
				userJson.put("regaddress", TextUtils.isEmpty(regaddress) ? "" : FieldCipher.encodeToString(regaddress));
				try {
					// pause comes before any local write; resume and LoginManager.login are
					// reached only after the user, cars and cards are all saved, so a failure
					// skips both.
					SdkEntry.pause();
					final String userId = JsonFieldReader2.getString(userJson, "userId");
					UserModel user = UserModel.getById(userId);
					if (user == null) {
						user = new UserModel();
					}
					user.loadFromJSONObject(userJson);
					user.save();
					// Called once before both loops, since cars and cards are both stored as
					// UserCardModel.
					UserCardModel.deleteCach();
					if (carS != null) {
						int carSSize = carS.length();
						for (int m = 0; m < carSSize; m++) {
							JSONObject objM = carS.getJSONObject(m);
							JSONObject type = objM.getJSONObject("type");
							// Car groups keep their list under carInfo; unlike the card loop, a
							// null carInfo here throws and aborts the sync before resume and
							// login.
							JSONArray cardinfo = objM.getJSONArray("carInfo");
							String typeId = JsonFieldReader2.getString(type, "typeId");
							String typeName = JsonFieldReader2.getString(type, "typeName");
							String code = JsonFieldReader2.getString(type, "code");
							int cardinfosize = cardinfo.length();
							for (int k = 0; k < cardinfosize; k++) {
								JSONObject objcard = cardinfo.getJSONObject(k);
								UserCardModel userCar = new UserCardModel();

								userCar.setUserId(userId);
								userCar.setTypeId(typeId);
								userCar.setTypeName(typeName);
								userCar.setTypeCode(code);
								// The order is the group index m, so all cards of one group share
								// it; car and card groups both count from 0, so the first car
								// group and the first card group both get "0".
								userCar.setLocalOrder(String.valueOf(m));

								// The setters run before this call, the reverse of
								// CardSync.syncCards, so any of those fields that
								// loadFromJSONObject also sets take the JSON's value.
								userCar.loadFromJSONObject(objcard);
								userCar.save();
							}


						}
					}
					int carSSize = cardList.length();
					for (int m = 0; m < carSSize; m++) {
						JSONObject objM = cardList.getJSONObject(m);
						// An entry with a null cardInfo is passed over, as UserLoader does.
						if (objM.isNull("cardInfo")) {
							continue;
						}
						JSONObject type = objM.getJSONObject("type");
						JSONArray cardinfo = objM.getJSONArray("cardInfo");
						String typeId = JsonFieldReader2.getString(type, "typeId");
						String typeName = JsonFieldReader2.getString(type, "typeName");
						String code = JsonFieldReader2.getString(type, "code");
						// Without this, getJSONObject(k) below would throw on the nested arrays of
						// an XSZ entry.
						if (code.equals("XSZ")) {
							cardinfo = flattenCards(cardinfo);
						}
						int cardinfosize = cardinfo.length();
						for (int k = 0; k < cardinfosize; k++) {
							JSONObject objcard = cardinfo.getJSONObject(k);
							UserCardModel userCard = new UserCardModel();

							userCard.setUserId(userId);
							userCard.setTypeId(typeId);
							userCard.setTypeName(typeName);
							userCard.setTypeCode(code);
							userCard.setLocalOrder(String.valueOf(m));

							userCard.loadFromJSONObject(objcard);
							userCard.save();
						}
					}
					SdkEntry.resume();
					LoginManager.login(userId, userName, password);
				} catch (Exception e) {
					e.printStackTrace();
					throw e;
				} finally {
					// Runs whether the writes succeeded or not, including when a failure skipped
					// resume and login.
					SdkEntry.stopService();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Unlike syncUserProfile, failures reach the caller here, both from the login and from
			// the writes.
			throw e;
		}
	}
}
