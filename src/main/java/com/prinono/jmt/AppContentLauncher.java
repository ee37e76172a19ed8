package com.prinono.jmt;

import android.content.Context;

import com.prinono.app.PushRouter;
import com.quaviro.sled.model.MessageContentItemModel;
import com.quaviro.sled.model.MessageModel;

/**
 * Opens an item of an older app message by its action, as the push chat's items open.
 */
public class AppContentLauncher {

	public static void open(Context context, MessageModel msg, MessageContentItemModel item) {
		PushRouter.openPushContent(context, null, item.getActionType(), item.getActionParam());
	}
}
