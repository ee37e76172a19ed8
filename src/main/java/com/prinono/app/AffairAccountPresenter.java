/*
 * Loads affair status for the given accounts off the calling thread. The outcome reaches the
 * screen only as a message code through the inherited handler.
 */
package com.prinono.app;

import android.content.Context;
import android.os.Handler;

import com.quaviro.sled.model.AffairAccountModel;

import java.util.List;

public class AffairAccountPresenter extends ContextHandler implements
		AffairAccountListener {
	public AffairAccountPresenter(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	public void deliverAffairAccounts(final List<AffairAccountModel> accounts) {
		// Runs on a new thread. 1501 is sent on success and 1502 on failure.
		new Thread(){
			public void run() {
				try {
					AffairStatusLoader.loadAffairStatus(accounts);
					sendWhat(1501);
				} catch (Exception e) {
					e.printStackTrace();
					sendWhat(1502);
				}
			}
		}.start();
	}

}
