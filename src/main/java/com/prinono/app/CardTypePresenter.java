/*
 * Loads card types into the caller's list on a background loader and signals 1601 when done.
 */
package com.prinono.app;

import android.content.Context;
import android.os.Handler;

import com.quaviro.sled.model.CardTypeModel;

import java.util.ArrayList;
import java.util.List;

public class CardTypePresenter extends ContextHandler implements
		CardTypeListener {
	public CardTypePresenter(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	public void deliverCardTypes(List<CardTypeModel> cardTypes) {
		new CardTypeLoader2(cardTypes) {
			@Override
			public void onError(Exception e) {
				super.onError(e);
				// On loader failure the list is refilled from locally stored card types, and a
				// list is created if the loader holds none. Both paths send 1601, so the screen
				// cannot tell a network result from the fallback.
				if(getCardTypes()==null){
					setCardTypes(new ArrayList<CardTypeModel>());
				}
				List<CardTypeModel> types = CardTypeModel.getList();				
				getCardTypes().clear();
				getCardTypes().addAll(types);
				sendWhat(1601);
			}

			@Override
			public void onCardTypesLoaded(List<CardTypeModel> cardTypes) {
				super.onCardTypesLoaded(cardTypes);
				sendWhat(1601);
			}
		}.start();
	}
}
