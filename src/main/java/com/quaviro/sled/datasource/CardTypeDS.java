/*
 * Fetches the card type list from the server, replaces the stored CardTypeModel records with it
 * and returns the new models. SdkEntry.pause and resume bracket the writes, and
 * SdkEntry.stopService runs on every exit.
 */
package com.quaviro.sled.datasource;

import com.prinono.app.SdkEntry;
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
			SdkEntry.pause();
			CardTypeModel.clear();
			for (int i = 0, len = array.length(); i < len; i++) {
				CardTypeModel card = new CardTypeModel();
				card.loadFromJSONObject(array.getJSONObject(i));
				card.save();
				list.add(card);
			}
			SdkEntry.resume();
		} catch (Exception e) {
			e.printStackTrace();
			// The error is printed and rethrown, so callers get the exception instead of a list.
			throw e;
		} finally {
			SdkEntry.stopService();
		}
		return list;
	}


}
