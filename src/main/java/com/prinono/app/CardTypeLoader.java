/*
 * Downloads card types, replaces the stored CardTypeModel rows and adds each parsed type to the
 * caller's list.
 */
package com.prinono.app;

import com.quaviro.sled.model.CardTypeModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class CardTypeLoader {
	public static List<CardTypeModel> loadCardTypes(List<CardTypeModel> cardTypeList) throws Exception{
		if(cardTypeList == null)
			cardTypeList = new ArrayList<CardTypeModel>();
		
		String urlString = ApiClient.getRaw("insecurity/getCardList");
		JSONArray cardarr = new JSONArray(urlString);
		CardTypeModel.clear();
		int len = cardarr.length();
		for (int i = 0; i < len; i++) {
			CardTypeModel model = new CardTypeModel();
			model.loadFromJSONObject(cardarr.getJSONObject(i));
			model.save();
			// The list is not cleared, so new types are appended after anything it already holds.
			cardTypeList.add(model);
		}
		return cardTypeList;
	}
}
