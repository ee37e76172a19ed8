/*
 * A pull-to-refresh list that loads pages on a background thread and appends each page to
 * dataList, which the inner BaseAdapter reads. A LogoLoaderView sits at the end of dataList; when
 * the adapter renders it in NORMAL status, it calls loadDataMore(), so reaching the bottom fetches
 * the next page. loadData() starts over by replacing dataList, and loadCount lets results from
 * older requests be dropped. setAdapter must come before loading, because reset() notifies the
 * adapter.
 */
package com.quaviro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.prinono.app.AppException;
import com.prinono.app.SplitLineAdapter;
import com.prinono.app.ValueHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页加载更多列表，用于加载分页数据
 */
public abstract class PageRefreshListView extends RefreshListView {
	protected static final int LIST_PAGE_SIZE = 10;

	protected LogoLoaderView loader;
	protected ArrayList<Object> dataList;
	protected int pageSize;
	/**
	 * Each load call increments this. A result is applied only if no newer load started in the
	 * meantime, so stale pages are discarded.
	 */
	protected int loadCount = 0;// 用于标识是加载哪次的数据
	protected BaseAdapter adapter;
	protected View headView;
	protected OnPageRefreshListListener listener;

	public PageRefreshListView(Context context) {
		super(context);
	}

	public PageRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PageRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	protected LogoLoaderView generateLoader() {
		LogoLoaderView result = new LogoLoaderView(getContext());
		// The loader's spinner starts hidden; loadDataMore decides its visibility each time it
		// runs.
		result.loadingView.setVisibility(View.INVISIBLE);
		return result;
	}

	public BaseAdapter getAdapter() {
		return adapter;
	}

	public ArrayList<Object> getDataList() {
		return dataList;
	}

	public LoaderView.Status getStatus() {
		return loader.getStatus();
	}

	@Override
	protected void initialize() {
		super.initialize();
		pageSize = LIST_PAGE_SIZE;
		listView = new ListView(getContext());
		addView(listView);
		addmarginView();
		ViewUtil.initListViewStyle(listView);
		setOnRefreshListioner2(new OnRefreshListioner2() {
			@Override
			public void onRefresh(boolean complete) {
				PageRefreshListView.this.onRefresh(complete);
			}
		});
	}

	/**
	 * 加载数据
	 */
	public void loadData() {
		// Bumping loadCount here makes any page request still in flight stale. loadDataMore() then
		// bumps it again for the new request.
		loadCount++;
		reset();
		if (listener != null)
			listener.onLoadData();
		loadDataMore();
	}

	/**
	 * 所有数据加载完成
	 */
	protected void loadDataAfter(List<Object> list, Exception exception,
			ValueHolder<Object> extraHolder) {
		onRefreshComplete();
		// A null list means loadDataing threw. Only an AppException's message is shown; any other
		// failure gets the generic "load failed, tap to reload" text. Tapping the loader in RELOAD
		// status retries.
		if (list == null) {
			final String message = exception instanceof AppException ? exception
					.getMessage()
					: "加载失败，点击重新加载！";
			loader.setStatus(LoaderView.Status.RELOAD, message);
		} else {
			if (list.size() == 0) {
				// For an empty page, a list holding only the loader means there are no results at
				// all (EMPTY). Otherwise earlier pages exist, so this is the end and the loader
				// row is removed.
				if (dataList.size() == 0
						|| (dataList.size() == 1 && dataList.get(0).equals(
								loader)))
					loader.setStatus(LoaderView.Status.EMPTY);
				else {
					loader.setStatus(LoaderView.Status.END);
					dataList.remove(loader);
					adapter.notifyDataSetChanged();
				}
			} else {
				loader.logoView.setVisibility(View.GONE);

				// A short page ends paging. For example, 7 items with pageSize 10 removes the
				// loader, so no further fetch is triggered. A full page leaves the loader in
				// NORMAL status.
				if (list.size() < pageSize) {
					if (dataList.contains(loader))
						dataList.remove(loader);
					loader.setStatus(LoaderView.Status.END);
				} else
					loader.setStatus(LoaderView.Status.NORMAL);

				// 有 loader 时插在 loader 之前，否则追加到末尾
				int index = dataList.size();
				// For dataList [a, b, loader], the size is 3 and index becomes 2, so the new items
				// are inserted ahead of the loader.
				if (dataList.contains(loader))
					index = dataList.size() - 1;
				dataList.addAll(index, list);
				adapter.notifyDataSetChanged();
			}
		}
		if (listener != null)
			listener.onLoadDataAfter(list);
	}

	/**
	 * 加载数据之前
	 */
	protected void loadDataBefore() {
	}

	/**
	 * 加载更多数据
	 */
	public void loadDataMore() {
		loadCount++;
		loader.setStatus(LoaderView.Status.LOADING);
		// state is inherited from RefreshListView. When it equals 1, the loader's own spinner
		// stays hidden.
		loader.loadingView.setVisibility(state == 1 ? View.INVISIBLE
				: View.VISIBLE);
		loadDataBefore();
		// The id is captured before the thread starts so the posted callback can compare it with
		// loadCount at delivery time.
		final int loadId = loadCount;
		new Thread() {
			@Override
			public void run() {
				List<Object> list = null;
				final ValueHolder<Object> exHolder = new ValueHolder<Object>();
				final ValueHolder<Object> extraHolder = new ValueHolder<Object>();
				try {
					list = loadDataing(extraHolder);
				} catch (Exception e) {
					exHolder.setValue(e);
					e.printStackTrace();
				}
				final List<Object> finalData = list;
				// post() moves delivery to the UI thread, where dataList and the adapter are
				// changed.
				post(new Runnable() {
					@Override
					public void run() {
						if (loadId == loadCount)
							loadDataAfter(finalData, (Exception) exHolder.getValue(), extraHolder);
					}
				});
			}
		}.start();
	}

	/**
	 * 加载数据，子类重写该方法
	 * 
	 * @param extraHolder
	 */
	abstract protected List<Object> loadDataing(
			ValueHolder<Object> extraHolder) throws Exception;

	protected void onRefresh(boolean complete) {
		loadData();
	}

	/**
	 * 清空之前的数据
	 */
	public void reset() {
		dataList = new ArrayList<Object>();
		loader = generateLoader();
		loader.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a failed load retries on tap; clicks in any other status are ignored.
				if (loader.getStatus() == LoaderView.Status.RELOAD)
					loadDataMore();
			}
		});
		dataList.add(loader);
		adapter.notifyDataSetChanged();
	}

	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
		listView.setAdapter(adapter);
	}

	public void setOnPageRefreshListListener(OnPageRefreshListListener listener) {
		this.listener = listener;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public class BaseAdapter extends SplitLineAdapter {
		@Override
		public int getCount() {
			return dataList == null ? 0 : dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getItemViewType(int position) {
			// Rows are typed by identity: 0 for a data row, 1 for the loader, 2 for headView.
			int result = 0;
			Object objectAtPosition = dataList.get(position);
			if (objectAtPosition == headView)
				result = 2;
			else if (objectAtPosition == loader)
				result = 1;
			return result;
		}

		@Override
		public int getPaddingLeftDip() {
			return 53;
		}

		/**
		 * 供子类重写
		 */
		@Override
		public View getView2(int position, View convertView, ViewGroup parent) {
			// Data rows get null here, so subclasses must override this to build them.
			View result = null;
			switch (getItemViewType(position)) {
			case 0:// 数据
				break;
			case 1:// loader
				// Drawing the loader in NORMAL status fetches the next page. loadDataMore switches
				// the status to LOADING first, so redraws during the fetch do not start another
				// request.
				if (loader.getStatus() == LoaderView.Status.NORMAL)
					loadDataMore();
				result = loader;
				break;
			case 2:// headView
				result = headView;
				break;
			}
			return result;
		}

		@Override
		public int getViewTypeCount() {
			return 3;
		}
	}

	public interface OnPageRefreshListListener {
		void onLoadData();

		void onLoadDataAfter(List<Object> list);
	}
}
