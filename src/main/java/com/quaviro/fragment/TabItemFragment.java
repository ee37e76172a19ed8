/*
 * Tab base whose isTabVisible returns false unless a subclass overrides it.
 */
package com.quaviro.fragment;

public abstract class TabItemFragment extends BaseFragment {

    public boolean isTabVisible(){
        return false;
    }
}
