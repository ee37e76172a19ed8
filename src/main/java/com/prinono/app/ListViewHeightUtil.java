/*
 * Sets a ListView's layout height to the sum of every row's measured height plus the dividers
 * between rows, so that all rows fit without scrolling.
 */
package com.prinono.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ListViewHeightUtil
{
        /*
         * 获得指定ListView正确的高度，添加至ListView的LayoutParams里。
         * */
        public void setListViewHeight(ListView listView)
        {
            // 获取ListView对应的Adapter
            ListAdapter listAdapter = listView.getAdapter();

            // Without an adapter, the height is left unchanged.
            if (listAdapter != null)
            {
                int totalHeight = 0;
                for (int index = 0, len = listAdapter.getCount(); index < len; index++)
                {
                    // Each row is built fresh and measured with unspecified specs so it reports
                    // its natural height.
                    View listItem = listAdapter.getView(index, null, listView);
                    // 计算子项View 的宽高
                    listItem.measure(0, 0);
                    // 计算所有子项的高度和
                    totalHeight += listItem.getMeasuredHeight();
                }
                ViewGroup.LayoutParams params = listView.getLayoutParams();
                // Dividers sit only between rows: 3 rows of 40 px with 2 px dividers give 120 +
                // 2×2 = 124. An empty adapter gives 0.
                params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
                // listView.getDividerHeight()获取子项间分隔符占用的高度
                // params.height最后得到整个ListView完整显示需要的高度
                listView.setLayoutParams(params);
            }
        }
    }
