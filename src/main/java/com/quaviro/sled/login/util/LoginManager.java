/*
 * Signs a user in through the HTTP client and, on success, fetches the user's profile and stores
 * it locally. It saves the user row first, then each car entry and each card entry, and tags every
 * entry with its type's id, name and code and with its group index. The database writes run
 * between SdkEntry.pause and resume, and SdkEntry.stopService runs in a finally block whether the
 * writes succeed or fail. The user is recorded as current in AuthManager only after all writes
 * succeed. A failed login returns without an error, and any exception is printed and rethrown to
 * the caller.
 */
package com.quaviro.sled.login.util;

import com.prinono.app.SdkEntry;
import com.prinono.app.HttpExecutor;
import com.prinono.app.UserSync;
import com.quaviro.sled.authentication.AuthManager;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.model.UserCardModel;
import com.quaviro.sled.model.UserModel;
import com.quaviro.util.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginManager {

	public static void getUserInfo(String userName, String passwd) throws Exception {
		try {
			boolean isLogin = HttpRequestClient.login(userName, passwd, false);
			if (isLogin) {
				JSONObject jsonObject = HttpRequestClient.doRequest(
						"user/user", HttpExecutor.HttpMethod.GET, null, null);
				JSONArray cardArray = jsonObject.getJSONArray("cardList");
				Object carObj = jsonObject.get("carList");
				JSONArray carArray = null;
				// org.json represents a JSON null as JSONObject.NULL, whose equals(null) is true.
				// A null carList therefore leaves carArray null and skips the car loop, while a
				// missing carList key makes get throw.
				if (!carObj.equals(null))
					carArray = jsonObject.getJSONArray("carList");
				JSONObject userJsonObject = jsonObject.getJSONObject("users");
				try {		
					SdkEntry.pause();
					
					String userId = JsonUtil.getString(userJsonObject, "userId");
					UserModel userModel = UserModel.getById(userId);
					if(userModel == null)
						userModel = new UserModel();
					userModel.loadFromJSONObject(userJsonObject);
					userModel.save();
					// Called once, after the user row is saved and before any car or card row is
					// written.
					UserCardModel.deleteCach();
					if(carArray != null){
						int carTypeLen = carArray.length();
						for(int ct = 0; ct < carTypeLen; ct ++)
						{
							JSONObject carObject = carArray.getJSONObject(ct);
							JSONObject carTypeObject = carObject.getJSONObject("type");
							JSONArray carJsonArray = carObject.getJSONArray("carInfo");
							String typeId = JsonUtil.getString(carTypeObject, "typeId");
							String typeName = JsonUtil.getString(carTypeObject,"typeName");
							String typeCode = JsonUtil.getString(carTypeObject,"code");
							int carlen = carJsonArray.length();
							for( int i = 0; i < carlen; i ++ )
							{
								JSONObject cardJsonObject = carJsonArray.getJSONObject(i);
								UserCardModel carModel = new UserCardModel();
								carModel.setUserId(userId);
								carModel.setTypeId(typeId);
								carModel.setTypeName(typeName);
								carModel.setTypeCode(typeCode);
								// The local order is the type group's index as text, so the third
								// group gets "2". Car groups and card groups are each numbered
								// from 0, so the same order value can appear in both.
								carModel.setLocalOrder(String.valueOf(ct));
								carModel.loadFromJSONObject(cardJsonObject);
								carModel.save();
							}
						}
					}
					int typelen = cardArray.length();
					for(int j = 0; j < typelen; j ++){
						JSONObject cardObject = cardArray.getJSONObject(j);
						// isNull is true when cardInfo is absent or JSON null, so such card groups
						// are skipped. The car loop above makes no such check.
						if (cardObject.isNull("cardInfo"))
							continue;
						JSONObject typeObject = cardObject.getJSONObject("type");
						JSONArray cardJsonArray = cardObject.getJSONArray("cardInfo");
						String typeId = JsonUtil.getString(typeObject,"typeId");
						String typeName = JsonUtil.getString(typeObject,"typeName");
						String typeCode = JsonUtil.getString(typeObject,"code");
						if ("XSZ".equals(typeCode))
							cardJsonArray = UserSync.flattenCards(cardJsonArray);
						int cardlen = cardJsonArray.length();
						for( int i = 0; i < cardlen; i ++ )	{
							JSONObject cardJsonObject = cardJsonArray.getJSONObject(i);
							UserCardModel cardModel = new UserCardModel();
							cardModel.setUserId(userId);
							cardModel.setTypeId(typeId);
							cardModel.setTypeName(typeName);
							cardModel.setTypeCode(typeCode);
							cardModel.setLocalOrder(String.valueOf(j));
							cardModel.loadFromJSONObject(cardJsonObject);
							cardModel.save();
						}
					}

					// Reached only when every save succeeds. If an exception is thrown, resume is
					// skipped but stopService in the finally block still runs.
					SdkEntry.resume();
					
					AuthManager.setCurrentUser(userId, userName, passwd);
				} catch (Exception ex) {
					ex.printStackTrace();
					// The exception reaches the caller through the outer catch, which prints it a
					// second time.
					throw ex;
				} finally {
					SdkEntry.stopService();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
}
