/*
 * Base ListView adapter that holds its items in a list and lets subclasses supply several row
 * layouts. getLayoutIds lists one layout per view type, and getItemViewType must return an index
 * into it. getView inflates that layout when no view is recycled, stores a ViewHolder as the
 * view's tag, and hands the row to bindView. addItems and setItems copy the given elements into
 * the list and notify the ListView.
 */
package com.prinono.app;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class MultiTypeAdapter<T> extends BaseAdapter{
    protected List<T> items = new ArrayList<>();
    protected Context context;

    public MultiTypeAdapter(Context context){
        this.context = context;
    }

    /**
     * 根据position 区分不同的item 类型
     */
    public abstract View bindView(int position, View convertView, ViewHolder viewHolder, int  viewType);


    public void addItems(List<T> items){
        this.items.addAll(items);
        notifyDataSetChanged();
    }
    public void setItems(List<T> items){
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * A position past the end gives null instead of an exception.
     */
    @Override
    public T getItem(int position) {
        if(position >= items.size())return null;
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change when items are inserted or removed.
        return position;
    }

    /**
     * The ListView requires every getItemViewType result to lie in 0 to this count minus 1.
     */
    @Override
    public int getViewTypeCount() {
        return getLayoutIds().length;
    }
    public abstract int[] getLayoutIds();

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        int viewType = getItemViewType(position);
        // The loop finds the layout whose index equals viewType. If viewType is outside the array,
        // nothing is inflated and bindView receives a null view and holder.
        if(convertView == null){
            for (int i = 0; i < getLayoutIds().length; i++) {
                int layoutId = getLayoutIds()[i];
                if(i == viewType){
                    convertView = View.inflate(context, layoutId,null);
                    viewHolder = new ViewHolder(convertView);
                    convertView.setTag(viewHolder);
                    break;
                }
            }
        }else{
            // The ListView recycles only views of the same view type, so the tag holds a holder
            // for the matching layout.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        return bindView(position, convertView,viewHolder,viewType);
    }

    public class ViewHolder{
        private SparseArray<View> views = new SparseArray<>();
        private View root;
        public ViewHolder(View root){
            this.root = root;
        }
        /**
         * Caches each id lookup in the SparseArray. An id that findViewById cannot find is looked
         * up again on every call, and the result is cast unchecked to the caller's type.
         */
        public<T extends View> T findView(int id){
            View view = views.get(id);
            if(view == null){
                view = root.findViewById(id);
                views.put(id,view);
            }
            return (T) view;
        }
    }
}
