package com.quaviro.sled.datasource;

import com.activeandroid.ActiveAndroid;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.model.CardTypeModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class CardTypeDS{
	
	private List<CardTypeModel> list;

	public List<CardTypeModel> getCardType () throws Exception {
		
		try {
			list = new ArrayList<CardTypeModel>();
			String url = "insecurity/getCardList";
			String response = HttpRequestClient.doWebRequest(url);
			JSONArray array = new JSONArray(response);
			// Clearing and re-saving share one transaction. endTransaction in finally rolls back
			// unless setTransactionSuccessful was reached, so a failure keeps the old card types.
			ActiveAndroid.beginTransaction();
			CardTypeModel.clear();
			for (int i = 0, len = array.length(); i < len; i++) {
				CardTypeModel card = new CardTypeModel();
				card.loadFromJSONObject(array.getJSONObject(i));
				card.save();
				list.add(card);
			}
			ActiveAndroid.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			ActiveAndroid.endTransaction();
		}
		return list;
	}


}
