/*
 * Downloads a list of card groups from the server, turns each card of each group into a
 * UserCardModel tagged with the logged-in user, the group's type fields and the group's index, and
 * then replaces every stored card with that list. Nothing stored is deleted unless the whole
 * response has been read; any failure is printed and swallowed.
 */
package com.prinono.app;

import com.quaviro.sled.model.UserCardModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class CardSync {

	public static void syncCards() {
		try {
			String cardJson = ApiClient.requestDirect("/user/carOrCardList?type=ZJ", HttpExecutor.HttpMethod.GET, null, null);
			JSONObject jsonObject = new JSONObject(cardJson);
			JSONArray typeJA = null;
			if(!jsonObject.get("cardList").equals(null)){
				typeJA = jsonObject.getJSONArray("cardList");
			}
			List<UserCardModel> parsedCards = new ArrayList<UserCardModel>();
			int typeJASize = typeJA.length();
			for(int m = 0;m < typeJASize;m++){
				JSONObject objM = typeJA.getJSONObject(m);
				JSONObject type = objM.getJSONObject("type");
				JSONArray cardinfo = objM.getJSONArray("cardInfo");
				String typeId = JsonFieldReader2.getString(type, "typeId");
				String typeName = JsonFieldReader2.getString(type, "typeName");
				String  code = JsonFieldReader2.getString(type, "code");

				int cardinfosize = cardinfo.length();
				for(int k = 0;k<cardinfosize;k++){
					JSONObject objcard = cardinfo.getJSONObject(k);
					UserCardModel userCard = new UserCardModel();
					try {
						// A card that fails to parse is skipped.
						userCard.loadFromJSONObject(objcard);
					} catch (JSONException e) {
						e.printStackTrace();
						continue;
					}
					// These setters run after loadFromJSONObject, so their values win over any the
					// card JSON set.
					userCard.setUserId(LoginManager.getCurrentUser().getUserId());
					userCard.setTypeId(typeId);
					userCard.setTypeName(typeName);
					userCard.setTypeCode(code);
					// The order is the group's index, not the card's, so every card of the second
					// group gets "1".
					userCard.setLocalOrder(String.valueOf(m));
					parsedCards.add(userCard);
				}
			}
			// Stored cards are replaced only after the whole list has been read.
			UserCardModel.deleteAllCard();
			for (UserCardModel card : parsedCards) {
				card.save();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
