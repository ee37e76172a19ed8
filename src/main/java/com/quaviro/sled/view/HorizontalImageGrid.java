/*
 * A GridLayout that sets each child's width to an equal share of its inner width per column, minus
 * childPadding on both sides, and puts childPadding margins around every child. It leaves child
 * heights as the children give them. addView applies the margins and width as each child arrives,
 * using whatever width the grid has at that moment, which is 0 before the first layout. onMeasure
 * then registers a one-shot global-layout listener that recomputes itemWidth from the real width
 * and pushes it to every child through applyChildLayout.
 */
package com.quaviro.sled.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.GridLayout;

import com.prinono.app.ResourceIds2;

/**
 * 只是限定宽度和是否设置间距，高度不进行任何限定，所以使用此类时，需要一定要指定高度
 * */
@TargetApi(14)
public class HorizontalImageGrid extends GridLayout {
	private static final String logTag = HorizontalImageGrid.class.getSimpleName();
	
	/**
	 * -1 means "not computed yet", and addView recomputes only while it holds that value; for
	 * example, width 720, paddings 20 and 20, 4 columns and childPadding 5 give (720-40)/4 - 10 =
	 * 160.
	 */
	private int itemWidth = -1;
	private int childPadding = 0;
	
	public HorizontalImageGrid(Context context) {
		this(context, null);
	}
	
	public HorizontalImageGrid(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public HorizontalImageGrid(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// The attribute is read as a dimension and truncated to int, and it defaults to 0, which
		// means no margins between children.
		TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds2.Styleable.HorizontalImageGrid, defStyleAttr, 0);
		childPadding = (int) a.getDimension(ResourceIds2.Styleable.HorizontalImageGrid_childPadding, 0);
		a.recycle();
	}
	
	@SuppressWarnings("deprecation")
	private void measureItemWidth() {
		//因为还没显示出来，所以此处的宽高在根据fill_parent, wrap_content测量下都是0,即width和height都是0，但指定不为0的宽高都可以正常测出
		if(getChildCount() > 0) {
			ViewTreeObserver vto = getViewTreeObserver(); 
			// The listener fires after the next layout pass, when getWidth() is real, and removes
			// itself first so that each registration recomputes exactly once.
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
				@Override
				public void onGlobalLayout() { 
					// removeOnGlobalLayoutListener exists from API 16 on; older devices need the
					// deprecated name, which is what the SuppressWarnings covers.
					if (Build.VERSION.SDK_INT >= 16) {
						getViewTreeObserver().removeOnGlobalLayoutListener(this);
					} else 
						getViewTreeObserver().removeGlobalOnLayoutListener(this);  
					
					itemWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / getColumnCount() - childPadding * 2;
					applyChildLayout();
				} 
			}); 
		}
	}
	
	private void applyChildLayout() {
		if(getChildCount() > 0) {
			for(int i = 0; i < getChildCount(); ++i) {
				View view = getChildAt(i);
				// The cast holds for children added through addView below, since it always
				// installs GridLayout params.
				LayoutParams params = (LayoutParams) view.getLayoutParams();
				params.setMargins(childPadding, childPadding, childPadding, childPadding);
				params.width = itemWidth;
				// updateViewLayout stores the params and requests a new layout, so the new width
				// takes effect on the next pass.
				updateViewLayout(view, params);
			}
		} 
	}
	
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// Fresh params are built, so only the child's width and height are carried over from what
		// the caller passed.
		LayoutParams gridLayoutParams = new LayoutParams();
		gridLayoutParams.setMargins(childPadding, childPadding, childPadding, childPadding);
		
		//保持子view原始的高度
		gridLayoutParams.height = params.height;
		gridLayoutParams.width = params.width;
		
		if(itemWidth == -1) {
			// Before the first layout getWidth() is 0, so this value is provisional until the
			// layout listener recomputes it from the measured width.
			itemWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / getColumnCount() - childPadding * 2;
		}
		//限定子view的宽度
		if(itemWidth != -1) {
			// The child's own width survives only when the formula above yields exactly -1.
			gridLayoutParams.width = itemWidth;
		}
		
		super.addView(child, index, gridLayoutParams);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The deferred width computation is scheduled while the view has no width yet or its width changes.
		if(getWidth() <= 0 || getWidth() != getMeasuredWidth()) {
			// Each call registers a new listener, so every listener added before the next layout
			// fires once at that layout.
			measureItemWidth();
		}
	}
}
