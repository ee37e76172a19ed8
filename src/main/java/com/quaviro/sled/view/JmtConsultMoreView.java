/*
 * Row view for a list of consult entries. getOrCreateView reuses or builds the row, and setValue
 * fills the title and date from a map and stores the consult id. ConsultClickListener receives the
 * row and can read that id through getConsultId.
 */
package com.quaviro.sled.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prinono.jmt.ConsultClickListener;
import com.prinono.jmt.R;

import java.util.Map;

public class JmtConsultMoreView extends FrameLayout {
	
	protected TextView titleView;
	protected TextView dateView;
	private String title;
	private String date;
	private String consultId;
	
	public JmtConsultMoreView(Context context) {
		super(context);
		initViews();
	}
	
	public static View getOrCreateView(Context context,View convertView,Map<String,Object> map){
		JmtConsultMoreView jmtConsultMoreView;
		if (convertView == null) {
			jmtConsultMoreView = new JmtConsultMoreView(context);
		} else {
			// A recycled convertView must be an instance of this class, or the cast throws.
			jmtConsultMoreView = (JmtConsultMoreView) convertView;
		}
		jmtConsultMoreView.setValue(map,jmtConsultMoreView);
		return jmtConsultMoreView;
	}
	
	private void initViews() {
		// The context must be an Activity, or this cast throws before anything is inflated.
		Activity activity = (Activity) getContext();
		LayoutInflater layoutInflater = activity.getLayoutInflater();
		layoutInflater.inflate(R.layout.jmt_consult_more_list, this);
		titleView = (TextView) this.findViewById(R.id.attrTitle);
		dateView = (TextView) this.findViewById(R.id.attrDate);
	};
	
	public void setValue(Map<String,Object> map,View view){
		title = map.get("attrTitle").toString();
		this.titleView.setText(title);
		// Only the text before the first space is kept, so "A B" becomes "A", while a value with
		// no space is kept whole. Each key must be present, because calling toString on a missing
		// value throws.
		date = map.get("attrDate").toString().split(" ")[0];
		this.dateView.setText(date);
		consultId = map.get("attrId").toString();
		view.setOnClickListener(new ConsultClickListener(this));
	}
	
	public static String getConsultId(JmtConsultMoreView jmt){
		return jmt.consultId;
	}
}
