/*
 * Horizontal leanback grid that spreads its items across the screen width when they are too few to
 * fill it.
 */
package com.obrora;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.leanback.widget.HorizontalGridView;

import com.rocstar.tv.es.R;

public class CustomHorizontalGridView extends HorizontalGridView {
	
	public CustomHorizontalGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	

	
	/**
	 * Requires an adapter to be set. If item count times menu_width is less than the screen width,
	 * the leftover width divided by the item count becomes the item spacing, and half of that
	 * becomes the left margin. For example, 1920 px with 5 items of 300 px leaves 420, giving
	 * spacing 84 and margin 42. New RelativeLayout params replace the old ones.
	 */
	public void setItemSpacingForScreen(DisplayMetrics dm)
	{
		int itemCount = this.getAdapter().getItemCount();
		
		int menuItemWidth = this.getResources().getDimensionPixelSize(R.dimen.menu_width);
		
		float length = itemCount*menuItemWidth;
		
	if(dm.widthPixels > length){
		float itemSpacing = (dm.widthPixels - length)/(float)this.getAdapter().getItemCount();
		this.setItemSpacing((Math.round(itemSpacing)));
		
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rl.leftMargin = Math.round(itemSpacing)/2;
		
		this.setLayoutParams(rl);
		this.requestLayout();
	}else{//come back to normal if there isn't enough menu items to fill the screen
		// Resets the spacing to zero, and also the left margin when the params support margins.
		this.setItemSpacing((Math.round(0)));
		if(this.getLayoutParams() instanceof ViewGroup.MarginLayoutParams){
			((ViewGroup.MarginLayoutParams) this.getLayoutParams()).leftMargin = 0;
			this.requestLayout();
		}
	}
	}


}
