/*
 * Contract for an activity that hosts a SlidingMenu: it sets the view behind the main content,
 * exposes the menu, and shows, hides or toggles the primary and secondary menus.
 */
package com.dralaro.shake.Controls.SlidingMenu.Activity;

import android.view.View;
import android.view.ViewGroup;

import com.dralaro.shake.Controls.SlidingMenu.SlidingMenu;

public interface SlidingActivityBase {

	
	public void setBehindContentView(int layoutResID);
	
	
	public void setBehindContentView(View view);

	
	public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams);
	
	public SlidingMenu getSlidingMenu();
	
	
	public void toggle();
	
	
	public void showContent();

	
	public void showMenu();

	
	public void showSecondaryMenu();
	
	
	public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled);

}
