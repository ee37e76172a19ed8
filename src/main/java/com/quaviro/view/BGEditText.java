/*
 * EditText that reports paste, copy and cut context-menu actions to an optional listener after the
 * base class has handled them, so the listener sees the text as it is after the action.
 */
package com.quaviro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class BGEditText extends EditText {

	private BGEditTextListener editTextListener;
	
	public BGEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Returns the base class result unchanged; with no listener set, or for other menu ids, no
	 * callback is made.
	 */
	@Override
	public boolean onTextContextMenuItem(int id) {
		boolean result = super.onTextContextMenuItem(id);
		
		if(editTextListener != null) {
			switch (id) {
			case android.R.id.paste:
				editTextListener.onTextPaste();
				break;
			case android.R.id.copy:
				editTextListener.onTextCopy();
				break;
			
			case android.R.id.cut:
				editTextListener.onTextCut();

			default:
				break;
			}
		}
		
		return result;
	}
	
	public void setBGEditTextListener(BGEditTextListener editTextListener) {
		this.editTextListener = editTextListener;
	}
	
	public interface BGEditTextListener {
		
		public void onTextPaste();
		
		public void onTextCopy();
		
		public void onTextCut();
		
	}

}
