/*
 * Builds a chat cell from a JSON message whose "contents" array lists entries, and draws each
 * entry with a view class chosen by its display_type. The constructor inflates the layout, then
 * initItems wraps each generated view in a FrameLayout, passes the wrappers to
 * ViewUtil.setItemStyle with four background selectors, and adds them full width to contentView.
 * Layout and measure passes are timed to the debug log. onMeasure returns early, without
 * measuring, whenever the ViewMeasureHelper's tryMeasure reports true.
 */
package com.quaviro.sled.pushmsg.chatview;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.quaviro.sled.model.PushContentModel;
import com.quaviro.sled.ui.linear.DataGridView;
import com.quaviro.sled.ui.linear.FormView;
import com.quaviro.sled.ui.linear.TTextView;
import com.quaviro.sled.ui.linear.TitleView;
import com.quaviro.view.ViewUtil;
import com.prinono.app.ChatMessageHelper;
import com.prinono.app.Logger;
import com.prinono.app.R;
import com.prinono.app.ViewMeasureHelper;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushChatAppLinearView extends PushChatBaseView {

    protected ViewGroup contentView;
    protected JSONArray contents;
    protected ViewMeasureHelper skipMeasure;

    public PushChatAppLinearView(Context context, ChatMessageHelper chatManager, PushContentModel msg) {
        super(context, chatManager, msg, R.layout.ui_linear, 16);
        contentView = (ViewGroup) findViewById(R.id.content_view);
        initItems();
        // The helper is capped at one attempt, and onMeasure consults it on every pass.
        skipMeasure = new ViewMeasureHelper(this);
        skipMeasure.setMaxAttempts(1);
    }

    /**
     * Builds the view for one entry by display_type: 0 is title, 1 is data grid, 2 is text and 3
     * is form. The class needs a public (Context, PushContentModel, JSONObject) constructor. Any
     * failure gives an empty plain View, so a bad entry leaves a blank slot and the cell is still
     * built.
     */
    public static View generateItemView(Context context, int displayType, PushContentModel msg, JSONObject jsonObject){
        View view;
        try {
            // Maps display_type to the item view class.
            SparseArray<Class> classes = new SparseArray<>();
            classes.put(0, TitleView.class);
            classes.put(1, DataGridView.class);
            classes.put(2, TTextView.class);
            classes.put(3, FormView.class);
            // A display_type with no mapping gives null here, so getConstructor throws and the
            // catch returns a blank View. For example, display_type 7 leaves an empty slot.
            Class c = classes.get(displayType);
            Constructor constructor = c.getConstructor(new Class[]{Context.class, PushContentModel.class, JSONObject.class});
            view = (View) constructor.newInstance(context, msg, jsonObject);
        }catch (Exception e){
            e.printStackTrace();
            view = new View(context);
        }
        return view;
    }

    protected void initItems(){
        try {
            // A failure in this block (bad JSON, no contents array, or an entry without an int
            // display_type) ends it early. Views are added to contentView only after the loop, so
            // no items appear at all.
            JSONObject jsonObject = new JSONObject(msg.getContent());
            contents = jsonObject.getJSONArray("contents");
            List<View> views = new ArrayList<>();
            int displayType = 0;
            for(int i=0, count = contents.length(); i< count; ++i){
                JSONObject item = contents.getJSONObject(i);
                displayType = item.getInt("display_type");
                // Each entry gets its own FrameLayout, and the styling and layout params below
                // apply to these wrappers, not to the item views.
                FrameLayout layout = new FrameLayout(getContext());
                layout.addView(generateItemView(getContext(), displayType, msg, item));
                views.add(layout);
            }

            View[] items = new View[views.size()];
            views.toArray(items);
            int[] selectors = {
                    R.drawable.chat_msg_app_item_single_selector,
                    R.drawable.chat_msg_app_item_top_selector,
                    R.drawable.chat_msg_app_item_middle_selector,
                    R.drawable.chat_msg_app_item_bottom_selector,
            };

            ViewUtil.setItemStyle(items, selectors, false);

            for(View v : items) {
                // Each wrapper is full width and as tall as its content.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                contentView.addView(v, params);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Only the super call is timed, so the logged milliseconds cover the layout pass itself.
        long begin = System.currentTimeMillis();
        super.onLayout(changed, left, top, right, bottom);
        Logger.debug("ChatAppLinearView", "onLayout:" + (System.currentTimeMillis() - begin));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When the helper reports true, the measure pass and its timing log are both skipped.
        if (skipMeasure.tryMeasure()) {
            return;
        }
        long begin = System.currentTimeMillis();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Logger.debug("ChatAppLinearView", "onMeasure:" + (System.currentTimeMillis() - begin));
    }
}
