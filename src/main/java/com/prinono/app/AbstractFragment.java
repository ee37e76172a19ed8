/*
 * Base fragment whose onCreateView delegates to onCreateContentView; subclasses override that, and
 * the default null means no view.
 */
package com.prinono.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class AbstractFragment extends Fragment {

	public void onRestart() {
	}

	public boolean isFragmentAdded() {
		return isAdded();
	}

	public ActivityContext getActivityContext() {
		// Throws ClassCastException when the host activity does not implement ActivityContext, and
		// returns null before attachment.
		return (ActivityContext) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return onCreateContentView(inflater, container, savedInstanceState);
	}

	protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}
}
