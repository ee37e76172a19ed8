/*
 * Contract for handing a card type list to a receiver that fills it.
 */
package com.prinono.app;

import com.quaviro.sled.model.CardTypeModel;

import java.util.List;

public interface CardTypeListener {

	void deliverCardTypes(List<CardTypeModel> cardTypes);

}
