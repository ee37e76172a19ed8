/*
 * Shows the user's profile area above a four-item menu grid: name, phone and avatar when logged
 * in, or a login prompt otherwise. initViews looks up the views, binds click listeners and builds
 * menuItems before MenuGridAdapter is created. onViewReady registers a MySelfReceiver for login,
 * logout and notice broadcasts. onShow switches between the two layouts each time the fragment is
 * shown. updateBadge shows the unread-notice count on unreadBadge when that view is set.
 */
package com.quaviro.sled.activity;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaviro.sled.model.UserModel;
import com.prinono.jmt.MySelfReceiver;
import com.prinono.jmt.LoginClickListener;
import com.prinono.jmt.UserInfoClickListener;
import com.prinono.jmt.DebugNewClickListener;
import com.prinono.jmt.MenuGridAdapter;
import com.prinono.jmt.MenuItemClickListener;
import com.prinono.app.LoginManager;
import com.prinono.jmt.BroadcastActions;
import com.prinono.jmt.StringUtils;
import com.prinono.jmt.HttpUtil;
import com.prinono.jmt.ImageFetcher;
import com.prinono.jmt.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class JmtNewMySelfFragment extends JMTTabItemFragment {
	private TextView loginButton;
	
	// 用户信息布局，包含用户名、电话、头像信息
	private LinearLayout infoLayout;
	
	// 登录布局，包含提示信息和登录按钮
	private LinearLayout loginLayout;
	
	// 显示"我的业务"、"我的通知"、"我的最爱"、"我的发现"等菜单功能
	private GridView menuGrid;
	
	// 显示用户姓名的文本控件
	private TextView nameText;
	
	// 显示用户电话的文本控件
	private TextView phoneText;
	
	// 显示未读通知数的微标
	public TextView unreadBadge;
	
	// 调试用的“new”标志
	private TextView debugNewText;
	
	// 头像控件
	private ImageView photoView;	
	
	// 在我的界面显示的各个菜单项的名字
	private static String[] menuTitles = {"我的业务", "我的通知", "我的最爱", "我的发现"};
	
	// 在我的界面显示的各个菜单项的图标
	private static int[] menuIcons = { R.drawable.business, R.drawable.notice, R.drawable.collect, R.drawable.discovery };
	
	// 用于GridView适配器的各个菜单项信息
	public List<HashMap<String, Object>> menuItems;
	
	// 接收通知的广播对象
	protected BroadcastReceiver receiver = new MySelfReceiver(this);	
	
	@Override
	public void initViews() {
		super.initViews();
		loginButton = (TextView) findView(R.id.login_button);
		infoLayout = (LinearLayout) findView(R.id.info_llyt);
		loginLayout = (LinearLayout) findView(R.id.login_layout);
		menuGrid = (GridView) findView(R.id.menuSetting);
		nameText = (TextView) findView(R.id.name_tv);
		phoneText = (TextView) findView(R.id.phone);
		debugNewText = (TextView) findView(R.id.debug_new);
		// The debug mark starts hidden, but its click listener is still bound below.
		debugNewText.setVisibility(View.GONE);
		photoView = (ImageView) findView(R.id.photo_iv);
		
		// Listener binding and menu setup use the views looked up above, so they run last.
		bindClickListeners();
		initMenu();
	}

	@Override
	public void onViewReady() {
		super.onViewReady();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BroadcastActions.ACTION_LOGIN);
		intentFilter.addAction(BroadcastActions.ACTION_LOGOUT);
		intentFilter.addAction(BroadcastActions.ACTION_NOTICE_RECEIVED);
		intentFilter.addAction(BroadcastActions.ACTION_NOTICE_READ);
		// The filter covers exactly these four actions, all delivered to the single receiver
		// created with this fragment.
		registerReceiverSafely(receiver, intentFilter);		
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_jmtmyself_layout, null);
	}
	
	@Override
	public void onShow() {		
		super.onShow();

		if (LoginManager.isLoggedIn()) {
			infoLayout.setVisibility(View.VISIBLE);
			loginLayout.setVisibility(View.GONE);
			// The avatar is requested only when a picture path is set; otherwise photoView keeps
			// its current image.
			if (!TextUtils.isEmpty(LoginManager.getInstance().getUser().getPicture()))
				ImageFetcher.getInstance().display(HttpUtil.getFileUrl(LoginManager.getInstance().getUser().getPicture()), photoView);
			updateUserInfo();
		} else {
			infoLayout.setVisibility(View.GONE);
			loginLayout.setVisibility(View.VISIBLE);
		}
	}
	
	private void updateUserInfo() {
		UserModel user = LoginManager.getInstance().getUser();
		// Null name parts count as empty. Surname null with given name "A" yields "A", and both
		// null yields "", which falls back to the login name.
		String name = (user.getChineseSurname() == null ? "" : user.getChineseSurname()) +
			(user.getChineseName() == null ? "" : user.getChineseName());
		if (TextUtils.isEmpty(name))
			name = LoginManager.getInstance().getLoginName();
		String mobile = user.getMobile();
		
		nameText.setText(name);
		phoneText.setText(mobile);
	}
	
	// 按钮添加事件
	private void bindClickListeners() {		
		// 登陆按钮注册事件
		loginButton.setOnClickListener(new LoginClickListener(this));
		
		infoLayout.setOnClickListener(new UserInfoClickListener(this));
		
		// 调试“new”标记的点击事件
		debugNewText.setOnClickListener(new DebugNewClickListener(this));
	}	
	
	// 初始化表格格菜单控件
    private void initMenu() {  
    	// 构建要显示的菜单项信息       
        buildMenuItems();        
        
        /**
         * 设置表格控件的适配器显示菜单项
         */
        MenuGridAdapter simp_adapter = new MenuGridAdapter(this);          
        menuGrid.setAdapter(simp_adapter);
        
        /**
         * 设置表格控件项目单击事件
         */
        menuGrid.setOnItemClickListener(new MenuItemClickListener(this));     
    }
    
    // 构建表格项目信息  
    private void buildMenuItems() {            
        menuItems = new ArrayList<HashMap<String, Object>> ();
        
        // Titles and icons pair by index. The loop runs to menuIcons.length, so menuTitles needs
        // at least as many entries.
        for (int i = 0; i < menuIcons.length; i++) {  
            HashMap<String, Object> item = new HashMap<String, Object>();  
            
            // Each map holds the keys title and img.
            item.put("title", menuTitles[i]);
            item.put("img", menuIcons[i]);
            menuItems.add(item);  
        }  
    }
      
	public void updateBadge() {
		// unreadBadge is public and never assigned in this class, so the method does nothing while
		// it is null.
		if (unreadBadge == null)
			return;
		
		int count = StringUtils.getUnreadCount();
		// Zero hides the badge with INVISIBLE, which keeps its layout space. Counts above 99 show
		// "99+": 150 gives "99+" and 7 gives "7".
		if (count == 0) {
			unreadBadge.setVisibility(View.INVISIBLE);
		}else{
			unreadBadge.setVisibility(View.VISIBLE);
			if(count > 99){
				unreadBadge.setText("99+");
			}else{
				unreadBadge.setText("" + count);
			}
		}
	}
}
