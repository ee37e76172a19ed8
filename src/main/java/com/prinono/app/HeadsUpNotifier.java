/*
 * Shows queued heads-up items in order, either as system notifications or as a floating window
 * slid in from the top of the screen. `add` queues an item, replacing a pending one with the same
 * id, and calls `showNext` if nothing is showing. A floating item holds the queue until `slideOut`
 * animates it away. `dismissFloatView` then removes the window and, one second later, `showNext`
 * takes the next item. `headsUpById` and `queue` track pending items, and `isProcessing` records
 * whether a floating view is blocking the queue.
 */
package com.prinono.app;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.melvirex.common.headsup.FloatView;
import com.melvirex.common.headsup.HeadsUp;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public class HeadsUpNotifier {

    private Context context;
    private Map<Integer, HeadsUp> headsUpById;
    private Queue<HeadsUp> queue;
    private boolean isProcessing = false;
    /**
     * One shared instance, created on the first getInstance call; the context passed then is the
     * one kept.
     */
    private static HeadsUpNotifier instance;
    private WindowManager windowManager;
    private FloatView floatView;

    private NotificationManager notificationManager = null;

    private HeadsUpNotifier(Context context) {
        this.context = context;
        this.headsUpById = new HashMap<Integer, HeadsUp>();
        this.queue = new LinkedList<HeadsUp>();
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static HeadsUpNotifier getInstance(Context context) {
        // Contexts passed on later calls are ignored.
        if (instance == null)
            instance = new HeadsUpNotifier(context);

        return instance;
    }

    private synchronized void showNext() {
        // An empty queue clears isProcessing, so the next add starts display at once.
        if (queue.isEmpty()) {
            isProcessing = false;
            return;
        }

        HeadsUp headsUp = queue.poll();
        // The id mapping is dropped, so a later add with the same id is queued anew instead of
        // replacing this item.
        headsUpById.remove(headsUp.getId());

        // On Lollipop and later, heads-up without a custom view go through the system notification
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && headsUp.getContentView() == null
                && headsUp.isSystemHeadsUp()) {
            // A system notification does not hold the queue, so the next item is shown at once.
            isProcessing = false;
            notificationManager.notify(headsUp.getId(), headsUp.getBuilder().setIcon(headsUp.getIcon()).build());
            // The recursion shows consecutive system items back to back until a floating item or
            // an empty queue stops it.
            showNext();

        } else {
            isProcessing = true;
            showFloatView(headsUp);
        }
    }

    private void showFloatView(HeadsUp headsUp) {
        // A new FloatView is built for each item and replaces the field, so dismissFloatView,
        // slideOut and removeIfShowing act on the latest one.
        floatView = new FloatView(context, 20);
        // windowParams is a static field shared by every FloatView, so these values are written
        // again before each addView.
        FloatView.windowParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        FloatView.windowParams.type = 2010;
        FloatView.windowParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        FloatView.windowParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        FloatView.windowParams.format = -3;
        FloatView.windowParams.gravity = Gravity.CENTER_HORIZONTAL
                | Gravity.TOP;
        FloatView.windowParams.x = floatView.originalLeft;
        FloatView.windowParams.y = 0;
        FloatView.windowParams.alpha = 1.0f;

        windowManager.addView(floatView, FloatView.windowParams);
        // Slides the view down from 700 pixels above its place over 600 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(floatView.rootView, "translationY", new float[]{-700.0F, 0.0F});
        animator.setDuration(600);
        animator.start();

        floatView.setNotification(headsUp);

        // A float notification, when present, is also posted to the status bar under the same id.
        if (headsUp.getFloatNotification() != null)
            notificationManager.notify(headsUp.getId(), headsUp.getFloatNotification());
    }

    public void dismissFloatView() {
        // Only a view that is still attached is removed, so a second call after removal schedules
        // nothing more.
        if (floatView.getParent() != null) {
            windowManager.removeView(floatView);
            // After one second the next queued item is shown; the runnable is posted through the
            // view that was just removed.
            floatView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showNext();
                }
            }, 1000);
        }
    }

    public synchronized void add(int id, HeadsUp headsUp) {
        // The given id overwrites the item's own id before queuing.
        headsUp.setId(id);
        add(headsUp);
    }

    public synchronized void add(HeadsUp headsUp) {
        // If the same id is already pending, the older item leaves the queue and the newer one
        // goes to the back. For example, with [A(1), B(2)] queued, adding C(1) gives [B, C].
        if (headsUpById.containsKey(headsUp.getId())) {
            HeadsUp oldHeadsUp = headsUpById.get(headsUp.getId());
            queue.remove(oldHeadsUp);
        }

        headsUpById.put(headsUp.getId(), headsUp);
        queue.add(headsUp);

        // While a floating view is up, new items wait until dismissFloatView calls showNext.
        if (isProcessing == false) {
            showNext();
        }
    }

    public void slideOut() {
        // Does nothing when no view exists or it was already removed.
        if (floatView == null || floatView.getParent() == null)
            return;

        ObjectAnimator animator = ObjectAnimator.ofFloat(floatView.rootView, "translationY", new float[]{0.0F, -700.0F});
        animator.setDuration(700);
        animator.start();
        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Removal, and the move to the next item, happen only after the 700 ms slide-out
                // ends.
                dismissFloatView();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
    }

    public void removeIfShowing(HeadsUp headsUp) {
        // Compares ids with the item most recently placed in the float view; slideOut's own check
        // skips a view that was already removed.
        if (floatView != null && floatView.getHeadsUp().getId() == headsUp.getId())
            slideOut();
    }

    public void postNotification(HeadsUp headsUp) {
        // Posts the regular notification directly, outside the queue.
        if (headsUp.getNotification() != null)
            notificationManager.notify(headsUp.getId(), headsUp.getNotification());
    }
}
