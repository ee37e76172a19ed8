/*
 * Serves the category grid for either desktop fragment. One constructor sets appDesktop and the
 * other guideDesktop. Each override reads from appDesktop when it is non-null and from
 * guideDesktop otherwise.
 */
package com.prinono.jmt;

import android.app.Activity;

import com.quaviro.sled.activity.JmtAppDesktopFragment;
import com.quaviro.sled.activity.JmtGuideDesktopFragment;
import com.quaviro.sled.model.AppCategoryModel;

import java.util.List;

/**
 * The category grid of the app desktop or of the guide desktop.
 */
public class DesktopCategoryAdapter extends CategoryGridAdapter {
	protected JmtAppDesktopFragment appDesktop;
	protected JmtGuideDesktopFragment guideDesktop;

	public DesktopCategoryAdapter(JmtAppDesktopFragment fragment) {
		this.appDesktop = fragment;
	}

	public DesktopCategoryAdapter(JmtGuideDesktopFragment fragment) {
		this.guideDesktop = fragment;
	}

	@Override
	protected List<AppCategoryModel> categories() {
		return appDesktop != null ? appDesktop.categories : guideDesktop.categoryList;
	}

	@Override
	protected Activity activity() {
		return appDesktop != null ? appDesktop.getActivity() : guideDesktop.getActivity();
	}

	@Override
	protected void select(AppCategoryModel category) {
		// The tapped category is stored on the owning fragment, as selectedCategory or
		// currentCategory, before the app list opens.
		if (appDesktop != null)
			appDesktop.selectedCategory = category;
		else
			guideDesktop.currentCategory = category;
	}
}
