package com.prinono.jmt;

import com.quaviro.view.LoaderView;

/**
 * The loader row's states under the name the older market's lists use (LoaderView.Status).
 */
public class LoaderStatus {
	public static final LoaderView.Status NORMAL = LoaderView.Status.NORMAL;
	public static final LoaderView.Status LOADING = LoaderView.Status.LOADING;
	public static final LoaderView.Status RELOAD = LoaderView.Status.RELOAD;
	public static final LoaderView.Status END = LoaderView.Status.END;
}
