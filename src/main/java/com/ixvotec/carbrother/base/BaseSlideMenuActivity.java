/*
 * onCreate makes slideMenu the activity's whole content and puts MineFragment into its menu frame.
 * This class's setContentView then sends page layouts into slideMenu's content.
 */
package com.ixvotec.carbrother.base;

import android.os.Bundle;

import com.ixvotec.carbrother.fragment.MineFragment;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jk.chexd.R;

/**
 * 带侧滑菜单的Activity：页面内容放在slideMenu中，菜单是个人面板（MineFragment）。
 * 子类在onCreate里设置菜单方向，并决定何时打开菜单。
 */
public class BaseSlideMenuActivity extends BaseActivity {

	/** super.onCreate之后可用 */
	protected SlidingMenu slideMenu;

	public BaseSlideMenuActivity(int titleRes, ActionBarType type) {
		super(titleRes, type);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slideMenu = new SlidingMenu(this);
		slideMenu.setMenu(getLayoutInflater().inflate(R.layout.menu_frame, slideMenu, false));
		// Calls the superclass directly; the override below would try to put slideMenu inside
		// itself.
		super.setContentView(slideMenu);
		// MineFragment goes into R.id.menu_frame, so menu_frame's layout must contain a view with
		// that id.
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new MineFragment()).commit();
	}

	/** 页面布局作为slideMenu的内容 */
	@Override
	public void setContentView(int layoutResID) {
		// Only this overload is redirected; calling it before onCreate has run finds slideMenu
		// still null.
		slideMenu.setContent(getLayoutInflater().inflate(layoutResID, slideMenu, false));
	}
}
