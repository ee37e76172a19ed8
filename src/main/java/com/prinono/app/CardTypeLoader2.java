/*
 * Worker thread that fetches card types through CardTypeLoader.loadCardTypes, passing the held
 * list. The list can be replaced with setCardTypes before start(). The outcome goes to
 * onCardTypesLoaded on the worker thread, for subclasses to override. Errors are printed and then
 * ignored.
 */
package com.prinono.app;

import com.quaviro.sled.model.CardTypeModel;

import java.util.List;

public class CardTypeLoader2 extends BackgroundWorker<List<CardTypeModel>> {

	private List<CardTypeModel> cardTypes;

	public CardTypeLoader2(List<CardTypeModel> list) {
		cardTypes = list;
	}

	public List<CardTypeModel> getCardTypes() {
		return cardTypes;
	}

	@Override
	public void onError(Exception error) {
	}

	@Override
	public void onResult(List<CardTypeModel> result) {
		this.onCardTypesLoaded(result);
	}

	public void onCardTypesLoaded(List<CardTypeModel> cardTypes) {
	}

	@Override
	public List<CardTypeModel> compute() throws Exception {
		return this.loadCardTypes();
	}

	public void setCardTypes(List<CardTypeModel> cardTypes) {
		this.cardTypes = cardTypes;
	}

	public List<CardTypeModel> loadCardTypes() throws Exception {
		return CardTypeLoader.loadCardTypes(cardTypes);
	}

}
