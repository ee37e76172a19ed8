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
		// Runs on a new thread. 1501 is sent only on success; a failure is only printed, so the
		// handler receives nothing.
		new Thread(){
			public void run() {
				try {
					AffairStatusLoader.loadAffairStatus(accounts);
					sendWhat(1501);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

}
