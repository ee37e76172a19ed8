/*
 * A ListView with a pull-down refresh header and an automatic loader in its footer. onScroll
 * records whether the first row is visible and how close the view is to the end. onTouchEvent uses
 * this to move the header between DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH and REFRESHING, and
 * updateHeaderState redraws the header for each state. Releasing in RELEASE_TO_REFRESH calls
 * RefreshListener.onRefresh, and the owner must call onRefreshFinished to hide the header again.
 * When scrolling stops near the end, the footer loader is shown and onLoadMore is called.
 */
package com.quaviro.sled.view;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prinono.app.ResourceIds2;

import java.util.Date;

public class PullRefreshListView extends ListView implements AbsListView.OnScrollListener {
	private int startY; // 刚开始拉时的Y坐标
	/**
	 * Holds one of the four constants below; DONE means the header is hidden above the list.
	 */
	private int state; // 下拉刷新的状态
	private final static int RELEASE_TO_REFRESH = 0; // 释放可以刷新
	private final static int PULL_TO_REFRESH = 1; // 下拉可以刷新
	private final static int REFRESHING = 2; // 正在刷新中
	private final static int DONE = 3;
	private RefreshListener refreshListener;

	private LayoutInflater inflater;

	private LinearLayout footerLayout;
	private LinearLayout headerLayout;

	public PullRefreshListView(Context context) {
		super(context);
		initView(context);
	}

	public PullRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private ImageView arrowImage;
	private ProgressBar progressBar;

	private TextView tipsText;
	private TextView lastUpdatedText;

	private RotateAnimation rotateUpAnim;
	private RotateAnimation rotateDownAnim;

	/**
	 * Natural header height measured in initView; the header is hidden with a top padding of minus
	 * this value.
	 */
	private int headerHeight;
	private int lastVisibleItem;
	private int totalItemCount;
	/**
	 * True once startY holds the start of the current gesture; it is cleared on ACTION_UP.
	 */
	private boolean isTouchRecorded;
	/**
	 * Set on entering RELEASE_TO_REFRESH, so that falling back to PULL_TO_REFRESH plays the
	 * arrow's rotate-down animation once.
	 */
	private boolean flipPending;
	private boolean isAtTop;
	/**
	 * Prevents a second load from starting while the footer loader is showing.
	 */
	private boolean isLoadingMore = false;
	private View footLine;

	private void updateHeaderState() {
		switch (state) {
		case RELEASE_TO_REFRESH:
			arrowImage.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsText.setVisibility(View.VISIBLE);
			lastUpdatedText.setVisibility(View.VISIBLE);

			arrowImage.clearAnimation();
			arrowImage.startAnimation(rotateUpAnim);

			tipsText.setText("松开刷新");
			break;
		case PULL_TO_REFRESH:
			progressBar.setVisibility(View.GONE);
			tipsText.setVisibility(View.VISIBLE);
			lastUpdatedText.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.VISIBLE);

			if (flipPending) {
				flipPending = false;
				arrowImage.clearAnimation();
				arrowImage.startAnimation(rotateDownAnim);
				tipsText.setText("下拉刷新");
			} else {
				tipsText.setText("下拉刷新");
			}
			break;
		case REFRESHING:
			// Zero top padding shows the whole header while the refresh runs.
			headerLayout.setPadding(0, 0, 0, 0);
			progressBar.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.GONE);
			tipsText.setText("正在刷新...");
			lastUpdatedText.setVisibility(View.VISIBLE);
			break;

		case DONE:
			// A negative padding equal to the header height pushes the header fully out of sight.
			headerLayout.setPadding(0, -1 * headerHeight, 0, 0);
			progressBar.setVisibility(View.GONE);
			arrowImage.clearAnimation();
			arrowImage.setImageResource(ResourceIds2.DrawableRes.pull_arrow);
			tipsText.setText("下拉刷新");
			lastUpdatedText.setVisibility(View.VISIBLE);
			break;
		}
	}

	private void initView(Context context) {
		setCacheColorHint(context.getResources().getColor(ResourceIds2.ColorRes.transparent));
		inflater = LayoutInflater.from(context);
		headerLayout = (LinearLayout) inflater.inflate(ResourceIds2.LayoutRes.listview_header, null);
		footerLayout = (LinearLayout) inflater.inflate(ResourceIds2.LayoutRes.listview_footer, null);
		footLine = footerLayout.findViewById(ResourceIds2.IdRes.foot_line);
		footerLayout.findViewById(ResourceIds2.IdRes.loader_layout).setVisibility(GONE);
		tipsText = (TextView) headerLayout.findViewById(ResourceIds2.IdRes.lvHeaderTipsTv);
		lastUpdatedText = (TextView) headerLayout.findViewById(ResourceIds2.IdRes.lvHeaderLastUpdatedTv);
		arrowImage = (ImageView) headerLayout.findViewById(ResourceIds2.IdRes.lvHeaderArrowIv);
		arrowImage.setMinimumWidth(70);
		arrowImage.setMinimumHeight(50);
		progressBar = (ProgressBar) headerLayout.findViewById(ResourceIds2.IdRes.lvHeaderProgressBar);

		// The header has not been laid out yet, so it is measured here to get its height before it
		// is hidden.
		measureView(headerLayout);
		headerHeight = headerLayout.getMeasuredHeight();
		headerLayout.setPadding(0, -1 * headerHeight, 0, 0);
		headerLayout.invalidate();
		// Header and footer are added as non-selectable views, and this view listens to its own
		// scrolling.
		addHeaderView(headerLayout, null, false);
		addFooterView(footerLayout, null, false);
		setOnScrollListener(this);

		// Both rotations pivot on the arrow's centre and keep their end angle through
		// setFillAfter, so the arrow stays flipped until the reverse animation runs.
		rotateUpAnim = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateUpAnim.setInterpolator(new LinearInterpolator());
		rotateUpAnim.setDuration(250);
		rotateUpAnim.setFillAfter(true);

		rotateDownAnim = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateDownAnim.setInterpolator(new LinearInterpolator());
		rotateDownAnim.setDuration(200);
		rotateDownAnim.setFillAfter(true);

		state = DONE;

		isAtTop = false;
	}

	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		// A positive fixed height is measured exactly; wrap or match content is measured
		// unspecified, so the header reports its natural height.
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	private void notifyRefresh() {
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// lastVisibleItem is the position just past the last visible row: a first row of 12 with 4
		// visible gives 16. The counts include the header and footer views.
		lastVisibleItem = firstVisibleItem + visibleItemCount;
		this.totalItemCount = totalItemCount;
		if (firstVisibleItem == 0)
			this.isAtTop = true;
		else
			this.isAtTop = false;
	}

	/**
	 * Fires when scrolling stops within five rows of the end. With 20 rows and lastVisibleItem 16,
	 * 20 < 21 starts a load. With lastVisibleItem 14, 20 < 19 is false and nothing happens.
	 */
	@Override
	public void onScrollStateChanged(AbsListView arg0, int scrollState) {
		// Auto loadMore
		if (totalItemCount < lastVisibleItem + 5 && scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& !isLoadingMore) {
			isLoadingMore = true;
			footerLayout.findViewById(ResourceIds2.IdRes.loader_layout).setVisibility(View.VISIBLE);
			footLine.setVisibility(View.VISIBLE);
			// The footer loader stays visible until LoadMoreTask reaches onPostExecute on the UI
			// thread, which also clears isLoadingMore.
			new LoadMoreTask().execute();
			if (refreshListener != null) {
				refreshListener.onLoadMore();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A lift while not at the top ends any recorded gesture, so the next pull starts fresh.
		if (!isAtTop && event.getAction() == MotionEvent.ACTION_UP) isTouchRecorded = false;
		if (isAtTop) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (!isTouchRecorded) {
					isTouchRecorded = true;
					// startY keeps the first point of the gesture; later DOWN or MOVE events do
					// not reset it until ACTION_UP.
					startY = (int) event.getY();
				}
				break;
			case MotionEvent.ACTION_UP:
				// Releasing short of the threshold drops back to DONE, and releasing past it
				// starts the refresh and notifies the listener. A release during a refresh changes
				// nothing.
				if (state != REFRESHING && state != DONE && state != 4) {
					if (state == PULL_TO_REFRESH) {
						state = DONE;
						updateHeaderState();
					}
					if (state == RELEASE_TO_REFRESH) {
						state = REFRESHING;
						updateHeaderState();

						notifyRefresh();
					}
				}
				isTouchRecorded = false;
				flipPending = false;
				break;
			case MotionEvent.ACTION_MOVE:
				int currentY = (int) event.getY();
				// If the DOWN came before the list reached the top, the first MOVE at the top
				// becomes the start point.
				if (!isTouchRecorded) {
					isTouchRecorded = true;

					startY = currentY;
				}

				// the header moves by a third of the finger's travel
				if (state != REFRESHING && isTouchRecorded && state != 4) {
					if (state == RELEASE_TO_REFRESH) {
						// setSelection(0) keeps the list pinned at its first row while the header
						// is being pulled.
						setSelection(0);
						// The state checks run one after another, so one MOVE can pass through
						// several states. For example, dragging back above startY from
						// RELEASE_TO_REFRESH goes straight to DONE.
						if (((currentY - startY) / 3 < headerHeight) && (currentY - startY) > 0) {
							state = PULL_TO_REFRESH;
							updateHeaderState();
						} else if (currentY - startY <= 0) {
							state = DONE;
							updateHeaderState();
						}
					}
					if (state == PULL_TO_REFRESH) {
						setSelection(0);
						// With headerHeight 60, a 180 px drag gives 180 / 3 = 60 and switches to
						// RELEASE_TO_REFRESH. A 179 px drag gives 59 with integer division and
						// stays in PULL_TO_REFRESH.
						if ((currentY - startY) / 3 >= headerHeight) {
							state = RELEASE_TO_REFRESH;
							flipPending = true;
							updateHeaderState();
						} else if (currentY - startY <= 0) {
							state = DONE;
							updateHeaderState();
						}
					}
					if (state == DONE) {
						if (currentY - startY > 0) {
							state = PULL_TO_REFRESH;
							updateHeaderState();
						}
					}
					if (state == PULL_TO_REFRESH) {
						// Top padding grows from -headerHeight toward zero: a 90 px drag with
						// headerHeight 60 gives -60 + 30 = -30, so half the header shows.
						headerLayout.setPadding(0, -1 * headerHeight + (currentY - startY) / 3, 0, 0);
					}
					if (state == RELEASE_TO_REFRESH) {
						// Past the threshold the padding turns positive, leaving a gap above the
						// fully shown header.
						headerLayout.setPadding(0, (currentY - startY) / 3 - headerHeight, 0, 0);
					}
				}

				break;
			}
		}
		// The event still reaches ListView, so normal scrolling continues during a pull.
		return super.onTouchEvent(event);
	}

	public void setAdapter(BaseAdapter adapter) {
		// The last-updated text is stamped with the current local time whenever an adapter is set.
		lastUpdatedText.setText("最近更新:" + new Date().toLocaleString());
		super.setAdapter(adapter);

	}

	public void setOnRefreshListener(RefreshListener refreshListener) {
		this.refreshListener = refreshListener;
		// Marks the list as at the top so that a pull works before the first onScroll callback
		// arrives.
		isAtTop = true;
	}

	/** Ends the refresh that onRefresh began and hides the header again. */
	public void onRefreshFinished() {
		state = DONE;
		updateHeaderState();
	}

	/**
	 * Implemented by the owner: onRefresh is called on a released pull, and onLoadMore when
	 * scrolling stops near the end.
	 */
	public interface RefreshListener {
		public void onRefresh();

		public void onLoadMore();
	}

	class LoadMoreTask extends AsyncTask<Void, Integer, String> {

		@Override
		protected String doInBackground(Void... params) {
			// No background work is done here; the task is used to hide the footer loader from
			// onPostExecute.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			isLoadingMore = false;
			footerLayout.findViewById(ResourceIds2.IdRes.loader_layout).setVisibility(View.GONE);
		}

	}
}
