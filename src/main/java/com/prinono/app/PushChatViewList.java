/*
 * Keeps chat message models and their views in two index-aligned lists, matching the item order in
 * a NewRefreshScrollView. createView maps each model to a view class. insertModel, removeModel and
 * clearModels change the models, the views and the scroll view on the caller's thread.
 * appendModels (newer messages at the end) and appendModelsWithScroll (older messages at the
 * front) build views on a new thread and apply the list and scroll-view changes through
 * runOnUiThread. Before models are added, updateShowTimes sets which ones show a time stamp based
 * on gaps over one minute.
 */
package com.prinono.app;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.quaviro.sled.model.PushContentModel;
import com.quaviro.sled.pushmsg.chatview.ChatRichTxtView;
import com.quaviro.sled.pushmsg.chatview.PushChatAppFormatView;
import com.quaviro.sled.pushmsg.chatview.PushChatAppLinearView;
import com.quaviro.sled.pushmsg.chatview.PushChatAppRichTxtView;
import com.quaviro.sled.pushmsg.chatview.PushChatAppTxtView;
import com.quaviro.sled.pushmsg.chatview.PushChatBaseView;
import com.quaviro.sled.pushmsg.chatview.PushChatControlView;
import com.quaviro.sled.pushmsg.chatview.PushChatTipsView;
import com.quaviro.sled.ui.NewRefreshScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

public class PushChatViewList {
    /**
     * models.get(i), views.get(i) and item i of scrollView always describe the same message, so
     * every change must touch all three at the same index.
     */
    private ArrayList<PushContentModel> models;
    private ArrayList<PushChatBaseView> views;
    private Activity activity;
    private ChatMessageHelper chatHost;
    private NewRefreshScrollView scrollView;
    /**
     * Each one-permit semaphore lets only one thread of its kind work at a time: addLock for
     * appendModels and loadLock for appendModelsWithScroll.
     */
    private Semaphore addLock;
    private Semaphore loadLock;
    private ChangeListener listener;
    /**
     * A call to appendModelsWithScroll that starts while this is true returns at once instead of
     * waiting.
     */
    private boolean loading = false;

    public PushChatViewList(Activity activity, ChatMessageHelper chatHost, NewRefreshScrollView scrollView) {
        this.activity = activity;
        this.chatHost = chatHost;
        this.scrollView = scrollView;
        this.models = new ArrayList<>();
        this.views = new ArrayList<PushChatBaseView>();
        addLock = new Semaphore(1);
        loadLock = new Semaphore(1);
    }


    /**
     * start 0 means the batch goes after the current last model: each item is compared with the
     * one before it, and the first with the existing last model (or 0 if none). For example, with
     * the last model at 1,000,000 ms, items at 1,030,000 and 1,150,000 get false and true. start 1
     * means the batch goes before the current first model: its first item is left as is, and the
     * old first model is compared with the batch's last item.
     */
    private void updateShowTimes(final List<PushContentModel> newModels, int start) {
        if (newModels != null && newModels.size() > 0) {
            if (start == 0) { // 最久的消息在最前面
                long lastTime = 0;
                if (models != null && models.size() > 0) {
                    // 插入到最后面
                    lastTime = models.get(models.size() - 1).getSendTime();
                }
                for (int i = 0; i < newModels.size(); ++i) {
                    PushContentModel item = newModels.get(i);
                    // 1 * 60 * 1000 is 60,000 ms, and the test is strictly greater, so a gap of
                    // exactly one minute shows no time stamp.
                    if (item.getSendTime() - lastTime > 1 * 60 * 1000) {// 如果新消息与之前AppMsg间隔1分钟以上，则显示时间轴
                        item.setNeedShowTime(true);
                    }
                    else {
                        // Items with fromType 5 keep their existing flag when the gap is one
                        // minute or less.
                        if (item.getFromType() != 5)
                            item.setNeedShowTime(false);
                    }
                    lastTime = item.getSendTime();
                }
            }
            else if (start == 1) {
                long lastTime = 0;
                lastTime = newModels.get(0).getSendTime();
                for (int i = 1; i < newModels.size(); ++i) {
                    PushContentModel item = newModels.get(i);
                    if (item.getSendTime() - lastTime > 1 * 60 * 1000) {// 如果新消息与之前AppMsg间隔1分钟以上，则显示时间轴
                        item.setNeedShowTime(true);
                    }
                    else {
                        if (item.getFromType() != 5)
                            item.setNeedShowTime(false);
                    }
                    lastTime = item.getSendTime();
                }

                if (models.size() > 0) {
                    // 插入之前的也要判断
                    if (models.get(0).getSendTime() - lastTime > 1 * 60 * 1000) {
                        // The old first model now follows the prepended batch, so its flag is set
                        // either way, without the fromType 5 exception.
                        models.get(0).setNeedShowTime(true);
                    }
                    else {
                        models.get(0).setNeedShowTime(false);
                    }
                }
            }
        }
    }

    /**
     * Wraps a single model in a list so it goes through the same gap rules as a batch.
     */
    private void updateShowTime(PushContentModel newModel, int start) {
        if (newModel != null) {
            final List<PushContentModel> newModels = new ArrayList<>();
            newModels.add(newModel);
            updateShowTimes(newModels, start);
        }
    }

    private boolean isValidModel(PushContentModel model) {
        if (model == null)
            return false;
        return true;
    }

    /**
     * Index 0 is the oldest message shown, because history is prepended there.
     */
    public PushContentModel getFirstModel() {
        if (models == null || models.size() == 0) {
            return null;
        }
        return models.get(0);
    }

    /**
     * Matches by getMsgID, scanning from the end, and removes only the first match found. No match
     * leaves everything unchanged. If the removed message was first, the new first one is forced
     * to show its time, since nothing precedes it to compare with.
     */
    public void removeModel(PushContentModel model) {
        for (int i = models.size() - 1; i >= 0; --i) {
            PushContentModel item = models.get(i);
            if (item.getMsgID().equals(model.getMsgID())) {
                scrollView.removeItemAt(i);
                views.remove(i);
                models.remove(i);

                if (i == 0 && views.size() > 0) {
                    PushChatBaseView firstView = views.get(0);
                    models.get(0).setNeedShowTime(true);
                    firstView.updateMsgTime();
                }
                return;
            }
        }
    }

    /**
     * Skips null models and models already held, compared with equals. The time flag is worked out
     * with start 0, that is against the current last model, whatever position is given, and
     * position must be a valid index into both lists.
     */
    public void insertModel(PushContentModel model, int position) {
        if (model == null) {
            return;
        }
        // 判断是否已经存在于models中
        for (int i = models.size() - 1; i >= 0; --i) {
            PushContentModel item = models.get(i);
            if (item.equals(model)) {
                return;
            }
        }

        PushChatBaseView view = createView(model);
        if (view != null) {
            updateShowTime(model, 0);
            view.setData(model);
            views.add(position, view);
            models.add(position, model);

            scrollView.addItemAt(view, position);
            view.addedToUi();
            if (listener != null)
                listener.onChanged();
        }
    }

    public void setListener(ChangeListener listener) {
        this.listener = listener;
    }

    public void addModels(List<PushContentModel> newModels) {
        appendModels(newModels, (Callbacks.Action)null);
    }

    /**
     * On a new thread, flags times for a prepend, builds one view per model and, on the UI thread,
     * puts the batch at the front of the lists and scroll view. scroller.resetScroll then gets the
     * number of views added. loading is cleared and loadLock released as soon as the UI work is
     * posted, not after it runs.
     */
    public void appendModelsWithScroll(final List<PushContentModel> newModels, final NewRefreshScrollView.ResetScroller scroller) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!loading) {
                    loading = true;
                    try {
                        loadLock.acquire();
                        updateShowTimes(newModels, 1);

                        final List<PushChatBaseView> newViewList = new ArrayList<PushChatBaseView>();
                        for (int i = 0; i < newModels.size(); ++i) {
                            PushContentModel item = newModels.get(i);
                            PushChatBaseView view = createView(item);
                            if (view != null) {
                                view.setData(item);
                                newViewList.add(view);
                            } else {
                                newModels.remove(i);
                            }
                        }

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // updateShowTimes with start 1 may just have changed the flag of
                                // models.get(0), so its existing view is refreshed before the new
                                // views go in front of it.
                                if (views.size() > 0)
                                    views.get(0).updateMsgTime();

                                views.addAll(0, newViewList);
                                models.addAll(0, newModels);
                                // The scroll view is marked for a reset before the batch is
                                // inserted at indices 0 to n minus 1, and resetScroll receives
                                // that n.
                                scrollView.markResetNeeded();
                                for (int i = 0; i < newViewList.size(); ++i) {
                                    PushChatBaseView view = newViewList.get(i);
                                    scrollView.addItemAt(view, i);
                                    view.addedToUi();
                                }
                                scroller.resetScroll(newViewList.size());
                                if (listener != null)
                                    listener.onChanged();
                            }
                        });

                        loading = false;

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        loadLock.release();
                    }
                }
            }
        }).start();
    }

    /**
     * On a new thread holding addLock, flags times for an append, drops models already held,
     * builds views and, on the UI thread, appends them and calls callback last. An empty result
     * returns early, and the finally block still releases addLock.
     */
    public void appendModels(final List<PushContentModel> newModels, final Callbacks.Action callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    addLock.acquire();
                    updateShowTimes(newModels, 0);

                    final List<PushChatBaseView> newViewList = new ArrayList<PushChatBaseView>();

                    // 判断是否已经存在于models中
                    for (int i = 0; i < newModels.size(); i++) {
                        boolean isContains = false;
                        for (int j = models.size() - 1; j >= 0; j--) {
                            PushContentModel item = models.get(j);
                            if (item.equals(newModels.get(i))) {
                                isContains = true;
                                break;
                            }
                        }
                        if (isContains)
                            newModels.remove(i--);
                    }

                    for (int i = 0; i < newModels.size(); ++i) {
                        PushContentModel item = newModels.get(i);
                        PushChatBaseView view = createView(item);
                        if (view != null) {
                            view.setData(item);
                            newViewList.add(view);
                        } else {
                            newModels.remove(i);
                            --i;
                        }
                    }

                    if (newViewList.size() == 0)
                        return;

                    // The lists grow in the UI runnable, before it adds the matching views to the
                    // scroll view; this thread waits for that before releasing addLock.
                    final Semaphore added = new Semaphore(0);

                    // 存在非隐藏view才那么执行下面的逻辑
                    boolean haveNotHidden = false;
                    // The new-message tip needs at least one view that is not GONE and, from the
                    // next loop, every new model having isRead 0. For example, three unread models
                    // with one visible view give true, and any read model gives false.
                    for(PushChatBaseView view : newViewList){
                        if(view.getVisibility() != View.GONE){
                            haveNotHidden = true;
                            break;
                        }
                    }
                    for (PushContentModel model : newModels)
                        haveNotHidden = haveNotHidden && model.getIsRead() == 0;
                    final boolean hasVisibleFinal = haveNotHidden;

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            views.addAll(newViewList);
                            models.addAll(newModels);
                            added.release();
                            scrollView.isNearBottom();
                            // 有新消息且不在底部
                            boolean hasNewMsgAndNotBottom = hasVisibleFinal && scrollView.hasSpaceBelow();
                            Log.i("aaaa",newViewList.size()+"newViewList");
                            for (int i = 0; i < newViewList.size(); ++i) {
                                PushChatBaseView view = newViewList.get(i);
                                scrollView.addItem(view);
                                view.addedToUi();
                                // The listener is called once for each added view, not once per
                                // batch.
                                if (listener != null) {
                                    Log.i("aaaa","notifyDataSetChange");
                                    listener.onChanged();
                                }
                            }

                            // The tip is shown only when the batch has visible unread messages and
                            // scrollView reports space below.
                            if (hasNewMsgAndNotBottom) {
                                scrollView.showNewMsgTip();
                            }
                            if (callback != null)
                                callback.invoke();
                        }
                    });
                    // Waiting here means the next appendModels thread checks for duplicates
                    // against lists that already include this batch.
                    added.acquire();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    addLock.release();
                }
            }
        }).start();
    }

    /**
     * Returns null only for a null model. msgType 99 with appMsgType 0, 1, 2, 3 or 5 gets its own
     * view, and the tips 501 and 502 a PushChatTipsView; any other combination gets a
     * PushChatControlView set to GONE, so such messages still
     * hold a slot in the lists without being shown.
     */
    public PushChatBaseView createView(PushContentModel model) {
        // Only a null model is rejected, so any non-null model always yields a view.
        if (!isValidModel(model))
            return null;
        PushChatBaseView chatView = null;


        switch (model.getMsgType()) {
            case 99: {
                switch (model.getAppMsgType()) {
                    case 0: {
                        chatView = new PushChatAppTxtView(activity, chatHost, model);
                        break;
                    }
                    case 1: {
                        chatView = new ChatRichTxtView(activity, chatHost, model);
                        break;
                    }
                    case 2: {
                        chatView = new PushChatAppFormatView(activity, chatHost, model);
                        break;
                    }
                    case 3: {
                        chatView = new PushChatAppLinearView(activity, chatHost, model);
                        break;
                    }
                    case 5: {
                        chatView = new PushChatAppRichTxtView(activity, chatHost, model);
                        break;
                    }
                    default:
                        chatView = null;
                        break;
                }
                break;
            }
            case 501:
            case 502: // the "pull for history" and "no more data" tips
                chatView = new PushChatTipsView(activity, chatHost, model);
                break;
            default:
                chatView = null;
                break;
        }

        if (chatView == null) {
            // default view
            chatView = new PushChatControlView(activity, chatHost, model);
            chatView.setVisibility(View.GONE);
        }
        return chatView;
    }

    public void onActivityResume() {
        // Iterating a shallow copy means a callback that changes views does not disturb the loop.
        for (PushChatBaseView view: (ArrayList<PushChatBaseView>)views.clone()) {
            view.onActivityResume();
        }
    }

    public void onActivityPause() {
        for (PushChatBaseView view: (ArrayList<PushChatBaseView>)views.clone()) {
            view.onActivityPause();
        }
    }

    /**
     * Clears all three together to keep the indices aligned. The listener is not called.
     */
    public void clearModels() {
        models.clear();
        views.clear();
        scrollView.clearItems();
    }


    /**
     * Called by insertModel, once per prepended batch and once per appended view. removeModel and
     * clearModels do not call it.
     */
    public interface ChangeListener {
        void onChanged();
    }

}
