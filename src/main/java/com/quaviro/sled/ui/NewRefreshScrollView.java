/*
 * Pull-to-refresh wrapper around a NewPullScrollView. A vertical container stacks a LoadingLayout
 * header above the scroll view, and a negative top padding equal to the header height hides the
 * header. Dragging down while the list is at its top scrolls the container to negative offsets to
 * reveal the header. Releasing a pull, or the list scrolling back to its top by itself, animates
 * the whole header into view and calls the RefreshListener. The listener hides the header again
 * through the ResetScroller it receives. Touches are swallowed while refreshing. A tip view pinned
 * bottom-right marks new messages and hides once the list is near the bottom.
 */
package com.quaviro.sled.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quaviro.view.KeyboardListenFrameLayout;
import com.prinono.app.DensityUtils;
import com.prinono.app.InputMethodHelper;
import com.prinono.app.Logger;
import com.prinono.app.R;

public class NewRefreshScrollView extends RelativeLayout {
	public static interface ResetScroller {
		int resetScroll(int duration);
	}

	public static interface RefreshListener {
		int onRefresh(ResetScroller reset);
	}

	public static interface AnimationEndListener {
		void onAnimationEnd();
	}

	final class ScrollAnimator implements Runnable {
		/**
		 * Used only to size each step; the animation itself re-posts every 2 ms.
		 */
		private final int frameUnit = 8; // 8 ms per frame.

		private final int startY;
		private float currentPos = 0;
		private final int duration;
		private final int targetY;
		private float step;
		private AnimationEndListener callback;

		public ScrollAnimator(int startY, int targetY, int duration, AnimationEndListener callback) {
			super();
			this.startY = startY;
			currentPos = startY;
			this.targetY = targetY;
			// A duration of 0 means 400 ms.
			this.duration = duration == 0 ? 400 : duration; // default to be 400
			this.callback = callback;
			float frames = this.duration / (float) frameUnit;
			// Example: 0 to -100 over 400 ms gives 50 frames and a step of -2; the extra 10 below
			// makes it -12, so the ninth run passes the target at -108 and snaps to -100.
			step = (targetY - startY) / frames;
			if (step == 0)
				step = 4;
			// The added 10 px per run, in the direction of travel, makes short moves finish in a
			// few runs whatever the duration.
			step += step >= 0 ? 10 : -10;
		}

		@Override
		public void run() {
			currentPos += step;
			// An overshoot is snapped to targetY before the end callback runs, so the callback
			// always sees the exact target.
			if (step > 0 && currentPos >= this.targetY || step < 0 && currentPos <= this.targetY) {
				container.scrollTo(0, targetY);
				if (callback != null)
					callback.onAnimationEnd();
			} else {
				container.scrollTo(0, (int) currentPos);
				container.postDelayed(this, 2);
			}
		}
	}

	public static enum RefreshState {
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
	};

	protected LayoutInflater inflater;
	protected ScrollContainer container;
	protected View newMsgTipView;

	private NewPullScrollView pullScrollView;
	private LoadingLayout headerLayout;
	/**
	 * Touches are blocked while this is REFRESHING; refreshEndCallback or applyState set it back
	 * to RESET.
	 */
	private RefreshState state = RefreshState.RESET;

	private OnClickListener clickListener;
	private RefreshListener refreshListener;

	/**
	 * Finger y from the previous event; dragStartY is the point the current pull is measured from.
	 */
	private int lastTouchY = 0;
	private int dragStartY = 0;
	private boolean isDragging = false;

	private ScrollAnimator scrollAnimator;
	private boolean hasMoreData = true;
	protected KeyboardListenFrameLayout keyboardParent;

	public KeyboardListenFrameLayout getKeyboardParentView() {
		// Requires the parent to be a KeyboardListenFrameLayout, or the cast throws
		// ClassCastException; the result is cached after the first call.
		if (keyboardParent == null)
			keyboardParent = (KeyboardListenFrameLayout) getParent();
		return keyboardParent;
	}

	class ScrollContainer extends LinearLayout {
		public ScrollContainer(Context context) {
			super(context);
		}

		public void animateScrollTo(int targetY) {
			animateScrollTo(targetY, null);
		}

		public void animateScrollTo(int targetY, int duration, AnimationEndListener callback) {
			int startY = getScrollY();
			// When already at the target, no animator starts and the callback is not called.
			if (startY == targetY)
				return;
			scrollAnimator = new ScrollAnimator(startY, targetY, duration, callback);
			this.post(scrollAnimator);
		}

		public void animateScrollTo(int targetY, AnimationEndListener callback) {
			animateScrollTo(targetY, 0, callback);
		}

		public void applyState(RefreshState state) {
			switch (state) {
			case RESET:
			// Any unfinished pull snaps back to 0 and leaves the state RESET.
			case PULL_TO_REFRESH:
				animateScrollTo(0);
				NewRefreshScrollView.this.state = RefreshState.RESET;
				break;
			case RELEASE_TO_REFRESH:
				// Shows the whole header and enters REFRESHING, which blocks touches until
				// refreshEndCallback resets the state after the animation.
				if (hasMoreData) {
					int height = headerLayout.getHeight();
					NewRefreshScrollView.this.state = RefreshState.REFRESHING;
					animateScrollTo(-height, 500, refreshEndCallback);
					break;
				} else {
					// 如果没有更多，就直接重置
					NewRefreshScrollView.this.state = RefreshState.RESET;
					// With no more data the header scrolls away again; refreshEndCallback then
					// skips onRefresh because hasMoreData is false.
					animateScrollTo(0, 500, refreshEndCallback);
					break;
				}
				// case REFRESHING: do nothing
			}
		}
	}

	public NewRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context, attrs);
	}

	// 滚动动画结束后触发刷新
	private AnimationEndListener refreshEndCallback = new AnimationEndListener() {

		@Override
		public void onAnimationEnd() {
			// onRefresh runs synchronously before the state returns to RESET; the container stays
			// at the header offset until the listener calls resetScroll.
			if (refreshListener != null && hasMoreData) {
				refreshListener.onRefresh(resetScroller);
			}
			state = RefreshState.RESET;
		}
	};

	// 刷新后把容器滚回顶部
	ResetScroller resetScroller = new ResetScroller() {
		@Override
		public int resetScroll(int duration) {
			// Jumps straight to 0 without animation and returns 0; this implementation does not
			// use the duration argument.
			container.scrollTo(0, 0);
			return 0;
		}
	};

	/**
	 * Initialize all the views
	 */
	private void initViews(Context context, AttributeSet attrs) {
		// Setup the inflater
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		container = new ScrollContainer(getContext());
		container.setOrientation(LinearLayout.VERTICAL);

		headerLayout = new LoadingLayout(context);

		LinearLayout.LayoutParams lls = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// The header is child 0 and the scroll view child 1, so a negative container scroll
		// reveals the header from above.
		container.addView(headerLayout, 0, lls);
		lls = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		pullScrollView = new NewPullScrollView(context, this);
		container.addView(pullScrollView, ViewGroup.LayoutParams.MATCH_PARENT, lls);

		// Setup all the listeners
		pullScrollView.setOnScrollToTopListener(new NewPullScrollView.OnScrollToTopListener() {
			@Override
			public void scrollToTop() {
				// Reaching the top with the header visible and more data available starts a
				// refresh automatically, ending through the same callback as a released pull.
				if (headerLayout.getVisibility() == View.VISIBLE && hasMoreData) {
					int height = headerLayout.getHeight();
					container.animateScrollTo(-height, refreshEndCallback);
					state = RefreshState.REFRESHING;
				}
			}
		});
		// Fires clickListener and hides the soft keyboard on every touch event the scroll view
		// receives, not just taps; returning false lets the scroll view still handle the event.
		pullScrollView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (clickListener != null)
					clickListener.onClick(pullScrollView);
				InputMethodHelper.hideSoftInput();
				return false;
			}
		});

		pullScrollView.setOnScrollChangedListener(new NewPullScrollView.OnScrollChangedListener() {

			@Override
			public void scrollChanged(int x, int y, int oldx, int oldy) {
				// The tip hides itself once the user has scrolled near the bottom.
				if (newMsgTipView.getVisibility() == View.VISIBLE) {
					if (isNearBottom()) {
						newMsgTipView.setVisibility(View.INVISIBLE);
					}
				}
			}
		});

		// Add Scroll View to the Layout
		addView(container, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		newMsgTipView = inflater.inflate(R.layout.chat_new_msg_tip_view, null);
		newMsgTipView.setVisibility(View.INVISIBLE);
		// 8 dp margins converted to pixels for the current density.
		int marginRight = DensityUtils.dip2px(context, 8);
		int marginBottom = DensityUtils.dip2px(context, 8);
		LayoutParams rl = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		rl.setMargins(0, 0, marginRight, marginBottom);
		addView(newMsgTipView, rl);
		newMsgTipView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				newMsgTipView.setVisibility(View.INVISIBLE);
				scrollToBottom();
			}
		});
	}

	private void cancelLongPressRecursively(View v) {
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				cancelLongPressRecursively(((ViewGroup) v).getChildAt(i));
			}
		}
		// Descendants are cancelled before the group itself, depth first.
		v.cancelLongPress();
	}

	private void updateDragOffset() {
		// Half of how far the finger has moved below dragStartY, as a negative scroll. Example:
		// dragStartY 100 and finger at 180 give min(-80, 0) / 2 = -40, revealing 40 px of header;
		// a finger above the start gives 0.
		int offset = Math.round(Math.min(dragStartY - lastTouchY, 0)) / 2;
		if(offset == 0){
			// At zero offset the drag origin follows the finger, so after moving back above the
			// start a new pull is measured from the new point.
			dragStartY = lastTouchY;
		}
		container.scrollTo(0, offset);

		// Any visible pull counts as release-to-refresh; there is no minimum distance.
		if(offset < 0) {
			state = RefreshState.RELEASE_TO_REFRESH;
		} else {
			state = RefreshState.PULL_TO_REFRESH;
		}
	}

	private boolean isRefreshing() {
		return state == RefreshState.REFRESHING;
	}

	/**
	 * Determines if the scroll view is currently at the top
	 */
	private boolean isAtTop() {
		return pullScrollView.getScrollY() == 0;
	}

	/**
	 * Posted with zero delay, so the scroll runs later from the message queue rather than inside
	 * this call.
	 */
	public void scrollToBottom() {
		scrollToBottomDelayed(0);
	}

	public void removeItemAt(int index) {
		pullScrollView.removeItemAt(index);
	}

	public void scrollToBottomDelayed(long delayMillis) {
		pullScrollView.postDelayed(new Runnable() {

			@Override
			public void run() {
				pullScrollView.fullScroll(View.FOCUS_DOWN);
			}
		}, delayMillis);
	}

	/**
	 * A way to add data into the pull view
	 */
	public void addItem(View view) {
		pullScrollView.addItem(view);
		// Heights and scroll come from the last layout, before the new view is laid out. Example:
		// content 2000 px, scrollY 1300 and viewport 500 leave 200 px below, under 300, so the
		// list follows to the bottom.
		boolean isNearBottom = pullScrollView.contentLayout.getHeight() - (pullScrollView.getScrollY() + pullScrollView.getHeight()) < 300;
		if (isNearBottom)
			scrollToBottom();
	}

	public void addItemAt(View view, int index) {
		pullScrollView.addItemAt(view, index);
	}

	public void clearItems() {
		pullScrollView.clearContent();
	}

	public boolean isNearBottom() {
		// The difference between the parent's raw height and its current height is passed as the
		// keyboard allowance.
		int keyboardHeight = getKeyboardParentView().getRawHeight() - getKeyboardParentView().getHeight();
		return pullScrollView.isNearBottom(keyboardHeight);
	}

	public boolean hasSpaceBelow() {
		int keyboardHeight = getKeyboardParentView().getRawHeight() - getKeyboardParentView().getHeight();
		return pullScrollView.hasSpaceBelow(keyboardHeight);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// During a refresh every event is consumed and none reaches the children.
		if (isRefreshing())
			return true;

		boolean result = true;
		int action = ev.getAction();
		int y = (int) ev.getY();

		if ((action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) && isDragging) {
			isDragging = false;
			// Re-applies the current state, so a pull either becomes a refresh or snaps back
			// through applyState.
			setState(state);
			result = false; // Prevent touch event being passed to the ScrollView
		} else {
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				// Drag tracking is reset only when the list is scrolled to its top.
				if (isAtTop()) {
					lastTouchY = y;
					dragStartY = y;
					isDragging = false;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// lastTouchY is updated on every move, so dy is the change since the previous
				// event.
				int dy = y - lastTouchY;

				// A downward step of more than 1 px with the list at its top starts a drag; long
				// presses underneath are cancelled so an item held during the pull does not fire
				// its long click.
				if (isAtTop() && !isDragging && dy > 1) {
					cancelLongPressRecursively(pullScrollView);
					isDragging = true;
					lastTouchY = y;
					dragStartY = y;
				}

				if (isDragging) {
					lastTouchY = y;
					updateDragOffset();
					// Drag moves return true before the superclass dispatch, so the children never
					// see them.
					return result;
				}

				lastTouchY = y;
				break;
			default:
			}

			result = super.dispatchTouchEvent(ev);
		}

		return result;
	}

	public void showNewMsgTip() {
		newMsgTipView.setVisibility(View.VISIBLE);
	}

	public int getHeaderHeight() {
		return headerLayout.getMeasuredHeight();
	}

	public void markResetNeeded() {
		pullScrollView.markResetNeeded();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		int header_height = getHeaderHeight();
		// A negative top padding equal to the header's measured height keeps the header above the
		// visible area at scroll 0.
		setPadding(getPaddingLeft(), -header_height, getPaddingRight(), getPaddingBottom());
		
		// Same 300 px follow rule as addItem, so after a resize the list stays pinned to the
		// bottom if it was near it.
		boolean isNearBottom = pullScrollView.contentLayout.getHeight() - 
				(pullScrollView.getScrollY() + pullScrollView.getHeight()) < 300;
        if(isNearBottom) {
            scrollToBottom();
        }
	}

	// 设置是否有更多数据
	public void setMoreData(boolean hasMoreData) {
		this.hasMoreData = hasMoreData;
		// INVISIBLE keeps the header's space in the layout, so the padding and refresh offsets
		// stay the same; the scroll-to-top trigger also checks this visibility.
		if (hasMoreData)
			headerLayout.setVisibility(View.VISIBLE);
		else
			headerLayout.setVisibility(View.INVISIBLE);
		Logger.debug("has more data " + this.hasMoreData);
	}

	@Override
	public void setOnClickListener(View.OnClickListener l) {
		super.setOnClickListener(l);
		// Kept so that touches on the inner scroll view can be forwarded to the listener.
		clickListener = l;
	}

	public void setOnRefreshListener(RefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void setState(RefreshState state) {
		// Does nothing for REFRESHING, which applyState has no case for.
		container.applyState(state);
	}
}
