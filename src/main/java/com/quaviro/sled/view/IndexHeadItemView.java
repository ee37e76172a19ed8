/*
 * Auto-scrolling news banner for the index page, reused across refreshes through obtain. obtain
 * either clears an existing view or creates one with the given list. It then runs initViews, which
 * builds a gesture-aware pager and inflates a layout with a 200 dp pager slot and four dots.
 * initViews also attaches the page listener and adapter, then starts a scroll task 1 s after start
 * and every 4 s after that. Helpers read and change state through the static accessors. Scrolling
 * stops on detach and restarts on reattach.
 */
package com.quaviro.sled.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.quaviro.sled.model.NewsModel;
import android.support.v4.view.PagerAdapter;
import com.prinono.app.DensityUtil;
import com.prinono.jmt.IndexHeadGestureListener;
import com.prinono.jmt.IndexHeadHandler;
import com.prinono.jmt.IndexHeadPageChangeListener;
import com.prinono.jmt.IndexHeadPagerAdapter;
import com.prinono.jmt.IndexHeadScrollTask;
import com.prinono.jmt.IndexHeadViewPager;
import com.prinono.jmt.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class IndexHeadItemView extends FrameLayout {

    public ViewPager viewPager;
    protected ViewGroup pagerContainer;
    protected LinearLayout dotLayout;
    protected FrameLayout.LayoutParams pagerLayoutParams;
    protected PagerAdapter pagerAdapter;
    private ScheduledExecutorService scheduler;
    /**
     * Read by helpers through getVisibleCount; it equals the number of dot views, 4.
     */
    private int visibleCount = 4;
    /**
     * The constructor replaces this default with the list passed to obtain.
     */
    public List<NewsModel> newsList = new ArrayList<NewsModel>();

    public ImageView dotOne;
    public ImageView dotTwo;
    public ImageView dotThree;
    public ImageView dotFour;
    public ListView listView;
    private int currentPage = 0;

    private Handler handler = new IndexHeadHandler(this);
    /**
     * Kept separately for inflation and the pager; the layout code casts it to Activity.
     */
    private Context context;

    /**
     * Private, so instances come only from obtain, which also runs initViews.
     */
    private IndexHeadItemView(Context context,List targetNewsList) {
        super(context);
        this.context = context;
        this.newsList = targetNewsList;


    }

    public static IndexHeadItemView obtain(Context context,IndexHeadItemView indexView,List list) {
        IndexHeadItemView headItemView;
        // Reuse path: the list argument is ignored and the existing newsList stays.
        if (indexView != null) {
            headItemView = indexView;
            // initViews inflates the layout and a new pager again, so the old ones go first
            headItemView.removeAllViews();
        }else {
            headItemView = new IndexHeadItemView(context,list);
        }
        // Runs on both paths; for the reuse path, the old views were removed just above.
        headItemView.initViews();
        return headItemView;
    }


    /**
     * The pager must exist before initLayout adds it and before the listener and adapter are
     * attached to it. Scrolling starts last, once the adapter is set.
     */
    private void initViews() {
        //初始化viewPager
        this.initPagerView();
        //初始化其VIEW布局层级
        this.initLayout();
        //初始化PageListener
        this.initPageListener();
        //初始化适配器
        this.initAdapter();
        //轮播
        this.startAutoScroll();
    }

    // Accessors used by the helper classes of this view
    public static int getCurrentPage(IndexHeadItemView ihv) {
        return ihv.currentPage;
    }

    public static int setCurrentPage(IndexHeadItemView ihv, int page) {
        // Returns the page just stored.
        ihv.currentPage = page;
        return page;
    }

    public static int getVisibleCount(IndexHeadItemView ihv) {
        return ihv.visibleCount;
    }

    public static Handler getUiHandler(IndexHeadItemView ihv) {
        return ihv.handler;
    }

    public static Context getHostContext(IndexHeadItemView ihv) {
        return ihv.context;
    }

    public static void stopScrolling(IndexHeadItemView ihv) {
        ihv.stopAutoScroll();
    }

    public static void startScrolling(IndexHeadItemView ihv) {
        ihv.startAutoScroll();
    }

    private void initAdapter() {
        pagerAdapter = new IndexHeadPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
    }

    private void startAutoScroll() {
        // A reused view replaces its running schedule, so the old one is shut down first.
        if (this.scheduler != null) {
            this.scheduler.shutdown();
        }
        this.scheduler = Executors.newSingleThreadScheduledExecutor();
        // Runs at 1, 5, 9 s and so on, on the scheduler's own thread.
        this.scheduler.scheduleAtFixedRate(new IndexHeadScrollTask(this, null),
                1, 4, TimeUnit.SECONDS);
    }

    /**
     * Precondition: scheduler is non-null. onDetachedFromWindow checks this before calling;
     * callers going through stopScrolling must ensure it too.
     */
    private void stopAutoScroll() {
        this.scheduler.shutdown();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (scheduler != null) {
            stopAutoScroll();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts only a scheduler that exists and was shut down, such as after a detach.
        if (scheduler != null && scheduler.isShutdown()) {
            startAutoScroll();
        }
    }

    private void initPagerView() {
        GestureDetector gestureDetector = new GestureDetector(context,
                new IndexHeadGestureListener(this));
        viewPager = new IndexHeadViewPager(this, context, gestureDetector);

    }
    protected void initLayout() {
        ((Activity) context).getLayoutInflater().inflate(
                R.layout.jmt_index_news_image_item_view, this);
        pagerContainer = (ViewGroup) this
                .findViewById(R.id.view_pager_index_container);
        pagerLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT, DensityUtil.dpToPx(context, 200));
        pagerContainer.addView(viewPager, 0, pagerLayoutParams);
        //放置焦点
        viewPager.setFocusable(true);
        dotLayout = (LinearLayout) this.findViewById(R.id.index_dotLayout);
        this.dotOne = (ImageView) this.findViewById(R.id.dot_one);
        this.dotTwo = (ImageView) this.findViewById(R.id.dot_two);
        this.dotThree = (ImageView) this.findViewById(R.id.dot_three);
        this.dotFour = (ImageView) this.findViewById(R.id.dot_four);
    }
    protected void initPageListener() {
        viewPager.setOnPageChangeListener(new IndexHeadPageChangeListener(this));
    }
}
