/*
 * Auto-scrolling image banner built from news items. start2 starts a background load thread and
 * rebuilds the header: a gesture-aware pager above four dot indicators, left hidden (GONE). It
 * then starts a scheduler that fires a scroll task 1 s after start and every 40 s after that.
 * buildHeaderViews turns the news list into one page view per item, but only when there are at
 * least four items. Helper classes reach private state through the static accessors. The scheduler
 * is shut down on detach and restarted on reattach.
 */
package com.quaviro.sled.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quaviro.sled.model.NewsModel;
import com.prinono.jmt.BasePagerAdapter;
import com.prinono.jmt.DisplayUtil;
import com.prinono.jmt.ImageFetcher;
import com.prinono.jmt.ImgHeaderGestureListener;
import com.prinono.jmt.ImgHeaderHandler;
import com.prinono.jmt.ImgHeaderLoadThread;
import com.prinono.jmt.ImgHeaderPageChangeListener;
import com.prinono.jmt.ImgHeaderPagerAdapter;
import com.prinono.jmt.ImgHeaderScrollTask;
import com.prinono.jmt.ImgHeaderViewPager;
import com.prinono.jmt.R;
import com.prinono.jmt.ServerApi;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ImgHeaderView extends FrameLayout {

    public ViewPager viewPager;
    /**
     * With fewer news items than this, headerViews stays empty.
     */
    private int minImageCount = 4;
    private int currentPage = 0;
    protected ViewGroup pagerContainer;
    protected LinearLayout dotContainer;
    protected FrameLayout imageContainer;
    /**
     * Null until start2 first runs.
     */
    private ScheduledExecutorService scheduler;
    private BasePagerAdapter pagerAdapter;
    /**
     * Holds raw objects that buildHeaderViews casts to NewsModel.
     */
    public List<Object> newsList = new ArrayList<Object>();
    public List<Object> headerViews = new ArrayList<Object>();
    protected View headerView;
    protected View itemView;
    protected ImageView imageView;
    protected TextView titleView;
    public ImageView dot1;
    public ImageView dot2;
    public ImageView dot3;
    public ImageView dot4;
    public ListView listView;
    /**
     * Read by helpers through getScrollStep; nothing here changes it from 1.
     */
    private int scrollStep = 1;
    public ViewPager viewPagerParent;
    private Handler handler = new ImgHeaderHandler(this);
    /**
     * Set by the constructor and exchanged with helpers through getHeaderTag and setHeaderTag.
     */
    private String tag;
    

    public ImgHeaderView(Context context, String tag) {
        super(context);
        this.tag = tag;
    }

    private void initPagerAdapter() {
        pagerAdapter = new ImgHeaderPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
    }

    private void initPageListener() {
        viewPager.setOnPageChangeListener(new ImgHeaderPageChangeListener(this));
    }



    private void startScheduler() {
        // A restart replaces the running schedule, so the old one is shut down first.
        if (scheduler != null) {
            scheduler.shutdown();
        }
        scheduler = Executors.newSingleThreadScheduledExecutor();
        // Fixed-rate schedule that runs at 1, 41, 81 s and so on, on the scheduler's own thread
        // rather than the UI thread.
        scheduler.scheduleAtFixedRate(new ImgHeaderScrollTask(this, null),
                1, 40, TimeUnit.SECONDS);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Shutdown keeps the executor object, so isShutdown reports true when the view is attached
        // again.
        if (scheduler != null) {
            scheduler.shutdown();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts only a scheduler that was started and later shut down; before start2 nothing
        // runs.
        if (scheduler != null && scheduler.isShutdown()) {
            startScheduler();
        }
    }
    
    /**
     * The load thread is started first and runs concurrently with the header build; the scheduler
     * starts last.
     */
    public void start2() {
        ImgHeaderLoadThread task = new ImgHeaderLoadThread(this);
        task.start();
        initHeaderView();
        startScheduler();
    }

    protected void initHeaderView() {
        // A restart builds the header again, in place of the one it had.
        removeAllViews();
        GestureDetector gestureDetector = new GestureDetector(getContext(),new ImgHeaderGestureListener(this));
        viewPager = new ImgHeaderViewPager(this,getContext(),gestureDetector);
        // Needs an Activity context: the cast throws ClassCastException for any other Context.
        headerView = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.listview_viewpager_header, null);

        pagerContainer = (ViewGroup) headerView.findViewById(R.id.view_pager_container);
        // The pager goes at index 0 of the container, full width and 180 dp high converted to
        // pixels.
        pagerContainer.addView(viewPager, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, DisplayUtil.dipToPx(getContext(), 180f)));
        viewPager.setFocusable(true);

        dotContainer = (LinearLayout) headerView.findViewById(R.id.dotLayout);
        this.dot1 = (ImageView) headerView.findViewById(R.id.dot_1);
        this.dot2 = (ImageView) headerView.findViewById(R.id.dot_2);
        this.dot3 = (ImageView) headerView.findViewById(R.id.dot_3);
        this.dot4 = (ImageView) headerView.findViewById(R.id.dot_4);
        addView(headerView);
        // Hidden after each build; nothing in this class shows it again.
        setVisibility(GONE);

    }

    public void buildHeaderViews() {
        // Cleared first. With 3 news items the result is no pages; with 4 it is four pages.
        headerViews.clear();
        if (newsList.size() >= minImageCount) {
            for (int i = 0; i < newsList.size(); i++) {
                NewsModel model = (NewsModel) newsList.get(i);
                itemView = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.listview_header_img, null);
                imageContainer = (FrameLayout) itemView.findViewById(R.id.head_img_view);
                imageView = (ImageView) itemView.findViewById(R.id.listviewHeaderImg);
                titleView = (TextView) itemView.findViewById(R.id.img_title_view);
                // Each picture is requested through the shared fetcher from the file URL of the
                // item's pic.
                ImageFetcher.getInstance().display(ServerApi.getFileUrl(model.getPic()), imageView);
                titleView.setText(model.getTitle());
                // The image container frame, not the inflated item root, becomes the page.
                headerViews.add(imageContainer);
            }
        }
    }

    // Accessors used by the helper classes of this view
    public static int getCurrentPage(ImgHeaderView ihv) {
        return ihv.currentPage;
    }

    public static int setCurrentPage(ImgHeaderView ihv, int page) {
        return ihv.currentPage = page;
    }

    public static String setHeaderTag(ImgHeaderView ihv, String tag) {
        return ihv.tag = tag;
    }

    public static String getHeaderTag(ImgHeaderView ihv) {
        return ihv.tag;
    }

    public static int getScrollStep(ImgHeaderView ihv) {
        return ihv.scrollStep;
    }

    public static int getMinImageCount(ImgHeaderView ihv) {
        return ihv.minImageCount;
    }

    public static void attachPageListener(ImgHeaderView ihv) {
        ihv.initPageListener();
    }

    public static void attachPagerAdapter(ImgHeaderView ihv) {
        ihv.initPagerAdapter();
    }

    public static Handler getUiHandler(ImgHeaderView ihv) {
        return ihv.handler;
    }

    /**
     * pagerAdapter is set only by initPagerAdapter, reached through attachPagerAdapter, so restart
     * does nothing before that has run.
     */
    public void restart() {
        if (pagerAdapter != null) {
            this.start2();
        }
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public void setViewPagerParent(ViewPager pager) {
        this.viewPagerParent = pager;
    }
}
