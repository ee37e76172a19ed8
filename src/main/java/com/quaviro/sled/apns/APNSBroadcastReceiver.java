/*
 * Routes push broadcasts to the MessageNotifier singleton: received messages are saved and shown,
 * message-id intents are handled or sent to a fetch service, and reset, enable and disable change
 * notifier state. dispatchIntent is static so the manifest receiver can reuse it, while onReceive
 * wraps it and marks the broadcast handled.
 */
package com.quaviro.sled.apns;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quaviro.sled.model.MessageModel;
import com.prinono.jmt.AppLogger;
import com.prinono.jmt.BroadcastActions;
import com.prinono.jmt.MessageNotifier;
import com.prinono.jmt.StringUtils;

public class APNSBroadcastReceiver extends BroadcastReceiver {

	public static void dispatchIntent(Context context, Intent intent){
		
		if(intent!=null){
			
			MessageNotifier mn = MessageNotifier.getInstance(context);
			
			// Without a notifier nothing can be shown or handled, so the intent is dropped.
			if(mn==null){
				
				return;
			}
			
			// getAction() is not null-checked, so an action-less intent throws here and onReceive
			// catches it.
			if (intent.getAction().equals(BroadcastActions.ACTION_RECEIVE_MESSAGE)){

				MessageModel model = intent.getParcelableExtra("msg_model");
				
				if(model!=null){
					
					// Persisted before display, so the message is stored even if showing it
					// throws.
					model.save();
					
					mn.showMessage(context, model);
				}
			}
			else if (!intent.getAction().equals(BroadcastActions.ACTION_SKIPPED)){
				
				if (intent.getAction().equals(BroadcastActions.ACTION_MESSAGE_ID)){
					
					MessageModel model = intent.getParcelableExtra("msg_model");
					
					if(model!=null){
					
						String msgId = model.getMsgId();
						
						// A model whose id is set goes straight to the notifier; otherwise a fetch
						// service is started instead.
						if(!StringUtils.isEmpty(msgId)){
							
							mn.handleMessage(model);
			
						} else {
							
							Intent intent1 = new Intent(BroadcastActions.ACTION_FETCH_MESSAGE_SERVICE);
							
							intent1.putExtra("msgId", msgId);
							
							context.startService(intent1);
			            }
					}
					
				} else if (intent.getAction().equals(BroadcastActions.ACTION_RESET)){
					
					mn.reset();
					
				} else if (intent.getAction().equals(BroadcastActions.ACTION_ENABLE)){
					
					mn.setEnabled(true);
					
				} else if (intent.getAction().equals(BroadcastActions.ACTION_DISABLE)){
					
					mn.setEnabled(false);
				}
			}
		}
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		try{
		
			AppLogger.log("APNSBroadcastReceiver onReceive: " + intent);
			
			dispatchIntent(context, intent);
		
		} catch (Exception e) {
			
			e.printStackTrace();
			
		} finally{
			
			// Result code 0 tells the manifest receiver the broadcast was already handled
			this.setResultCode(0);
		}
	}
}
