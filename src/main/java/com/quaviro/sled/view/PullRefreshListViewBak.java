/*
 * A ListView with pull-down refresh through a hidden header and load-more through a footer. The
 * header is measured once and hidden with a top padding of minus its height. When the list is at
 * its top, onTouchEvent turns the finger distance, divided by three, into moves through NONE, PULL
 * and RELEASE; lifting the finger in RELEASE starts REFRESHING. Refresh and load-more each run a
 * PullRefreshCallback method on a new thread, then post onRefreshFinished or onLoadComplete to
 * JMTApplication.uiHandler, which updates the views on the UI thread. Load-more starts when
 * scrolling stops with the last row visible. isLoading is shared, so these paths never start one
 * while the other runs.
 */
package com.quaviro.sled.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quaviro.sled.JMTApplication;
import com.prinono.app.ResourceIds;

import java.util.Date;
import java.util.List;

/**  
 * @description: 下拉刷新ListView
 */    
public class PullRefreshListViewBak extends ListView implements AbsListView.OnScrollListener {    
     
    //下拉刷新回调接口
    public interface PullRefreshCallback {
        /**
         * Both methods run off the UI thread, so implementations may block; the list from
         * onLoadMore decides the footer: null means error, empty means finished.
         */
        public List<Object> onRefresh();
        public List<Object> onLoadMore();
    }
    
    private LayoutInflater inflater;    
    private LinearLayout headerView;    
    private LinearLayout footerView;
    private View footLine;
    
    private TextView lastUpdatedView;    
    private ImageView arrowView;    
    private ProgressBar progressBar;
    private TextView tipsTextView;    
    //下拉刷新头布局高度    
    private int headerHeight;    
    /**
     * The arrow rotates about its centre, and fillAfter keeps it at the end angle after each
     * animation.
     */
    private RotateAnimation flipUpAnimation, flipDownAnimation;    
    
    //释放状态    
    private final static int RELEASE = 0;    
    //下拉状态    
    private final static int PULL = 1;    
    //正在刷新    
    private final static int REFRESHING = 2;    
    /**
     * NONE means the header is hidden with no pull in progress; as a footer state, it means more
     * rows can still be loaded.
     */
    private final static int NONE = 3;    
    private final static int LOADING = 4;
    private final static int LOADED = 5;    
    private final static int LOAD_ERROR = 6;
    /**
     * onScroll writes these and onScrollStateChanged compares them; they are equal when the last
     * adapter row, the footer, is on screen.
     */
    private int totalItemCount;
    private int lastVisibleIndex;
    /**
     * This guard is shared by refresh and load-more; it is set before a worker starts and cleared
     * only by the posted completion.
     */
    private boolean isLoading = false;
    /**
     * startY is the view-relative Y where the current pull began, and the pull distance in
     * onTouchEvent is measured from it.
     */
    private int state, startY;
    /**
     * needFlip is set on entering RELEASE, so a return to PULL plays the flip-down animation;
     * startRecorded makes startY be taken only once per gesture.
     */
    private boolean needFlip, startRecorded;
    /**
     * atTop is true only while position 0, the header row, is the first visible item; pull
     * handling is active only then.
     */
    private boolean atTop;
    private int footerState;
    private PullRefreshCallback refreshCallback;    
    /**
     * Compared with the size of each load-more result in updateFooterState; the default of 0 makes
     * every non-empty result leave the footer unchanged.
     */
    private int pageSize;
    
    /**
     * The worker thread writes this, and updateFooterState reads it only after the completion is
     * posted.
     */
    List<Object> items;
    
    public PullRefreshListViewBak(Context context) {    
        super(context);    
        initView(context);
    }    
     
    public PullRefreshListViewBak(Context context, AttributeSet attrs) {    
        super(context, attrs);    
        initView(context);    
    }    
    
    @SuppressLint("InflateParams")
    private void initView(Context context) {    
        //去除默认背景颜色    
        this.setCacheColorHint(context.getResources().getColor(ResourceIds.ColorRes.transparent));     
        //加载下拉刷新头布局    
        inflater = LayoutInflater.from(context);
        // A null root means the header has no layout params yet, and measureView supplies
        // defaults.
        headerView = (LinearLayout)inflater.inflate(ResourceIds.LayoutRes.listview_header, null);    
        footerView = (LinearLayout)inflater.inflate(ResourceIds.LayoutRes.listview_footer, null);
        footLine = footerView.findViewById(ResourceIds.IdRes.foot_line);
        // The loading indicator stays hidden until runLoadMore shows it.
        footerView.findViewById(ResourceIds.IdRes.loader_layout).setVisibility(View.GONE);
        //初始化控件    
        tipsTextView = (TextView)headerView.findViewById(ResourceIds.IdRes.lvHeaderTipsTv);    
        lastUpdatedView = (TextView)headerView.findViewById(ResourceIds.IdRes.lvHeaderLastUpdatedTv);    
        arrowView = (ImageView)headerView.findViewById(ResourceIds.IdRes.lvHeaderArrowIv);    
        arrowView.setMinimumWidth(70);    
        arrowView.setMinimumHeight(50);    
    
        progressBar = (ProgressBar)headerView.findViewById(ResourceIds.IdRes.lvHeaderProgressBar);    
        // Measuring before attachment gives the header's natural height now, so the negative
        // padding hides exactly that much.
        measureView(headerView);    
        headerHeight = headerView.getMeasuredHeight();    
        headerView.setPadding(0, -1 * headerHeight, 0, 0);    
        headerView.invalidate();    
    
        //加载下拉刷新    
        addHeaderView(headerView, null, false);
        addFooterView(footerView, null, false);
    
        // The list is its own scroll listener; another setOnScrollListener call would replace it
        // and stop load-more from triggering.
        this.setOnScrollListener(this);

    
        // Rotates from 0 to -180 degrees over 250ms, pointing the arrow up when the pull is deep
        // enough.
        flipUpAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);    
        flipUpAnimation.setInterpolator(new LinearInterpolator());    
        flipUpAnimation.setDuration(250);    
        flipUpAnimation.setFillAfter(true);    
    
        // Rotates back from -180 to 0 over 200ms when the pull falls back into PULL.
        flipDownAnimation = new RotateAnimation(-180, 0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);    
        flipDownAnimation.setInterpolator(new LinearInterpolator());    
        flipDownAnimation.setDuration(200);    
        flipDownAnimation.setFillAfter(true);    
    
        state = NONE;
        atTop = false;
    }    
    
    private void measureView(View child) {    
        ViewGroup.LayoutParams p = child.getLayoutParams();    
        if (p == null) {    
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);    
        }    
        // Width is measured with no parent constraint, and height is UNSPECIFIED unless fixed, so
        // the header reports its content height.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);    
        int lpHeight = p.height;    
        int childHeightSpec;    
        if (lpHeight > 0) {    
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);    
        } else {    
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);    
        }    
        child.measure(childWidthSpec, childHeightSpec);    
    }    
    
    //根据状态更新头布局  
    private void updateHeaderState() {    
        // Only REFRESHING and NONE set the header padding here; for PULL and RELEASE, onTouchEvent
        // sets the padding on every move.
        switch(state) {    
        case RELEASE:    
            arrowView.setVisibility(View.VISIBLE);    
            progressBar.setVisibility(View.GONE);    
            tipsTextView.setVisibility(View.VISIBLE);    
            lastUpdatedView.setVisibility(View.VISIBLE);    
            arrowView.clearAnimation();    
            arrowView.startAnimation(flipUpAnimation);    
            tipsTextView.setText("松开刷新");
            break;    
        case PULL:    
            progressBar.setVisibility(View.GONE);    
            tipsTextView.setVisibility(View.VISIBLE);    
            lastUpdatedView.setVisibility(View.VISIBLE);    
            arrowView.clearAnimation();    
            arrowView.setVisibility(View.VISIBLE);    
            // Only a step back from RELEASE sets needFlip, so only that step plays the flip-down
            // animation.
            if (needFlip) {    
                needFlip = false;    
                arrowView.clearAnimation();    
                arrowView.startAnimation(flipDownAnimation);    
                tipsTextView.setText("下拉刷新");
            } else {    
                tipsTextView.setText("下拉刷新");
            }    
            break;    
    
        case REFRESHING:    
            // Zero padding shows the header at its natural height for the whole refresh.
            headerView.setPadding(0, 0, 0, 0);    
            progressBar.setVisibility(View.VISIBLE);    
            arrowView.clearAnimation();    
            arrowView.setVisibility(View.GONE);    
            tipsTextView.setText("正在刷新...");
            lastUpdatedView.setVisibility(View.VISIBLE);    
            break;    
    
        case NONE:    
            headerView.setPadding(0, -1 * headerHeight, 0, 0);    
            progressBar.setVisibility(View.GONE);    
            arrowView.clearAnimation();    
            // Restores the arrow image, since each finished refresh passes through NONE.
            arrowView.setImageResource(ResourceIds.DrawableRes.pull_arrow);    
            tipsTextView.setText("下拉刷新");
            lastUpdatedView.setVisibility(View.VISIBLE);    
            break;    
        }    
    }    
    
    /** 
     * @description: 执行刷新操作
     */    
    private void runRefresh() {
        // The callback runs on a new thread so it may block; completion is posted to the UI
        // handler because onRefreshFinished changes views.
        if(refreshCallback != null) {
	        new Thread() {
	             public void run() {
	                 PullRefreshCallback callback = PullRefreshListViewBak.this.refreshCallback;
	                 callback.onRefresh();
	                 JMTApplication.uiHandler.post(new Runnable() {
	        			 public void run() {
	        				 //通知UI线程刷新完成
	        				 onRefreshFinished();
	        			 }
	                 });
	             } 
	        }.start();
        }
    } 
    
    private void runLoadMore() {
    	if(refreshCallback != null) {
    		// The loader and divider are shown before the thread starts, so the spinner appears
    		// while the callback runs.
    		View view = footerView.findViewById(ResourceIds.IdRes.loader_layout);
    		view.setVisibility(View.VISIBLE);
    		footLine.setVisibility(View.VISIBLE);
	        new Thread() {
	             public void run() {
	                 PullRefreshCallback callback = PullRefreshListViewBak.this.refreshCallback;
	                 items = callback.onLoadMore();
	                 JMTApplication.uiHandler.post(new Runnable() {
	        			 public void run() {
	        				 //通知UI线程加载完成
	        				 onLoadComplete();
	        			 }
	                 });
	             } 
	        }.start();
    	}
    } 
    
    /**
     * Maps the load result to the footer: null shows the error view, and an empty list shows
     * "finished". With pageSize 10, a result of 10 keeps the loader with state NONE, and 12 leaves
     * the views untouched.
     */
    private void updateFooterState() {
    	View loadingFooter = findViewById(ResourceIds.IdRes.loader_layout);
    	View loadingFinish = findViewById(ResourceIds.IdRes.loading_finish);
    	View loadException = findViewById(ResourceIds.IdRes.load_exception);
    	if(items == null) {
    		loadingFooter.setVisibility(View.GONE);
    		loadingFinish.setVisibility(View.GONE);
    		loadException.setVisibility(View.VISIBLE);
    		footerState = LOAD_ERROR;
    	} else if(items.size() == 0) {
    		loadingFooter.setVisibility(View.GONE);
    		loadException.setVisibility(View.GONE);
    		loadingFinish.setVisibility(View.VISIBLE);
    		footerState = LOADED;
    	} else if(items.size() <= pageSize) {
    		loadingFinish.setVisibility(View.GONE);
    		loadException.setVisibility(View.GONE);
    		loadingFooter.setVisibility(View.VISIBLE);
    		footerState = NONE;
    	}
    }
    
    /** 
     * @description: 加载更多完成后更新UI
     */    
    public void onLoadComplete() {
    	// Clearing the flag lets the next idle stop at the bottom start another load.
    	isLoading = false;
    	updateFooterState();
    }
    
    /**
     * @description: 刷新下载完成后,改变界面下拉头内容
     */
	public void onRefreshFinished() {
    	// Setting NONE before updateHeaderState hides the header again; the timestamp uses the
    	// device locale's format.
    	isLoading = false;
    	state = NONE;
    	lastUpdatedView.setText("最近更新:" + new Date().toLocaleString());   
    	updateHeaderState();    
    }
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
    	// One past the last visible position; with firstVisibleItem 5 and 8 visible, this gives
    	// 13, and it equals a totalItemCount of 13 when the footer is on screen.
    	lastVisibleIndex = firstVisibleItem + visibleItemCount;
    	this.totalItemCount = totalItemCount;
    	if(firstVisibleItem == 0) atTop = true;
    	else atTop = false;
	}
    
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A load starts only when scrolling comes to rest at the end, and isLoading keeps a second
		// one from starting.
		if(totalItemCount == lastVisibleIndex && scrollState == SCROLL_STATE_IDLE) {
			if(!isLoading) {
				isLoading = true;
				runLoadMore();
			}
		}
	}
	
    @Override    
    public boolean onTouchEvent(MotionEvent event) {  
    	// When not at the top, events scroll the list normally, but an up event still clears
    	// startRecorded so the next pull records a new start.
    	if(!this.atTop) {
    		if(event.getAction() == MotionEvent.ACTION_UP) startRecorded = false;
    		return super.onTouchEvent(event);
    	}
    	
        switch (event.getAction()) { 
	        case MotionEvent.ACTION_DOWN: {
				// startY is recorded on the first down or first move seen at the top, since the
				// down may have arrived before the list reached the top.
				if(!startRecorded) {
				    startRecorded = true;
				    startY = (int)event.getY();                    
				}
				break;
	        }
	        case MotionEvent.ACTION_UP: {
				// PULL falls back to NONE and hides; RELEASE becomes REFRESHING and starts a
				// refresh unless a load is running, in which case the header returns to NONE.
				if (state != REFRESHING && state != LOADING) {    
				    if (state == PULL) {    
				        state = NONE;
				        updateHeaderState();    
				    }    
				    if (state == RELEASE) {    
				        state = REFRESHING;
				        updateHeaderState();   
				        if(!isLoading) {
				        	isLoading = true;
				        	runRefresh();
				        } else {
				        	state = NONE;
				        	updateHeaderState();
				        }
				    }    
				}    
				startRecorded = false; 
		        needFlip = false;  
		        break;
        	}
        	case MotionEvent.ACTION_MOVE: {
	        	int y = (int) event.getY();
		        if (!startRecorded) { 
		            startRecorded = true;    
		            startY = y;    
		        }    
		        // All distances are divided by three. With headerHeight 60, a 150px pull gives 50,
		        // so the state stays PULL with padding -10; at 180px the value reaches 60, giving
		        // RELEASE and padding 0; at 240px the padding is 20.
		        if (state!=REFRESHING && startRecorded && state != LOADING) { 
		            if (state == RELEASE) { 
		                // Keeping position 0 selected stops the list from scrolling with the
		                // finger, so the movement grows the header instead.
		                setSelection(0);    
		                	//刚滑到headerHeight高度时，改变状态  
		                if (((y - startY) / 3 < headerHeight) && (y - startY) > 0) {    
		                    state = PULL;
		                    updateHeaderState();
		                } else if (y - startY <= 0) {//一下子推到顶了    
		                    state = NONE;
		                    updateHeaderState();
		                } 
		            } 
		            
		            //往下拉超过Header高度，此时设置为释放状态    
		            if (state == PULL) {    
		               	setSelection(0);
		                if ((y - startY) / 3 >= headerHeight) {    
		                    state = RELEASE;
		                    needFlip = true;
		                    updateHeaderState();
		                } else if (y - startY <= 0) {
		                    state = NONE;
		                    updateHeaderState();
		                } 
		            } 
		            
		            // The checks run in sequence, so one move can go from NONE to PULL and set the
		            // padding in the same event.
		            if (state == NONE) {    
		               	if (y - startY > 0) {
		               		state = PULL;
		               		updateHeaderState();
		               	} 
		            }
		             
			        //更新头布局的高度    
			        if (state == PULL) { 
			        	headerView.setPadding(0, -1 * headerHeight + (y - startY) / 3, 0, 0);    
			        }    
			
			        //更新头布局的高度    
			        if (state == RELEASE) {    
			        	headerView.setPadding(0, (y - startY) / 3 - headerHeight, 0, 0);    
			        }    
			    }  
		        break;
	        } 
        } 
        // Every event still reaches ListView, so normal scrolling and item clicks keep working.
        return super.onTouchEvent(event);
    }
    
    /**
     * This overload handles only a BaseAdapter argument; a call typed as another ListAdapter goes
     * to ListView.setAdapter and skips the timestamp.
     */
    public void setAdapter(BaseAdapter adapter) {
    	lastUpdatedView.setText("最近更新:" + new Date().toLocaleString());   
    	super.setAdapter(adapter);   
    }
    
    public void setOnRefreshListener(PullRefreshCallback callback) {
    	this.refreshCallback = callback;
    	// Setting atTop lets a pull start before any onScroll callback has run.
    	this.atTop = true;
    }
    
    public void setPageSize(int pageSize) {
    	this.pageSize = pageSize;
    }
}
