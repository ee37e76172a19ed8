/*
 * Shows a row of tab buttons under a ViewPager of fragments and keeps the two in step in both
 * directions. Subclasses register tabs through addTab or addTabFragment before the first onResume,
 * which builds the pager adapter from the menu's children in their display order. Tab keys are
 * shared by the menu items, fragmentMap and the adapter, and are the class name when a tab comes
 * from addTab. Tapping a tab checks it and moves the pager through setCurrentTab. Swiping
 * cross-fades the neighbouring tabs through setColorAlpha, and selecting a page re-selects its tab
 * and calls onShow. An unhandled back press needs a second press within two seconds to leave.
 */
package com.quaviro.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaviro.BingoApplication;
import com.quaviro.fragment.BaseFragment;
import com.quaviro.fragment.TabItemFragment;
import com.quaviro.view.ViewUtil;
import com.prinono.app.AbstractFragment;
import com.prinono.app.ActivityDelegate;
import com.prinono.app.ActivityStack;
import com.prinono.app.AppConfig;
import com.prinono.app.AppResources;
import com.prinono.app.Callbacks;
import com.prinono.app.DensityUtils;
import com.prinono.app.DrawableUtils;
import com.prinono.app.ReflectUtils;
import com.prinono.app.ViewAlphaUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabActivity extends BaseActivity {
	protected ViewPager viewPager;

	protected TabMenu tabMenu;
	protected TabFragmentPagerAdapter pagerAdapter;
	/**
	 * Maps each tab key to its fragment. The adapter holds this same map, but its key list is
	 * fixed when setupAdapter runs.
	 */
	protected Map<String, AbstractFragment> fragmentMap = new HashMap<String, AbstractFragment>();
	public FrameLayout rootLayout;

	/**
	 * Set by the first back press and cleared by a background thread about 2000 ms later; a back
	 * press while it is set calls goHome.
	 */
	protected boolean exitArmed = false;
	/**
	 * Assigned in onCreate, so it refers to the most recently created instance.
	 */
	static public TabActivity currentInstance;

	/**
	 * Builds the fragment with cls's no-arg constructor, so cls must be a BaseFragment subclass
	 * that can be instantiated that way, or the cast or newInstance throws. Adding the same class
	 * twice reuses its key, so the second fragment replaces the first in fragmentMap.
	 */
	public void addTab(int normalIcon, int selectedIcon, String title, Class<?> cls)
			throws IllegalAccessException, InstantiationException {
		String string = cls.getName();
		BaseFragment fragment = (BaseFragment) cls.newInstance();
		addTabFragment(normalIcon, selectedIcon, title, string, fragment);
	}

	/**
	 * Hook whose result is passed to each MenuItemView as its order; index is the number of items
	 * added before this one, and the base version returns 0 for every tab.
	 */
	protected int getTabOrder(int index, String title) {
		return 0;
	}

	protected void addTabFragment(int normalIcon, int selectedIcon, String title,
			final String tabKey, BaseFragment fragment) throws IllegalAccessException,
			InstantiationException {
		// The callback captures tabKey, so selecting this item moves the pager to that key's page.
		TabMenu.MenuItemView v = tabMenu.addMenuItem(normalIcon, selectedIcon, title, tabKey,
				new Callbacks.Consumer<TabMenu.MenuItemView>() {

					@Override
					public void invoke(TabMenu.MenuItemView v) {
						setCurrentTab(tabKey);
					}
				});
		// Only the first tab added starts checked; later ones keep the unchecked look set in the
		// MenuItemView constructor.
		if (tabMenu.getChildCount() == 1)
			v.setChecked(true);
		fragment.setTitle(title);
		fragment.setDisplayMode(BaseFragment.DisplayMode.TAB);
		fragmentMap.put(tabKey, fragment);
	}

	public void selectTabByClass(Class<?> cls) {
		String string = cls.getName();
		selectTab(string);
	}

	/**
	 * Updates only the first item with a matching key; a null tabKey throws from equals.
	 * setMenuNotify shows a dot for ".", a badge for other non-empty text, and nothing for null or
	 * empty.
	 */
	public void setTabNotify(String tabKey, String msg) {
		for (TabMenu.MenuItemView item : tabMenu.items) {
			if (tabKey.equals(item.tabKey)) {
				item.setMenuNotify(msg);
				break;
			}
		}
	}

	/**
	 * For an unchecked match, onTabClick checks it and fires onSelected, which moves the pager.
	 * The alpha loop then forces the matched item fully selected and every other item fully
	 * normal, so if no key matches, all items look unselected while their checked flags stay as
	 * they were.
	 */
	public void selectTab(String tabKey) {
		for (TabMenu.MenuItemView item : tabMenu.items) {
			if (tabKey.equals(item.tabKey)) {
				if (!item.checked) {
					item.onTabClick();
				}
				item.setColorAlpha(1f);
			} else {
				item.setColorAlpha(0f);
			}
		}
	}

	/**
	 * Does nothing until setupAdapter has run, so a tab click before the first onResume only
	 * changes the menu. The page change is made without scroll animation.
	 */
	protected void setCurrentTab(String tabKey) {
		if (pagerAdapter != null)
			pagerAdapter.selectPage(tabKey, false);
	}

	@Override
	protected void initData() {
		super.initData();
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// Cache of the tab under the current scroll position and its neighbours. lastPosition
			// starts at -1 so the first callback always fills the cache.
			TabMenu.MenuItemView currentItem;
			TabMenu.MenuItemView nextItem;
			TabMenu.MenuItemView previousItem;
			int lastPosition = -1;

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

				// ViewPager reports the left page's index and an offset from 0 to 1 toward the
				// next page, so neighbours are looked up again only when that index changes.
				// Example: swiping from page 1 to page 2 at offset 0.3 sets tab 1 to alpha 0.7 and
				// tab 2 to 0.3.
				if (lastPosition != arg0) {
					lastPosition = arg0;
					currentItem = nextItem = previousItem = null;
					currentItem = (TabMenu.MenuItemView) tabMenu.getChildAt(arg0);
					if (arg0 > 0)
						previousItem = (TabMenu.MenuItemView) tabMenu.getChildAt(arg0 - 1);
					if (arg0 + 1 < tabMenu.getChildCount())
						nextItem = (TabMenu.MenuItemView) tabMenu.getChildAt(arg0 + 1);
				}
				if (arg1 > 0) {
					currentItem.setColorAlpha(1 - arg1);
					if (nextItem != null)
						nextItem.setColorAlpha(arg1);
				} else {
					// With offset 0, abs keeps it at 0, so the current tab becomes fully selected
					// and the previous one fully normal.
					arg1 = Math.abs(arg1);
					currentItem.setColorAlpha(1 - arg1);
					if (previousItem != null)
						previousItem.setColorAlpha(arg1);
				}
			}

			@Override
			public void onPageSelected(int arg0) {
				// Positions index tabKeys, which follow the menu's child order at the time
				// setupAdapter ran.
				String tabKey = pagerAdapter.tabKeys.get(arg0);
				selectTab(tabKey);
				AbstractFragment fragment = pagerAdapter.fragmentMap.get(tabKey);
				// onShow is called only for BaseFragments that report they are initialized.
				if (fragment instanceof BaseFragment) {
					BaseFragment tempBaseFragment = (BaseFragment) fragment;
					if (tempBaseFragment.isInitialized())
						tempBaseFragment.onShow();
				}
			}
		});
	}

	/**
	 * Builds a vertical stack: the pager with weight 1 takes all height left over by a 2px divider
	 * and the wrap_content tab menu below it.
	 */
	protected View createContentView() {
		rootLayout = new FrameLayout(this);
		rootLayout.setFitsSystemWindows(true);

		LinearLayout mainLl = new LinearLayout(this);
		mainLl.setOrientation(LinearLayout.VERTICAL);
		mainLl.setBackgroundColor(0xffffff);
		rootLayout.addView(mainLl, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		viewPager = new ViewPager(this) {
		};
		// FragmentPagerAdapter adds its fragments into the container by view id, so the pager
		// needs an id before the adapter is set.
		viewPager.setId(android.R.id.tabcontent);

		{
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			lp.weight = 1;
			mainLl.addView(viewPager, lp);
		}
		View line = new View(this);
		line.setBackgroundColor(0xffe9e9e9);
		mainLl.addView(line, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2));
		tabMenu = new TabMenu(this);
		mainLl.addView(tabMenu, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return rootLayout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the content view is built.
		currentInstance = this;
		setContentView(createContentView());
	}

	@Override
	protected void onDestroy() {
		// The activity is removed from ActivityStack before the framework teardown in
		// super.onDestroy.
		ActivityStack.removeActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The adapter is built once, on the first resume, so tabs added in onCreate or initData
		// are included. Tabs added after that get a menu item but no page.
		if (viewPager.getAdapter() == null) {
			setupAdapter();
		}
	}

	/**
	 * Snapshots the tab keys in menu display order; page i is the tab at child index i.
	 */
	public void setupAdapter() {
		List<String> tabKeys = new ArrayList<String>();
		for (int i = 0; i < tabMenu.getChildCount(); i++) {
			tabKeys.add(((TabMenu.MenuItemView) tabMenu.getChildAt(i)).tabKey);
		}
		pagerAdapter = new TabFragmentPagerAdapter(tabKeys, fragmentMap);
		viewPager.setAdapter(pagerAdapter);
	}

	/**
	 * Broadcast when an already checked tab is clicked again, with the key in the "tabKey" extra.
	 */
	public static final String MAIN_TAB_CLICK_ACTION = AppConfig.packageName
			+ ".intent.action.maintab.click";

	/**
	 * Horizontal row of tab items. The items list grows in the same order as the child views,
	 * because addMenuItem adds to both.
	 */
	public class TabMenu extends RadioGroup {
		public TabMenu(Context context) {
			super(context);
			initView();
		}

		/**
		 * Checks only the item at pos and unchecks the rest; a pos outside the list unchecks every
		 * item.
		 */
		protected void setChecked(int pos) {
			int count = items.size();
			for (int i = 0; i < count; i++) {
				MenuItemView item = items.get(i);
				item.setChecked(pos == i);
			}
		}

		protected void initView() {
			setOrientation(LinearLayout.HORIZONTAL);
			setGravity(Gravity.CENTER_VERTICAL);
			setBackgroundColor(Color.WHITE);
		}

		protected List<MenuItemView> items = new ArrayList<MenuItemView>();

		/**
		 * ntsid and stsid are the normal and selected icon resource ids. MATCH_PARENT width with
		 * weight 1 splits the row's width equally among the items. With a null callback, selecting
		 * an item only changes its look.
		 */
		public MenuItemView addMenuItem(int ntsid, int stsid, String title, String tabKey,
				final Callbacks.Consumer<MenuItemView> callback) {

			MenuItemView item = new MenuItemView(getTabOrder(items.size(), title), ntsid,
					stsid, title, tabKey) {
				@Override
				protected void onSelected() {
					if (callback != null)
						callback.invoke(this);
				}
			};
			LayoutParams menuLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			menuLayoutParams.weight = 1;
			addView(item, menuLayoutParams);
			items.add(item);
			return item;
		}

		/**
		 * Each item stacks a normal and a selected layer (icon and label) in the same frames and
		 * cross-fades them with setColorAlpha. The checked flag decides which layer ends fully
		 * opaque.
		 */
		public abstract class MenuItemView extends RelativeLayout {
			protected Drawable normalIcon, selectedIcon;
			protected boolean checked;
			protected TextView normalLabel, selectedLabel;
			protected TextView notifyBadge;
			protected ImageView notifyDot;
			protected String tabKey, notifyText;
			protected CheckedTextView checkedText;
			protected ImageView normalIconView, selectedIconView;

			@SuppressWarnings("deprecation")
			public MenuItemView(int taborder, int normalIcon, int selectedIcon, String label,
					String tabKey) {
				super(TabActivity.this);
				this.tabKey = tabKey;
				loadIcons(normalIcon, selectedIcon);
				setBackgroundColor(0xFFFFFFFF);
				checkedText = new CheckedTextView(getContext());
				RelativeLayout.LayoutParams checkedLP = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						(int) DensityUtils.applyDimension(getContext(), 1, 50));
				addView(checkedText, checkedLP);
				LinearLayout ll = new LinearLayout(TabActivity.this);
				ll.setOrientation(LinearLayout.VERTICAL);
				ll.setGravity(Gravity.CENTER);
				LayoutParams highlightLP = new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				// -1 is the value of RelativeLayout.TRUE, so the rule applies and the content is
				// centred.
				highlightLP.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
				this.addView(ll, highlightLP);
				FrameLayout framelayout = new FrameLayout(getContext());

				ll.addView(framelayout, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				{
					normalIconView = new ImageView(getContext());
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					framelayout.addView(normalIconView, params);
					normalIconView.setImageDrawable(this.normalIcon);
				}
				{
					selectedIconView = new ImageView(getContext());
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					framelayout.addView(selectedIconView, params);
					selectedIconView.setImageDrawable(this.selectedIcon);
				}
				FrameLayout fl = new FrameLayout(getContext());
				ll.addView(fl, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				{
					normalLabel = new TextView(getContext());
					normalLabel.setText(label);
					normalLabel.setTextColor(0xff999999);
					normalLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					fl.addView(normalLabel, params);
				}
				{
					selectedLabel = new TextView(getContext());
					selectedLabel.setText(label);
					selectedLabel.setTextColor(ActivityDelegate.themeColor);
					selectedLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					fl.addView(selectedLabel, params);
				}
				// Starts with the normal layer opaque and the selected layer hidden.
				setColorAlpha(0f);
				this.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						onTabClick();
					}
				});
			}

			/**
			 * The selected drawable is replaced inside scaleSelectedIcon with a theme-tinted
			 * bitmap, and the constructor reads both fields afterwards to fill the icon views.
			 */
			protected void loadIcons(int normalIcon, int selectedIcon) {
				this.normalIcon = getResources().getDrawable(normalIcon);
				this.selectedIcon = getResources().getDrawable(selectedIcon);
				scaleSelectedIcon();
				final StateListDrawable iconDrawable = new StateListDrawable();
				iconDrawable.addState(new int[] { -android.R.attr.state_checked }, this.normalIcon);
				iconDrawable.addState(new int[] { android.R.attr.state_checked }, this.selectedIcon);
			}

			protected void handleClick(View v) {
				AbstractFragment fragment = fragmentMap.get(tabKey);
				if (fragment instanceof TabItemFragment) {
					TabItemFragment item = (TabItemFragment) fragment;
					if (item.isTabVisible()) {
					}
				}
			}

			protected abstract void onSelected();

			// A click on the already checked tab is broadcast; otherwise this tab becomes the checked one
			protected void onTabClick() {
				if (this.checked) {
					Intent intent = new Intent(MAIN_TAB_CLICK_ACTION);
					intent.putExtra("tabKey", this.tabKey);
					sendBroadcast(intent);
				} else {
					// Every other MenuItemView under the menu is unchecked before this one is
					// checked, and the checked state is set before onSelected runs the callback.
					List<MenuItemView> views = ViewUtil.findViewsByType(TabMenu.this,
							MenuItemView.class);
					for (MenuItemView view : views) {
						if (!this.equals(view))
							view.setChecked(false);
					}
					setChecked(true);
					onSelected();
				}
			}

			/**
			 * Tints a bitmap copy of the selected icon with the theme colour and targets it at the
			 * display density. The density is first read by reflection; if that throws, including
			 * from unboxing a null result, the plain densityDpi is kept.
			 */
			public void scaleSelectedIcon() {
				Bitmap bitmap = ActivityDelegate.tintBitmap(DrawableUtils.toBitmap(selectedIcon),
						ActivityDelegate.themeColor);
				BitmapDrawable bd = new BitmapDrawable(bitmap);
				DisplayMetrics metrics = DensityUtils.getDisplayMetrics(getContext());
				int density = metrics.densityDpi;
				try {
					density = (Integer) ReflectUtils.getQuietly(metrics,
							"noncompatDensityDpi");
				} catch (Exception e) {
					e.printStackTrace();
				}
				bd.setTargetDensity(density);
				selectedIcon = bd;
			}

			/**
			 * Does nothing when the state is unchanged, so repeated calls do not snap back an
			 * alpha set by a swipe in progress.
			 */
			protected void setChecked(boolean checked) {
				if (this.checked != checked) {
					this.checked = checked;
					checkedText.setChecked(this.checked);
					if (checked)
						setColorAlpha(1f);
					else
						setColorAlpha(0f);
				}
			}

			/**
			 * Values outside 0 to 1 are ignored. Example: 0.25 makes the selected layer 25% opaque
			 * and the normal layer 75%.
			 */
			public void setColorAlpha(float alpha) {
				if (alpha < 0 || alpha > 1)
					return;
				ViewAlphaUtils.setAlpha(selectedIconView, alpha);
				ViewAlphaUtils.setAlpha(selectedLabel, alpha);
				ViewAlphaUtils.setAlpha(normalIconView, 1 - alpha);
				ViewAlphaUtils.setAlpha(normalLabel, 1 - alpha);
			}

			/**
			 * Both indicators are hidden first, so switching between dot and text, or clearing
			 * with empty text, leaves at most one showing. Each indicator is created on first use
			 * and reused afterwards.
			 */
			protected void setMenuNotify(String text) {
				notifyText = text;
				if (notifyBadge != null)
					notifyBadge.setVisibility(View.INVISIBLE);
				if (notifyDot != null)
					notifyDot.setVisibility(View.INVISIBLE);
				if (!TextUtils.isEmpty(text)) {
					View menuItem = null;
					if (text.equals(".")) {
						if (notifyDot == null) {
							// A zero-size view pinned to the top centre serves as an anchor, so
							// the dot sits just right of the item's horizontal centre near its top
							// edge.
							int uid = 88;
							View templateView = new View(getContext());
							templateView.setId(uid);
							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
									0, 0);
							params.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
							params.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
							addView(templateView, params);

							notifyDot = new ImageView(getContext());
							notifyDot
									.setImageResource(AppResources.DrawableResources.tab_notify_bg2);
							RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.WRAP_CONTENT,
									RelativeLayout.LayoutParams.WRAP_CONTENT);
							params2.addRule(RelativeLayout.RIGHT_OF, templateView.getId());
							params2.topMargin = (int) DensityUtils
									.applyDimension(TabActivity.this, 1, 5);
							params2.leftMargin = (int) DensityUtils
									.applyDimension(TabActivity.this, 1, 4);
							addView(notifyDot, params2);
						}
						menuItem = notifyDot;
						notifyDot.setVisibility(View.VISIBLE);
					} else {
						if (notifyBadge == null) {
							// Same anchoring as the dot, with slightly different margins for the
							// text badge.
							int uid = 88;
							View templateView = new View(getContext());
							templateView.setId(uid);
							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
									0, 0);
							params.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
							params.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
							addView(templateView, params);

							notifyBadge = new TextView(getContext());
							notifyBadge.setGravity(Gravity.CENTER);
							notifyBadge.setTextColor(0xffffffff);
							notifyBadge
									.setBackgroundResource(AppResources.DrawableResources.tab_notify_bg);
							notifyBadge.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
							RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.WRAP_CONTENT,
									RelativeLayout.LayoutParams.WRAP_CONTENT);
							params2.addRule(RelativeLayout.RIGHT_OF, templateView.getId());
							params2.topMargin = (int) DensityUtils
									.applyDimension(TabActivity.this, 1, 3);
							params2.leftMargin = (int) DensityUtils
									.applyDimension(TabActivity.this, 1, 6);
							addView(notifyBadge, params2);
						}
						menuItem = notifyBadge;
						notifyBadge.setText(notifyText);
						notifyBadge.setVisibility(View.VISIBLE);
					}
					// Called with whichever indicator was just shown.
					handleClick(menuItem);
				}
			}
		}

	}

	/**
	 * Pages are looked up by key in the shared fragment map. FragmentPagerAdapter calls getItem
	 * only when the fragment for a position is not already in the fragment manager.
	 */
	public class TabFragmentPagerAdapter extends FragmentPagerAdapter {
		protected List<String> tabKeys;
		protected Map<String, AbstractFragment> fragmentMap;

		public TabFragmentPagerAdapter(List<String> tabKeys, Map<String, AbstractFragment> tabMap) {
			super(getSupportFragmentManager());
			this.tabKeys = tabKeys;
			fragmentMap = tabMap;
		}

		@Override
		public AbstractFragment getItem(int arg0) {
			return fragmentMap.get(tabKeys.get(arg0));
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}

		/**
		 * An unknown key or the page already showing makes no pager call, so no page-change
		 * callbacks fire.
		 */
		public void selectPage(String key, boolean isanimation) {
			int pos = tabKeys.indexOf(key);
			if (pos != -1 && viewPager.getCurrentItem() != pos)
				viewPager.setCurrentItem(pos, isanimation);

		}

		@Override
		public int getCount() {
			return tabKeys.size();
		}
	}

	/**
	 * Always returns true, so the back press is consumed here. When super does not handle it, the
	 * two-step exit runs.
	 */
	@Override
	protected boolean handleFragmentBack() {
		boolean handled = super.handleFragmentBack();
		if (!handled) {
			handleBackPress();
		}
		return true;
	}

	/**
	 * The first press arms the exit and shows a toast; a second press within about two seconds
	 * calls goHome.
	 */
	public void handleBackPress() {
		if (!exitArmed) {
			exitArmed = true;
			Toast.makeText(self(), "再点击一次将退出示例应用", Toast.LENGTH_SHORT).show();
			new Thread() {
				@Override
				public void run() {
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					exitArmed = false;
				}
			}.start();

		} else {
			BingoApplication.getInstance().goHome();
		}
	}
}
