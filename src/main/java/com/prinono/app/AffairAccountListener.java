/*
 * Contract for handing a list of affair account models to a receiver.
 */
package com.prinono.app;

import com.quaviro.sled.model.AffairAccountModel;

import java.util.List;

public interface AffairAccountListener {

	void deliverAffairAccounts(List<AffairAccountModel> accounts);

}
