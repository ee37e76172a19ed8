/*
 * Shows the detail screen for one app. loadIntentData takes an app id, code or serialized AppModel
 * from the intent. showAppDetail fills the header, description and icon from appModel, then starts
 * the screenshot and comment requests, which need that model's app id. loadAppDetail always
 * requests the app record by id, falling back to code. Many view fields are public, and static
 * accessors expose protected state, so listener, runnable and task classes in other packages can
 * read and change the screen.
 */
package com.quaviro.sled.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quaviro.sled.model.AppModel;
import com.quaviro.sled.view.AppFuncView;
import com.quaviro.view.ImageBroswer;
import com.quaviro.view.SegmentView;
import com.prinono.jmt.AppDetailBackClickListener;
import com.prinono.jmt.AppDetailDescriptionClickListener;
import com.prinono.jmt.AppDetailMoreCommentClickListener;
import com.prinono.jmt.AppDetailScrollRunnable;
import com.prinono.jmt.AppDetailSegmentListener;
import com.prinono.jmt.DateFormats;
import com.prinono.app.HttpExecutor.HttpMethod;
import com.prinono.jmt.LoadAppDetailTask;
import com.prinono.jmt.LoadAppImagesTask;
import com.prinono.jmt.LoadCommentsTask;
import com.prinono.jmt.R;
import com.prinono.jmt.ServerApi;
import com.quaviro.view.ViewUtil;
import com.quaviro.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 应用详情页
 */

public class AppDetailActivity extends JMTBaseActivity {
	/**
	 * Static accessor that hands the inherited protected inflater to helper classes that only hold
	 * a reference to this activity.
	 */
	public static LayoutInflater getInflater(AppDetailActivity activity){
		return activity.inflater;
	}
	/**
	 * Filled by the comment request started in loadComments; it holds at most three entries
	 * because that request asks for the top 3.
	 */
	public ListView commentListView;
	protected View detailWrapper;
	protected View commentWrapper;
	protected SegmentView segmentView;
	public View contentDescribeView;
	public View contentCaptureView;
	public View moreCommentView;
	protected AppFuncView appFuncView;
	
	protected String appId;
	protected String appCode;
	protected AppModel intentAppModel;
	public AppModel appModel;
	public ScrollView describeScrollView;
	public ImageBroswer imageBroswer;
	@Override
	protected void initViews(){
		super.initViews();
		describeScrollView=(ScrollView)findViewById(R.id.content_describe);
		backView = findViewById(R.id.back_view);
		iconView = (ImageView)findViewById(R.id.icon_view);
		nameView = (TextView)findViewById(R.id.name_view);
		levelBar = (RatingBar)findViewById(R.id.level_view);
		sizeView = (TextView)findViewById(R.id.size_view);
		publishDateView = (TextView)findViewById(R.id.publish_date_view);
		versionCodeView = (TextView)findViewById(R.id.ver_code_view);
		descriptionLayout = findViewById(R.id.description_layout);
		descriptionView = (TextView)findViewById(R.id.description_view);
		expandView = findViewById(R.id.expand_view);
		captureScrollView = (HorizontalScrollView)findViewById(R.id.capture_scroll_view);
		captureView = (LinearLayout)findViewById(R.id.capture_view);
		commentListView = (ListView)findViewById(R.id.comment_listview);
		moreCommentView = findViewById(R.id.more_comment_view);
		detailWrapper = findViewById(R.id.detail_wrapper);
		commentWrapper = findViewById(R.id.comment_wrapper);
		segmentView = (SegmentView)findViewById(R.id.segment_view);
		contentDescribeView = findViewById(R.id.content_describe);
		contentCaptureView = findViewById(R.id.content_capture);
		appFuncView = (AppFuncView)findViewById(R.id.app_func_view);
	}
	
	@Override
	protected void bindListeners(){
		super.bindListeners();
		backView.setOnClickListener(new AppDetailBackClickListener(this));
		descriptionLayout.setOnClickListener(new AppDetailDescriptionClickListener(this));
		moreCommentView.setOnClickListener(new AppDetailMoreCommentClickListener(this));
		segmentView.setOnIndexChangedListener(new AppDetailSegmentListener(this));
	}
	
	protected View backView;
	protected ImageView iconView;
	protected TextView nameView;
	protected RatingBar levelBar;
	protected TextView sizeView;
	protected TextView publishDateView;
	protected TextView versionCodeView;
	protected View descriptionLayout;
	public TextView descriptionView;
	public View expandView;
	public HorizontalScrollView captureScrollView;
	public LinearLayout captureView;
	
	/**
	 * Extras "appId" and "appCode" are read first, but a serialized "model" extra overrides both
	 * and becomes appModel, so showAppDetail can render at once. Without it appModel stays null
	 * until set elsewhere.
	 */
	protected void loadIntentData(){
		Intent intent = getIntent();
		appId = intent.getStringExtra("appId");
		appCode = intent.getStringExtra("appCode");
		intentAppModel = (AppModel)intent.getSerializableExtra("model");
		if(intentAppModel != null){
			appId = intentAppModel.getAppId();
			appCode = intentAppModel.getAppCode();
			appModel = intentAppModel;
		}
	}
	
	/**
	 * Height of the collapsed description in lines; with a line height of 40 px the view is set to
	 * 40 * 3 = 120 px tall.
	 */
	public int maxDescriptionLines = 3;
	public void showAppDetail(){
		// Does nothing while appModel is null, which also keeps loadAppImages and loadComments
		// from dereferencing a null model.
		if(appModel != null){
			levelBar.setRating(appModel.getAppLevel());
			nameView.setText(appModel.getAppName());
			if(appModel.getPublishDate() != null)
				publishDateView.setText(DateFormats.DATE.format(appModel.getPublishDate()));
			else
				publishDateView.setText(null);
			versionCodeView.setText(appModel.getVersionCode());
			// An empty or null description is replaced by a fixed placeholder message.
			if(TextUtils.isEmpty(appModel.getAppDescription()) == false)
				descriptionView.setText(appModel.getAppDescription());
			else 
				descriptionView.setText("暂无该应用的相关描述!");
			
			sizeView.setText(Util.FormatFileSize(appModel.getSize()));
			ImageLoader.getInstance().displayImage(ServerApi.getImageUrl(appModel.getBigIcon()), iconView);
			// Pins the description to the collapsed height regardless of text length; the expand
			// view is shown only when the text runs past maxDescriptionLines, e.g. 5 lines against
			// 3.
			descriptionView.setHeight(descriptionView.getLineHeight() * maxDescriptionLines);
			expandView.setVisibility(descriptionView.getLineCount() > maxDescriptionLines ? View.VISIBLE : View.GONE);
			// Deferred by 500 ms on the scroll view rather than run inline.
			describeScrollView.postDelayed(new AppDetailScrollRunnable(this), 500);
			loadAppImages();
			loadComments();
			appFuncView.setAppModel(appModel);
		}
	}
	
	/**
	 * 加载应用的详细信息
	 */
	protected void loadAppDetail(){
		// Prefers appId; an empty or null id falls back to appCode. With both null, String.format
		// writes "null" into the query. supportPlat is always 2 here.
		String url = null;
		if(!TextUtils.isEmpty(appId))
			url = String.format("odata/$query?q=market.getApps&$inlinecount=allpages&x$verbose=1&supportPlat=%s&appId=%s", 2, appId);
		else
			url = String.format("odata/$query?q=market.getApps&$inlinecount=allpages&x$verbose=1&supportPlat=%s&appCode=%s", 2, appCode);
		new LoadAppDetailTask(this, url, HttpMethod.GET, null).execute();
	}
	/**
	 * 加载应用的截屏信息
	 */
	protected void loadAppImages(){
		// Reads appModel directly, so it must only be called once appModel is set.
		String url = "odata/$query?q=market.getAppCurrentVersionImagesByAppId&$inlinecount=allpages&x$verbose=1&appId=" + appModel.getAppId();
		new LoadAppImagesTask(this, url, HttpMethod.GET, null).execute();
	}
	
	/**
	 * 加载应用部分评论信息
	 */
	public void loadComments(){
		ViewUtil.prepareListView(commentListView);
		// The limit of 3 is passed twice, as "top" and as "$top", and must be changed in both
		// places.
		String url = String.format("odata/$query?q=market.getAppCurrentVersionCommentsByAppId&$inlinecount=allpages&x$verbose=1&top=%s&appId=%s&$top=%s",
				3,appModel.getAppId(),3);
		new LoadCommentsTask(this, url, HttpMethod.GET, null).execute();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Intent data is read before the layout is set so that showAppDetail, which needs the
		// views, can render an intent-supplied model straight away; loadAppDetail then asks the
		// server for the record.
		super.onCreate(savedInstanceState);
		loadIntentData();
		setContentView(R.layout.app_detail);
		showAppDetail();
		loadAppDetail();
		imageBroswer = new ImageBroswer(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Each AppFuncView under rootView is refreshed whenever the screen returns to the
		// foreground.
		for(AppFuncView view : ViewUtil.findViewsByType(rootView, AppFuncView.class)){
			view.refresh();
		}
	}
}
