/*
 * Toast that can stay up longer than the platform lengths by showing itself repeatedly. show picks
 * a repeat count from the stored duration and runs showUntilCancel, which shows the toast and
 * reposts itself on BingoApplication.mainHandler until the count runs out; cancel removes the
 * pending repost before hiding the toast.
 */
package com.quaviro.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quaviro.BingoApplication;
import com.prinono.app.AppResources;

public class DurationToast extends Toast {
	private static final int LONG_DELAY = 3500;
	private static final int SHORT_DELAY = 2000;
	
	/**
	 * Toast.LENGTH_SHORT is 0 and LENGTH_LONG is 1, so this is 2; passing it to setDuration
	 * repeats until cancel.
	 */
	private static final int LENGTH_MAX = Math.max(LENGTH_LONG, LENGTH_SHORT) + 1;
	
	protected TextView textView;
	protected int duration;
	protected int showCount = 0;
	/**
	 * Removing pending posts before reposting keeps a single repeat chain even if show is called
	 * again while one is waiting.
	 */
	protected Runnable showUntilCancel = new Runnable() {
		@Override
		public void run() {
			DurationToast.super.show();
			showCount--;
			if (showCount > 0) {
				BingoApplication.mainHandler.removeCallbacks(showUntilCancel);
				BingoApplication.mainHandler.postDelayed(showUntilCancel, 1500);
			}
		}
	};

	public DurationToast(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(AppResources.LayoutResources.duration_toast, null);
		textView = (TextView) view.findViewById(android.R.id.message);
		setView(view);
	}

	public static DurationToast makeText(Context context, CharSequence text, int duration) {
		DurationToast result = new DurationToast(context);
		result.setText(text);
		result.setDuration(duration);
		return result;
	}

	@Override
	public void cancel() {
		BingoApplication.mainHandler.removeCallbacks(showUntilCancel);
		super.cancel();
	}
	
	/**
	 * Only stored here; the platform duration is set in show.
	 */
	@Override
	public void setDuration(int duration) {
		this.duration = duration;
	}
	
	@Override
	public void setText(CharSequence s) {
		textView.setText(s);
	}

	@Override
	public void show() {
		//处理系统支持的时长.
		if (duration == LENGTH_LONG || duration == LENGTH_SHORT) {
			super.setDuration(duration);
			showCount = 1;
		}
		else {
			super.setDuration(Toast.LENGTH_SHORT);
			if (duration == LENGTH_MAX) {
				showCount = Integer.MAX_VALUE;
			}
			else {
				// Other values are taken as milliseconds: 5000 gives ceil(2.5) = 3 shows, 1500 ms
				// apart. Negative values still give one show, since run shows before checking the
				// count.
				showCount =  (int) Math.ceil(duration / (double)SHORT_DELAY);
			}
		}
		// The first show runs at once on the calling thread; later ones come from the handler.
		showUntilCancel.run();
	}
}
