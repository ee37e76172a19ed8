/*
 * Adapts a list whose items are groups of AppModelCach entries from one category, using the first
 * entry's category style to pick the row layout. Styles "three" and "four" give a titled grid row
 * with that many columns. "carousel" gives a paging view. Tapping a grid cell or a carousel page
 * builds an AppLauncher for that entry and calls launch. getItemViewType returns an index into
 * getLayoutIds, and MultiTypeAdapter.getView uses it to inflate the row before bindView fills it.
 */
package com.prinono.app;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaviro.sled.adapter.WoPlusLooperAdapter;
import com.quaviro.sled.model.AppModelCach;
import com.quaviro.sled.view.HorizontalImageGrid;
import com.quaviro.sled.view.rollviewpage.RollPagerView;

import java.util.List;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AppGridAdapter extends MultiTypeAdapter<List<AppModelCach>> {
    /**
     * These values are indices into getLayoutIds: 0 selects the grid row layout and 1 the carousel
     * layout, so they must stay in step with that array's order.
     */
    private int gridType = 0;
    private int carouselType = 1;
    public AppGridAdapter(Context context) {
        super(context);
        this.context = context;
    }
    /**
     * Empties the grid and adds one cell for each leading entry, up to count. For example, 5
     * entries with count 3 show the first three, and 2 entries with count 4 show two cells in four
     * columns. A null grid is left alone.
     */
    @TargetApi(14)
    private void fillGrid(List<AppModelCach> datas, HorizontalImageGrid grid,
                                     int count) {
        if (grid != null) {
            grid.removeAllViews();
            grid.setColumnCount(count);
            for (int i = 0; i < datas.size() && i < count; ++i) {
                final AppModelCach model = datas.get(i);
                // Each cell is inflated fresh, with no parent, because removeAllViews above
                // discards the previous cells on every bind.
                LinearLayout view = (LinearLayout) LayoutInflater.from(context).
                        inflate(R.layout.wo_plus_body_list_item, null);
                ImageView app_icon = (ImageView) view.findViewById(R.id.wo_app_icon);
                TextView app_title = (TextView) view.findViewById(R.id.wo_app_title);
                app_title.setText(model.getAppName());
                // The icon path is turned into a full URL by ApiClient and loaded asynchronously
                // by Universal Image Loader into the cell's ImageView.
                ImageLoader.getInstance().displayImage(ApiClient.buildFileUrl(model.getSmallIcon()), app_icon);

                // model is captured per iteration, so each cell launches its own entry and not the
                // last one in the loop.
                view.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        AppLauncher launcher = new AppLauncher(
                                model);
                        launcher.launch();
                    }
                });
                grid.addView(view);
            }
        }

    }
    /**
     * Fills the row that getView inflated for this viewType and returns it unchanged. In the grid
     * branch, a style other than "three" or "four" sets only the title and leaves the grid as it
     * was.
     */
    @Override
    public View bindView(int position, View convertView, ViewHolder viewHolder, int viewType) {
        final List<AppModelCach> model = getItem(position);
        if(viewType == gridType) {
            HorizontalImageGrid gridView = viewHolder.findView(R.id.body_view_layout);
            TextView textView = viewHolder.findView(R.id.body_view_title);
            if (model != null && model.size() > 0) {
                AppModelCach firstModel = model.get(0);
                if (firstModel != null) {
                    textView.setText(firstModel.getCategoryName());
                }
                if (firstModel != null && firstModel.getCategoryStyle().
                        equals("three")
                        ) {
                    fillGrid(model, gridView, 3);
                } else if (firstModel != null && firstModel.getCategoryStyle().
                        equals("four")
                        ) {
                    fillGrid(model, gridView, 4);
                }
            }
        } else if (viewType == carouselType) {
            AppModelCach firstModel = model.get(0);
            if (firstModel != null && firstModel.getCategoryStyle().
                    equals("carousel")
                    ) {

                RollPagerView vPager = viewHolder.findView(R.id.view_pager);
                // A new looper adapter is built on every bind over this row's list, so the
                // carousel pages follow the row's current entries.
                vPager.setAdapter(new WoPlusLooperAdapter(vPager, model));
                vPager.setOnItemClickListener(new SelectListener() {

                    @Override
                    public void onSelected(int position) {
                        // The carousel's page position is used directly as an index into this
                        // row's entry list.
                        AppModelCach item = model.get(position);

                        AppLauncher launcher = new AppLauncher(
                                item);
                        launcher.launch();
                    }
                });

            }
        }

        return convertView;
    }

    /**
     * The order must match gridType (0) and carouselType (1), and the array length is the view
     * type count reported to the ListView.
     */
    @Override
    public int[] getLayoutIds() {
        return new int[]{R.layout.wo_plus_body_list_one_layout,R.layout.wo_plus_top_activity_loopview};
    }

    /**
     * "three" or "four" map to 0 and "carousel" to 1. Any other style falls back to BaseAdapter's
     * default of 0, the grid layout.
     */
    @Override
    public int getItemViewType(int position) {
        if(items.size()>0) {
            AppModelCach firstModel = getItem(position).get(0);
            if (firstModel != null && firstModel.getCategoryStyle().
                    equals("three")
                    ||firstModel != null && firstModel.getCategoryStyle().
                    equals("four")
                    ) {
                return gridType;
            } else if (firstModel != null && firstModel.getCategoryStyle().
                    equals("carousel")
                    ) {
                return carouselType;
            }
        }
        return super.getItemViewType(position);
    }
}
