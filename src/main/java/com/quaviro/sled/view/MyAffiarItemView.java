/*
 * Row for a user's affair list. getOrCreateView reuses or creates the row, and setModel binds a
 * MyAffairModel, showing the title, created date, brief, a handling indicator and a coloured
 * status label. The click listener receives this view and can reach the model through the public
 * affair field. markAsRead is a static entry point that starts an AffairReadRequest for the given
 * affair.
 */
package com.quaviro.sled.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quaviro.sled.model.MyAffairModel;
import com.prinono.jmt.AffairClickListener;
import com.prinono.jmt.AffairReadRequest;
import com.prinono.jmt.DateFormats;
import com.prinono.jmt.R;

public class MyAffiarItemView extends FrameLayout {

	protected TextView titleView;
	protected TextView createdDateView;
	protected TextView briefView;
	public MyAffairModel affair;
	private View handlingView;
	private TextView statusView;

	public MyAffiarItemView(Context context) {
		super(context);
		initViews();
	}

	public MyAffiarItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public MyAffiarItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}
	
	public static View getOrCreateView(Context context,View convertView, MyAffairModel affair,String affairStatus) {
		MyAffiarItemView affairView;
		if(convertView == null) {
			affairView = new MyAffiarItemView(context);
		}
		else {
			// convertView must be a MyAffiarItemView, or the cast throws.
			affairView = (MyAffiarItemView)convertView;
		}
		affairView.setModel(affair, affairStatus);
		return affairView;
	}

	protected void initViews() {
		Activity activity = (Activity) getContext();
		LayoutInflater layoutInflater = activity.getLayoutInflater();
		layoutInflater.inflate(R.layout.my_affair_item_view, this);
		titleView = (TextView) this.findViewById(R.id.title_view);
		createdDateView = (TextView) this.findViewById(R.id.created_date_view);
		briefView = (TextView) this.findViewById(R.id.brief_view);
		handlingView = (View) this.findViewById(R.id.handling);
		statusView = (TextView) this.findViewById(R.id.status);
		setOnClickListener(new AffairClickListener(this));
	}
	
	public static View getHandlingView(MyAffiarItemView affair){
		return affair.handlingView;
	}

	public void setModel(MyAffairModel affair,String status) {
		this.affair = affair;
		titleView.setText(affair.getTitle());
		createdDateView
				.setText(DateFormats.dateFormat.format(affair.getCreatedDate()));
		this.briefView.setText(affair.getBrief());
		// The handling indicator appears only for status "1" that is still unread, meaning isRead
		// is "0". getStatus and getIsRead must not be null, because equals is called on them.
		if (affair.getStatus().equals("1") && affair.getIsRead().equals("0")) {
			handlingView.setVisibility(View.VISIBLE);
		} else {
			handlingView.setVisibility(View.GONE);
		}
		// A null or empty status argument shows a label taken from the affair's own status: "1"
		// gets the green background and "0" the red one. Any other value leaves the label's text
		// and background as they were. A non-empty argument hides the label.
		if(TextUtils.isEmpty(status)){
			if(affair.getStatus().equals("1")){
				statusView.setText("已完成");
				statusView.setBackgroundResource(R.drawable.green_bg);
			}else if(affair.getStatus().equals("0")){
				statusView.setText("办理中");
				statusView.setBackgroundResource(R.drawable.red_bg);
			}
		}else{
			statusView.setVisibility(View.GONE);
		}
	}

	public static void markAsRead(MyAffairModel affairToRead) {
		sendReadRequest(affairToRead);
	}
	
	private static void sendReadRequest(MyAffairModel affairToRead){
		new AffairReadRequest(affairToRead).start();
	}
	
}
