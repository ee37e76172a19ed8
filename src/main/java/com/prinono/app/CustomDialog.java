/*
 * Wraps a themed Dialog whose layout holds a title, a message, two buttons and a content view. The
 * constructor looks all of them up once, so the setters can be called straight after construction
 * and before show. Each button setter makes its button visible and forwards its clicks to a
 * DialogInterface listener.
 */
package com.prinono.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class CustomDialog extends Dialog {
	private TextView messageView;
	private TextView titleView;
	private Button yesButton;
	private Button noButton;
	private View contentView;
	
	public CustomDialog(Context context) {
		super(context,ResourceIds2.Style.DialogTheme);
		initViews();
	}
	
	private void initViews(){
		setContentView(ResourceIds2.LayoutRes.dialog_custom);
		messageView = (TextView) findViewById(ResourceIds2.IdRes.message);
		titleView = (TextView) findViewById(ResourceIds2.IdRes.title);
		yesButton = (Button) findViewById(ResourceIds2.IdRes.yes);
		noButton = (Button) findViewById(ResourceIds2.IdRes.no);
		contentView = findViewById(ResourceIds2.IdRes.view);
	}
	
	/**
	 * A null message hides the view. A non-null message only sets the text, so the view stays
	 * hidden if an earlier call passed null.
	 */
	public void setMessage(CharSequence message){
		if (message == null) {
			messageView.setVisibility(View.GONE);
		}else {
			messageView.setText(message);
		}
	}
	
	/**
	 * Clicks do not dismiss the dialog. The listener gets this dialog and the button's view id as
	 * its which argument. A null listener makes the click do nothing.
	 */
	public void setYesButton(String text, final DialogInterface.OnClickListener listener){
		yesButton.setText(text);
		yesButton.setVisibility(View.VISIBLE);
		yesButton.setOnClickListener(new Button.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener!=null) {
					listener.onClick(CustomDialog.this, yesButton.getId());
				}
			}
		});
	}
	
	public void setNoButton(String text, final DialogInterface.OnClickListener listener){
		noButton.setText(text);
		noButton.setVisibility(View.VISIBLE);
		noButton.setOnClickListener(new Button.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener!=null) {
					listener.onClick(CustomDialog.this, noButton.getId());
				}
			}
		});
	}
	
	

	@Override
	public void setTitle(int titleId) {
		titleView.setText(titleId);
	}
	
	@Override
	public void setTitle(CharSequence title) {
		if (title == null) {
			titleView.setVisibility(View.GONE);
		}else {
			titleView.setText(title);
		}
	}
}
