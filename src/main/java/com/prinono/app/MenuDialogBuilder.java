/*
 * Builds a menu Dialog pinned to the bottom of the screen and as wide as the screen, with one
 * centred text row per item string. One-pixel grey dividers separate the rows. Each row's
 * background drawable depends on its position and on whether a title is shown. Tapping a row
 * dismisses the dialog and then passes the row index to the item listener, while the separate ok
 * button only dismisses.
 */
package com.prinono.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

public class MenuDialogBuilder {
	private Context context;
    private String title;
    private String[] items;
    private DialogInterface.OnClickListener itemClickListener;

    public MenuDialogBuilder(Context context) {
        this.context = context;
    }
    
    @SuppressWarnings("deprecation")
	public Dialog create() {
        final Dialog dialog = new Dialog(context, ResourceIds2.Style.MenuDialogStyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(ResourceIds2.LayoutRes.dialog_radio, null);
        dialog.setContentView(view);

        TextView titleView = (TextView) view.findViewById(ResourceIds2.IdRes.title);
        View title_divider = view.findViewById(ResourceIds2.IdRes.title_divider);
        
        // A null or empty title hides both the title and its divider. It also changes which
        // drawable the first row gets below.
        if (TextUtils.isEmpty(this.title)) {
			titleView.setVisibility(View.GONE);
			title_divider.setVisibility(View.GONE);
		}else {
			titleView.setText(title);
		}
        
        LinearLayout linearLayout = (LinearLayout) view.findViewById(ResourceIds2.IdRes.dialogLayout);
        // Clears anything the layout declares inside this container, so it holds only the rows
        // added here.
        linearLayout.removeAllViews();
        
        for (int index = 0; index < items.length; index++) {
			LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			layoutParams.rightMargin = 1;
			
			final TextView itemView = new TextView(context);
			itemView.setLayoutParams(layoutParams);
			itemView.setTextSize(18);
			itemView.setText(items[index]);
			itemView.setTextColor(context.getResources().getColor(ResourceIds2.ColorRes.dialogTxtColor));
			int padding = context.getResources().getDimensionPixelSize(ResourceIds2.DimenRes.padding10);
			itemView.setPadding(padding,padding,padding,padding);
			itemView.setSingleLine(true);
			itemView.setGravity(Gravity.CENTER);
			
			// The last row takes a bottom drawable, using the single-row variant when it is the
			// only row. Any earlier row takes top2 only when it is row 0 and there is no title,
			// and center otherwise. With three items and no title this gives top2, center,
			// bottom2. A single item gets bottom whether or not a title is shown.
			if (index == items.length-1) {
				if (items.length == 1) {
					itemView.setBackgroundResource(ResourceIds2.DrawableRes.menudialog_bottom_selector);
				}else {
					itemView.setBackgroundResource(ResourceIds2.DrawableRes.menudialog_bottom2_selector);
				}
			}else {
				if (TextUtils.isEmpty(this.title) && index == 0) {
					itemView.setBackgroundResource(ResourceIds2.DrawableRes.menudialog_top2_selector);
				}else {
					itemView.setBackgroundResource(ResourceIds2.DrawableRes.menudialog_center_selector);
				}
			}
			
			final int finalIndex = index;
			itemView.setOnClickListener(new Button.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The dialog closes before the listener runs, so the listener always sees it
					// dismissed. With no listener set, a tap only closes the dialog.
					dialog.dismiss();
					if (itemClickListener != null) {
						itemClickListener.onClick(dialog, finalIndex);
					}
				}
			});
			
			linearLayout.addView(itemView);
			
			// Dividers go only between rows, so n items add 2n - 1 children to the container.
			if (index != items.length-1) {
				TextView space = new TextView(context);
				LayoutParams layoutParams2 = new LayoutParams(LayoutParams.FILL_PARENT, 1);
				space.setLayoutParams(layoutParams2);
				space.setBackgroundResource(android.R.color.darker_gray);
				linearLayout.addView(space);
			}
		}

        View okButton = view.findViewById(ResourceIds2.IdRes.ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Window window = dialog.getWindow();
        window.getAttributes().width = DisplayUtil.getScreenWidth(context);
        window.setGravity(Gravity.BOTTOM);
        return dialog;
    }

    public MenuDialogBuilder setItemClickListener(
    		DialogInterface.OnClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
		return this;
	}

    public MenuDialogBuilder setItems(String[] items) {
		this.items = items;
		return this;
	}
}
