/*
 * Shows an auto-advancing image carousel in a ViewPager, with one indicator dot per item; tapping
 * an image logs an event and launches the item's content_url. setContent copies the items, builds
 * the dots, and pads the page list with a copy of the last item at the front and of the first item
 * at the end, so the pager holds n + 2 pages. A scheduler thread advances currentPage and posts to
 * pageHandler, which moves the pager. When a padding page settles, the idle callback jumps without
 * animation to the real page it copies, so the loop looks seamless. currentPage and
 * autoScrollPending are shared between the scheduler thread and the UI thread.
 */
package com.quaviro.sled.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaviro.sled.model.AppModel;
import com.prinono.app.AppLauncher;
import com.prinono.app.ImageLoader;
import com.prinono.app.LogHelper;
import com.prinono.app.LoginManager;
import com.prinono.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonSlideShowView extends FrameLayout {
    private ScheduledExecutorService scheduler;
    private Context context;

    /**
     * autoScrollPending is set when a page is selected or the timer fires, and the next idle
     * scroll state consumes it to snap the pager to currentPage.
     */
    boolean autoScrollPending = true, shuffleEnabled = true;

    private List<View> dotViews;

    private LinearLayout dotLayout;

    private DecoratorViewPager viewPager;

    private TextView titleView;

    private List<ImageView> imageViews;

    private View layoutView;

    private final int defaultShufflingTime = 5;
    /**
     * Seconds between automatic advances; it is read only when startShuffling builds a schedule.
     */
    private int shufflingTime = defaultShufflingTime;
    private boolean autoPlay = true;

    /**
     * After setContent this holds the items plus two padding copies; with items a, b, c it is [c,
     * a, b, c, a].
     */
    private List<Map<String, String>> contents = new ArrayList<>();

    /**
     * Pager index of the page to show, kept in 1..dotViews.size() for real pages and written from
     * both the scheduler and UI threads.
     */
    private int currentPage = 0;

    public CommonSlideShowView(Context context) {
        this(context, null);
    }

    public CommonSlideShowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonSlideShowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initLists();
    }

    private void startShuffling() {
        // Each call makes a new executor; the first run comes after 1 second, then one every
        // shufflingTime seconds.
        scheduler = Executors.newSingleThreadScheduledExecutor();
        scheduler.scheduleAtFixedRate(new AutoScrollTask(), 1,
                shufflingTime, TimeUnit.SECONDS);
    }

    private void stopShuffling() {
        // After shutdown no further periodic runs start, but the object is kept so
        // onAttachedToWindow can see isShutdown and restart.
        scheduler.shutdown();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (scheduler != null) {
            stopShuffling();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts only a carousel that was running before detach; before the first setContent the
        // scheduler is null and nothing starts.
        if (scheduler != null && scheduler.isShutdown()) {
            startShuffling();
        }
    }

    private void initLists() {
        imageViews = new ArrayList<>();
        dotViews = new ArrayList<>();
    }

    private void setupViews(Context context, List<Map<String, String>> selectedList) {
        // This also guards the selectedList.get calls below, because contents was just filled from
        // the same list.
        if (contents == null || contents.size() == 0) {
            return;
        }
        if (layoutView == null) {
            // Inflated once; later setContent calls reuse the title, dot row and pager.
            layoutView = LayoutInflater.from(context).inflate(R.layout.layout_common_slideshow, this, true);
            titleView = layoutView.findViewById(R.id.title);
            dotLayout = findViewById(R.id.dotLayout);
        }
        dotLayout.removeAllViewsInLayout();

        dotViews.clear();
        imageViews.clear();

        // Dots are made before the padding is added, so there is one per real item; the margins
        // are raw pixels, not dp.
        for (int index = 0; index < contents.size(); index++) {
            ImageView dot = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            params.leftMargin = 4;
            params.rightMargin = 4;
            dotLayout.addView(dot, params);
            dotViews.add(dot);
        }
        // Padding: page 0 repeats the last item and the final page repeats the first, giving the
        // loop a page to slide onto in each direction.
        contents.add(0, selectedList.get(selectedList.size() - 1));
        contents.add(selectedList.get(0));
        // The adapter and listener are attached only once; later calls let notifyDataSetChanged
        // make the pager reread the new count.
        if (viewPager == null) {
            viewPager = findViewById(R.id.viewPager);
            viewPager.setNestedpParent((ViewGroup) viewPager.getParent());
            viewPager.setFocusable(true);
            viewPager.setAdapter(new SlidePagerAdapter());
            viewPager.setOnPageChangeListener(new PageChangeListener());
        } else {
            viewPager.getAdapter().notifyDataSetChanged();
        }
    }

    public void setContent(List<Map<String, String>> contents) {
        // The old schedule is stopped first, so two tasks never advance the same pager.
        if (scheduler != null) {
            stopShuffling();
        }
        // Copying into the field leaves the caller's list free of the padding entries that
        // setupViews adds.
        this.contents.clear();
        this.contents.addAll(contents);
        setupViews(this.context, contents);
        startShuffling();
    }

    class PageChangeListener implements ViewPager.OnPageChangeListener {

        boolean userDragging = false;

        @Override
        public void onPageSelected(int position) {
            // Asks the idle state to set the pager to currentPage; for a padding page this is the
            // jump to its real copy.
            autoScrollPending = true;
            // The trailing padding page maps to page 1 and dot 0, and page 0 maps to page
            // dotViews.size() and the last dot. With three items, selecting page 0 records 3, and
            // selecting page 4 records 1. Page p lights dot p - 1.
            synchronized (viewPager) {
                if (position > dotViews.size()) {
                    position = 1;
                    currentPage = 1;
                } else if (position == 0) {
                    position = dotViews.size();
                    currentPage = dotViews.size();
                } else {
                    currentPage = position;
                }
            }

            // Only one dot is lit, at index position - 1 after the remapping above.
            for (int i = 0; i < dotViews.size(); i++) {
                if (i == position - 1) {
                    dotViews.get(i).
                            setBackgroundResource(R.drawable.dot_abled);
                } else {
                    dotViews.get(i).
                            setBackgroundResource(R.drawable.dot_unabled);
                }
            }
        }

        @Override
        public void onPageScrolled(int positionOffset, float positionOffsetPixels,
                                   int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                // 开始处于静止状态
                case ViewPager.SCROLL_STATE_IDLE:
                    // Snapping waits for idle so the slide onto a padding page finishes before the
                    // instant jump. With 3 items, landing on page 4 snaps to page 1, which shows
                    // the same image.
                    if (autoScrollPending) {
                        autoScrollPending = false;
                        viewPager.setCurrentItem(currentPage, false);
                    }
                    break;

                // 开始滚动
                case ViewPager.SCROLL_STATE_DRAGGING:
                    userDragging = false;
                    break;

                // 开始沉降
                case ViewPager.SCROLL_STATE_SETTLING:
                    userDragging = true;
                    break;
            }
        }
    }

    class SlidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Includes the two padding pages, so after setContent this is the dot count plus 2.
            return contents.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as its key.
            return arg0 == arg1;
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        /**
         * The adapter saves no state, so the pager position is not restored through it.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // position indexes the padded list, so page 0 shows the last item and page n + 1 the
            // first.
            final Map item = contents.get(position);
            ImageView imgView = new ImageView(CommonSlideShowView.this.context);
            imgView.setTag(item.get("pic_url"));

            imgView.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoader.getInstance().display(
                    imgView.getTag() + "", imgView);
            ((ViewPager) container).addView(imgView);

            imgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // topicId stays empty if the stored template has no topic or is not valid
                    // JSON; the exception is only printed and the click still logs and launches.
                    SharedPreferences sp = context.getSharedPreferences("template", Context.MODE_PRIVATE);
                    String templateData = sp.getString("template","{}");
                    String topicId = "";

                    try {
                        JSONObject jsonObject = new JSONObject(templateData);
                        JSONObject topicObject = (JSONObject) jsonObject.get("topic");
                        topicId = topicObject.getString("id");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The payload holds TopicId, the logged-in user's id or an empty string, and
                    // an empty TopicName.
                    JSONObject eventName = new JSONObject();
                    try {
                        eventName.put("TopicId",topicId);
                        if (LoginManager.isLoggedIn()) {
                            eventName.put("UserId", LoginManager.getCurrentUser().getUserId());
                        }
                        else {
                            eventName.put("UserId", "");
                        }
                        eventName.put("TopicName","");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    LogHelper.logEventWithExt("010", eventName.toString(),(String)item.get("code"),topicId);

                    // The page's content_url is what the launcher opens.
                    AppModel appModel = new AppModel();
                    appModel.setAppUrl((String) item.get("content_url"));
                    AppLauncher launcher = new AppLauncher(appModel);
                    launcher.launch();
                }
            });

            return imgView;
        }

        /**
         * Removes the page view that instantiateItem added.
         */
        @Override
        public void destroyItem(View container, int position, Object view) {
            ((ViewPager) container).removeView((View) view);
        }
    }

    class AutoScrollTask implements Runnable {

        @Override
        public void run() {
            // Runs on the scheduler thread, so it only advances the counter and leaves
            // setCurrentItem to the handler. The counter wraps: with 3 dots, 3 advances to the
            // trailing padding page 4, and 4 advances to 1.
            synchronized (viewPager) {
                autoScrollPending = true;
                currentPage = currentPage % (dotViews.size() + 1) + 1;
                pageHandler.obtainMessage().sendToTarget();
            }
        }
    }

    /**
     * Created while the view is constructed, so it binds to that thread's Looper, normally the UI
     * thread. The scheduler task posts here instead of touching the pager itself.
     */
    private Handler pageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // This is an animated move; onPageSelected then relights the dots, and the idle
            // callback handles a padding page.
            viewPager.setCurrentItem(currentPage);
        }
    };

    /**
     * The new interval takes effect at the next startShuffling, on setContent or reattach.
     */
    public void setShufflingTime(int shufflingTime) {
        this.shufflingTime = shufflingTime;
    }
}
