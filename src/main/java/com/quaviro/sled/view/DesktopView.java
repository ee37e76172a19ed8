/*
 * Lays out adapter views as a horizontally paged grid, with 4 rows by 4 columns per page, and lets
 * the user swipe between pages or long-press an item to drag it to another cell. setAdapter
 * creates the children and one DesktopItem per child. The first layout after that places them and
 * records each cell's rectangle; later layouts leave children where they are. Paging runs through
 * onInterceptTouchEvent, onTouchEvent and the Scroller. Dragging runs through each child's touch
 * listener, which feeds the GestureDetector, moves the dragged view, reorders items so list index
 * equals position, and scrolls pages while the finger stays at a screen edge. An optional
 * DesktopViewListener hears of page moves, drags and taps and can exclude items.
 */
package com.quaviro.sled.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Scroller;

import com.quaviro.BingoApplication;
import com.prinono.app.DensityUtils;
import android.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;

public class DesktopView extends ViewGroup {
    protected final String tag = "DesktopView";
    /**
     * Five times the system slop, so a horizontal move must go well past the usual threshold
     * before paging takes over from item taps and long presses.
     */
    protected int touchSlop;
    /**
     * 0 while resting, 1 once a horizontal swipe is recognised; onTouchEvent scrolls only in state
     * 1.
     */
    protected int touchState;
    protected float lastY;
    protected float lastX;
    /**
     * Animates scrollX between page offsets; each page is one view width wide.
     */
    protected Scroller scroller;

    protected int currentPage;
    protected int pageCount;

    /**
     * 16 cells per page; both pageCount and the layout grid are derived from these.
     */
    protected int rowCount = 4;
    protected int colCount = 4;
    /**
     * One rectangle per cell, indexed by position, filled during the first layout after
     * setAdapter.
     */
    protected List<Rect> cellRects = new ArrayList<>();
    /**
     * Kept in position order: setPosition reinserts an item at its own index, so
     * items.get(i).position equals i.
     */
    protected List<DesktopItem> items = new ArrayList<>();

    protected DesktopItem dragItem;
    /**
     * Set by setAdapter; onLayout places children only while it is true, then clears it.
     */
    protected boolean needsLayout = false;

    protected ImageView placeholder;
    protected VelocityTracker velocityTracker;

    protected BaseAdapter adapter;
    protected GestureDetector gestureDetector;
    protected DesktopItem pressedItem;
    protected DesktopViewListener listener;

    protected int screenWidth;
    /**
     * Top offset of the first row on every page, 44 dp.
     */
    protected int innerPaddingTop = (int) DensityUtils.applyDimension(getContext(), TypedValue.COMPLEX_UNIT_DIP, 44);

    protected boolean edgeScrolling = false;
    /**
     * Raw pixels from either screen edge, not dp, within which a drag triggers page scrolling.
     */
    protected int edgeThreshold = 50;
    protected Runnable edgeScrollRunnable;

    public DesktopView(Context context) {
        super(context);
        init();
    }

    public DesktopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DesktopView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void init() {
        // Page animations use the ease-out quintic curve defined below.
        scroller = new Scroller(getContext(), easeOutQuintInterpolator);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop() * 5;

        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent event) {
                // A drag starts only when an item is pressed and either no listener is set or its
                // canStartDrag returns false; the default listener returns false, so any item can
                // be dragged.
                if (pressedItem != null && (listener == null || !listener.canStartDrag(pressedItem))) {
                    dragItem = pressedItem;
                    showPlaceholder(dragItem.position);
                    // Brought to the front so the moving view draws above the other cells.
                    dragItem.view.bringToFront();
                    if (listener != null)
                        listener.onDragStarted(dragItem);
                    super.onLongPress(event);
                }
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // The detector is fed before the child listener's UP case clears pressedItem, so
                // the tapped item is still set here.
                if(listener != null) listener.onItemTapped(pressedItem);
                return super.onSingleTapUp(e);
            }
        });
        DisplayMetrics dm = DensityUtils.getDisplayMetrics(this.getContext());
        screenWidth = dm.widthPixels;
    }

    protected void scrollToPage(int pageIndex) {
        // Clamps the target to 0..pageCount - 1; with no pages the target is 0.
        if(pageIndex >= 0) {
            if(pageIndex >= pageCount) {
                pageIndex = pageCount > 0 ? pageCount - 1 : 0;
            }
        } else {
            pageIndex = 0;
        }
        int pageBefore = currentPage;
        currentPage = pageIndex;
        if(listener != null) listener.onPageMoved(pageBefore, currentPage);
        // Scrolls to the page's left edge at 2 ms per pixel, capped at 1000 ms. A width of 1080
        // from page 0 to 1 gives 2160 ms, cut to 1000; a 300 px settle takes 600 ms.
        final int delta = currentPage * getWidth() - getScrollX();
        int duration = Math.abs(delta) * 2;
        if (duration > 1000) {
            duration = 1000;
        }
        scroller.startScroll(getScrollX(), getScrollY(), delta, getScrollY(), duration);
        // invalidate leads to computeScroll, which steps the Scroller.
        invalidate();
    }

    protected void hidePlaceholder() {
        placeholder.setVisibility(View.INVISIBLE);
    }

    protected void showPlaceholder(int index) {
        if (placeholder == null) {
            placeholder = new ImageView(getContext());
            int placeholderPaddingAll = (int) DensityUtils.applyDimension(getContext(), TypedValue.COMPLEX_UNIT_DIP, 5);
            placeholder.setPadding(placeholderPaddingAll, placeholderPaddingAll, placeholderPaddingAll, placeholderPaddingAll);
            addView(placeholder);
        }
        // removeAllViews in setAdapter detaches the placeholder but keeps the field, so it is
        // added back here.
        if (placeholder.getParent() == null) {
            addView(placeholder);
        }
        // An index past the recorded cells leaves the placeholder as it was.
        if (index < cellRects.size()) {
            Rect rect = cellRects.get(index);
            placeholder.setVisibility(View.VISIBLE);
            placeholder.layout(rect.left, rect.top, rect.right, rect.bottom);
        }
    }

    @Override
    public void computeScroll() {
        // Each frame copies the Scroller's position and asks for another frame until the animation
        // ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    public int getColcount() {
        return colCount;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getInnerPaddingTop() {
        return innerPaddingTop;
    }

    /**
     * Returns the live list, so callers see the reorders made by dragging.
     */
    public List<DesktopItem> getMetaList() {
        return items;
    }

    public int getPageCount() {
        return pageCount;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = false;
        float curX = ev.getX();
        float curY = ev.getY();

        final int action = ev.getAction();
        switch (action) {

            case MotionEvent.ACTION_DOWN: {

                // A touch during a page animation stops it where it is; after the abort the
                // scroller reports finished, so touchState restarts at 0.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                touchState = scroller.isFinished() ? 0 : 1;
                // MOVE does not update lastX here, so the slop is measured from the down point.
                lastX = curX;
                lastY = curY;
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                break;

            case MotionEvent.ACTION_MOVE: {
                if (touchState == 0) {
                    final int xDiff = (int) Math.abs(curX - lastX);
                    boolean xMoved = xDiff > touchSlop;
                    // Once intercepted, the rest of the gesture goes to onTouchEvent instead of
                    // the child.
                    if (xMoved) {
                        touchState = 1;
                        intercept = true;
                    }
                }
                break;
            }
        }
        return intercept;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int width = r - l;
        final int height = b - t;

        final int paddingLeft = getPaddingLeft() ;
        final int paddingTop = getPaddingTop();
        final int paddingRight = getPaddingRight();
        final int paddingBottom = getPaddingBottom();

        int tStart = innerPaddingTop;
        int lIndex = paddingLeft;

        int pageIndex = 0;
        int pageItemCount = rowCount * colCount;

        // The early return makes this a one-time placement, so later layout passes leave children
        // where dragging and animations moved them.
        if(!needsLayout) return;
        int referChildCount = getChildCount();
        for (int i = 0; i < referChildCount; i++) {
            View child = getChildAt(i);
            int cWidth = child.getMeasuredWidth();
            int cHeight = child.getMeasuredHeight();

            // With 4 by 4 cells: at i = 4 the row step moves tStart down one child height and
            // lIndex back to the page's left edge. At i = 16 pageIndex becomes 1, lIndex jumps to
            // width + paddingLeft, and the reset below returns tStart to innerPaddingTop, starting
            // page two.
            if (i != 0 && (i % pageItemCount == 0)) {
                pageIndex = i / pageItemCount;
            }

            if (i != 0 && (i % colCount == 0)) {
                tStart += cHeight;
                lIndex = (pageIndex * width) + paddingLeft;
            }

            // This must follow the row step, which also fires on page boundaries, so the top is
            // reset rather than advanced.
            if (i != 0 && (i % pageItemCount == 0)) {
                tStart = innerPaddingTop;
            }

            int l1 = lIndex;
            int r1 = l1 + cWidth;
            int t1 = tStart;
            int b1 = t1 + cHeight;
            child.layout(l1, t1, r1, b1);

            if (needsLayout) {
                // Each cell is taken from where its child was placed; items.get(i) matches child i
                // because setAdapter adds both in the same order.
                Rect rect = new Rect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
                cellRects.add(rect);
                items.get(i).bounds = rect;
            }
            lIndex += cWidth;
        }
        needsLayout = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);

        int childHeight = 0, childWidth = 0;
        int contentWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        // Each child is one column wide: 1080 px of content with 4 columns gives 270 px.
        // WRAP_CONTENT makes that a maximum, MATCH_PARENT an exact size, and any other width is
        // used as given.
        childWidth = contentWidth / colCount;
        int referChildCount = getChildCount();
        for (int i = 0; i < referChildCount; i++) {
            View child = getChildAt(i);
            int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, 0,
                    child.getLayoutParams().height);

            childWidth = contentWidth / colCount;
            childHeight = childHeightSpec;

            int cWidth = 0, cHeight = 0, cWidthMode = 0, cHeightMode = 0;
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                cWidthMode = MeasureSpec.AT_MOST;
                cWidth = childWidth;
            } else {
                cWidthMode = MeasureSpec.EXACTLY;
                cWidth = (lp.width == ViewGroup.LayoutParams.MATCH_PARENT) ? childWidth : lp.width;
            }

            if (lp.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                cHeightMode = MeasureSpec.AT_MOST;
                cHeight = childHeight;
            } else {
                cHeightMode = MeasureSpec.EXACTLY;
                cHeight = (lp.height == ViewGroup.LayoutParams.MATCH_PARENT) ? childHeight : lp.height;
            }
            child.measure(MeasureSpec.makeMeasureSpec(cWidth, cWidthMode),
                    MeasureSpec.makeMeasureSpec(cHeight, cHeightMode));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        // The tracker collects each event of the gesture so the release velocity can be computed.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (touchState == 1) {
                    velocityTracker.computeCurrentVelocity(1000);

                    int vX = (int) velocityTracker.getXVelocity();
                    int smoothPageIndex = currentPage;

                    // Velocity is in pixels per second. A fling faster than 1000 to the right goes
                    // back a page, one faster than 1000 to the left goes forward, and otherwise
                    // the nearest page wins: scrollX 1700 with width 1080 gives 1.57, rounded to
                    // page 2. scrollToPage clamps either result.
                    if (vX > 1000) {
                        smoothPageIndex--;
                    } else if (vX < -1000) {
                        smoothPageIndex++;
                    } else {
                        double archiveX = 1.0 * getScrollX() / getWidth();
                        smoothPageIndex = (int) Math.round(archiveX);
                    }

                    scrollToPage(smoothPageIndex);

                    // The tracker is recycled only after a swipe; otherwise it is reused by the
                    // next gesture.
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }

                    touchState = 0;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchState == 0) {
                    final int xDiff = (int) Math.abs(x - lastX);
                    boolean xMoved = xDiff > touchSlop;
                    if (xMoved) {
                        // The move that crosses the slop only changes state; scrolling starts with
                        // the next move.
                        touchState = 1;
                        break;
                    }
                }
                if (touchState == 1) {
                    // deltaX is positive when the finger moves left, which scrolls toward later
                    // pages.
                    int deltaX = (int) (lastX - x);
                    lastX = x;
                    lastY = y;

                    int scrollX = getScrollX();
                    // Past the first page's left edge the content moves a third of the finger
                    // distance: deltaX -30 at scrollX 0 scrolls by -10.
                    if (deltaX < 0) {
                        if (scrollX > 0) {
                            scrollBy(deltaX, 0);
                        } else {
                            scrollBy(deltaX / 3, 0);
                        }

                    } else if (deltaX > 0) {
                        // This is the distance left before the last page's left edge: 2 pages of
                        // 1080 at scrollX 1080 leave 0, so further leftward drags are damped to a
                        // third.
                        int availableToScroll = pageCount * getWidth() - scrollX - getWidth();

                        if (availableToScroll > 0) {
                            scrollBy(deltaX, 0);
                        } else {
                            scrollBy(deltaX / 3, 0);
                        }
                    }
                }
                break;
        }
        // Consumes every event so the whole gesture stays with this view.
        return true;
    }

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        // Clears old children, including the placeholder, along with the cells and items; the new
        // cells are recorded at the next layout.
        removeAllViews();
        needsLayout = true;
        cellRects.clear();
        items.clear();
        int itemCount = adapter.getCount();
        for (int i = 0; i < itemCount; i++) {
            // No view is recycled; each position gets a fresh view.
            final View child = adapter.getView(i, null, this);
            child.setOnTouchListener(new OnTouchListener() {
                float offsetX, offsetY;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    boolean handled = false;
                    // Converts the child-local touch point into this view's coordinates by adding
                    // the child's offset.
                    float x = event.getX() + v.getLeft();
                    float y = event.getY() + v.getTop();
                    // Every event goes to the detector first, so long press and tap are recognised
                    // from the child's own stream.
                    gestureDetector.onTouchEvent(event);

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            int referItemCount = items.size();
                            // Finds the item that owns this child. The offset from the touch point
                            // to its cell's top-left keeps the grab point under the finger while
                            // dragging.
                            for (int i = 0; i < referItemCount; i++) {
                                DesktopItem item = items.get(i);
                                if (item.view.equals(child)) {
                                    pressedItem = item;
                                    Rect rect = item.bounds;
                                    offsetX = rect.left - x;
                                    offsetY = rect.top - y;
                                }
                            }
                            // Claiming DOWN makes the child receive the following MOVE and UP
                            // events.
                            handled = true;
                            break;
                        }
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            // Ending a drag cancels any pending edge scroll and settles the item
                            // into its cell unless the listener blocks the drop. The placeholder
                            // is then hidden.
                            if (dragItem != null) {
                                if(edgeScrolling) {
                                    BingoApplication.mainHandler.removeCallbacks(edgeScrollRunnable);
                                    edgeScrolling = false;
                                }
                                if(listener == null || !listener.isDropBlocked(dragItem))
                                    dragItem.animateToBounds();
                                dragItem = null;
                                hidePlaceholder();
                            }
                            pressedItem = null;
                            break;

                        case MotionEvent.ACTION_MOVE:
                            if (dragItem != null) {
                                // Stops this view's onInterceptTouchEvent, and those of its
                                // ancestors, from taking the gesture as a page swipe while an item
                                // is dragged.
                                requestDisallowInterceptTouchEvent(true);
                                View view = dragItem.view;
                                int left = (int) (x + offsetX);
                                int top = (int) (y + offsetY);
                                view.layout(left, top, left + view.getWidth(), top + view.getHeight());

                                int referItemCount = items.size();
                                int currentPosition = -1;
                                // The target is the first cell under the finger whose item the
                                // listener does not exclude through canStartDrag.
                                for (int i = 0; i < referItemCount; i++) {
                                    DesktopItem item = items.get(i);
                                    if (item.bounds.contains((int) x, (int) y) && (listener == null || !listener.canStartDrag(item))) {
                                        currentPosition = item.position;
                                        break;
                                    }
                                }
                                // Over no usable cell, the target is the last visible slot; with
                                // 10 visible items that is position 9.
                                if (currentPosition == -1) {
                                    int count = 0;
                                    for(DesktopItem item : items) {
                                        count = item.view.getVisibility() == View.VISIBLE ?  count + 1 : count;
                                    }
                                    currentPosition = count - 1;
                                }
                                // setPosition moves the dragged item to the target index, which
                                // shifts the items in between by one in the list. Each of them
                                // then gets a position matching its new index and slides to that
                                // cell. Dragging from 2 to 5 moves the items formerly at 3, 4 and
                                // 5 to 2, 3 and 4.
                                if (currentPosition != dragItem.position) {
                                    int start = dragItem.position;
                                    dragItem.setPosition(currentPosition);
                                    showPlaceholder(currentPosition);
                                    int startIndex = Math.min(start, currentPosition);
                                    int endIndex = Math.max(start, currentPosition);
                                    for (int i = startIndex; i <= endIndex; i++) {
                                        DesktopItem item = items.get(i);
                                        if (!item.view.equals(view)) {
                                            if (start < currentPosition) {
                                                item.setPosition(--item.position);
                                            } else {
                                                item.setPosition(++item.position);
                                            }
                                            item.animateToBounds();
                                        }
                                    }
                                }

                                final int rawX = (int)event.getRawX();
                                // With screenWidth 1080 and a threshold of 50, rawX 30 is at the
                                // left edge and rawX 1040 at the right.
                                boolean atEdge = ((rawX - edgeThreshold) < 0) || ((rawX + edgeThreshold) > screenWidth);
                                if(atEdge && !edgeScrolling) {
                                    edgeScrolling = true;
                                    // The runnable first fires 1 s after the finger reaches the
                                    // edge, then repeats every 2 s. Its direction comes from the
                                    // rawX captured when it was made. Leaving the edge or lifting
                                    // the finger removes it.
                                    edgeScrollRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            if ((rawX - edgeThreshold) < 0) {
                                                scrollToPage(currentPage - 1);
                                            } else {
                                                scrollToPage(currentPage + 1);
                                            }
                                            BingoApplication.mainHandler.postDelayed(edgeScrollRunnable, 2000);
                                        }
                                    };
                                    BingoApplication.mainHandler.postDelayed(edgeScrollRunnable, 1000);
                                }
                                else if(!atEdge && edgeScrolling){
                                    edgeScrolling = false;
                                    BingoApplication.mainHandler.removeCallbacks(edgeScrollRunnable);
                                }
                                if(listener != null) listener.onItemDragged(dragItem, event);
                            }
                            handled = true;
                            break;
                    }
                    return handled;
                }
            });
            addView(child);
            DesktopItem item = new DesktopItem();
            item.position = i;
            item.view = child;
            item.data = adapter.getItem(i);
            items.add(item);
        }
        // Rounds up: 17 children with 16 cells per page give 2 pages.
        pageCount = (int) Math.ceil(getChildCount() * 1.0 / (rowCount * colCount));
    }

    public void setOnDesktopViewListener(DesktopViewListener listener) {
        this.listener = listener;
    }

    /**
     * f(t) = (t - 1)^5 + 1 gives f(0) = 0, f(0.5) = 0.96875 and f(1) = 1, so most of the distance
     * is covered early and the end slows down.
     */
    protected static final Interpolator easeOutQuintInterpolator = new Interpolator() {
        @Override
        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;
        }
    };

    /**
     * Links a child view to its adapter item, its slot position and the cell rectangle it belongs
     * in.
     */
    public class DesktopItem {
        public int position;
        public View view;
        public Rect bounds;
        public ValueAnimator animator;
        public Object data;

        /**
         * Slides the view from its current spot to bounds over 500 ms; at fraction 0.5, a view at
         * left 100 heading to 300 sits at 200. A running animation of the same item is cancelled
         * first so two animators never fight over its layout.
         */
        public void animateToBounds() {
            final Rect temp = this.bounds;
            final int left = view.getLeft();
            final int top = view.getTop();
            ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(500);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float alpha = (float) animation.getAnimatedValue();
                    int animateLeft = (int) (left + (temp.left - left) * alpha);
                    int animateTop = (int) (top + (temp.top - top) * alpha);
                    view.layout(animateLeft, animateTop, animateLeft + view.getWidth(), animateTop + view.getHeight());
                }
            });
            if(this.animator != null) this.animator.cancel();
            this.animator = animator;
            this.animator.start();
        }
        /**
         * Keeps position, bounds and list index in step; newPosition must be a valid index into
         * both cellRects and items.
         */
        public void setPosition(int newPosition) {
            this.position = newPosition;
            this.bounds = cellRects.get(newPosition);
            items.remove(this);
            items.add(newPosition, this);
        }
    }

    /**
     * By default canStartDrag and isDropBlocked return false, so every item can be dragged, can be
     * a drop target, and animates into its cell on release. As a non-static inner class, an
     * instance needs an enclosing DesktopView.
     */
    public class DesktopViewListener {
        protected boolean canStartDrag(DesktopItem item) { return false; }
        protected boolean isDropBlocked(final DesktopItem item) { return false; }
        protected void onDragStarted(DesktopItem item) {}
        protected void onPageMoved(int fromPage, int toPage) {}
        protected void onItemDragged(DesktopItem item, MotionEvent event) {}
        protected void onItemTapped(DesktopItem item) {}
    }
}
