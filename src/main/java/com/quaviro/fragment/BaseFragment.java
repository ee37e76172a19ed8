/*
 * Base for fragments that build their view once and keep it. onCreateView caches the view from
 * createView and runs the setup hooks a single time; on later calls it only detaches the cached
 * view from its old parent. The host activity captured in onAttach is what getBaseActivity,
 * runOnUi, registerReceiverSafely and getActivityContext hand out. Lifecycle callbacks and the
 * visibility hint feed into onFragmentResume and onFragmentPause, which keep the resumed flag and
 * give subclasses one place to react when the fragment is shown or hidden.
 */
package com.quaviro.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quaviro.activity.BaseActivity;
import com.prinono.app.AbstractFragment;
import com.prinono.app.ActivityContext;
import com.prinono.app.ActivityDelegate;
import com.prinono.app.Logger;

public abstract class BaseFragment extends AbstractFragment
{
    /**
     * Kept from the first onCreateView call only; later calls do not replace it.
     */
    public LayoutInflater inflater;
    public BaseActivity currentActivity;
    /**
     * Null until createView first returns a view; isInitialized and findView depend on it.
     */
    public View rootView;
    
    public static enum DisplayMode{
        NORMAL,
        TAB
    }
    
    protected DisplayMode displayMode = DisplayMode.NORMAL;
    /**
     * True between an onFragmentResume and the next onFragmentPause.
     */
    protected boolean resumed;
    protected ActivityDelegate activityDelegate;
    protected String title;
    
    /**
     * Looks up a child of the cached view, so call it only once isInitialized is true; before that
     * rootView is null.
     */
    public View findView(int id)
    {
        return rootView.findViewById(id);
    }
    
    protected BaseActivity getBaseActivity(){
        return currentActivity;
    }
    
    public boolean isInitialized(){
        return rootView != null;
    }
    
    public boolean isAutoRefresh(){
        return false;
    }
    
    /**
     * Lets a container report that this fragment became visible, taking the same path as a
     * lifecycle resume.
     */
    public void onShow(){
        onFragmentResume();
    }
    
    protected void onFragmentResume(){
        this.resumed = true;
        Logger.debug("FragmentResume:" + this.getClass().getName());
    }
    
    protected void onFragmentPause(){
        this.resumed = false;
        Logger.debug("FragmentPause:" + this.getClass().getName()); 
    }
    
    @Override
    public final View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) 
    { 
        if(this.inflater==null){
            this.inflater = inflater;
        }
        
        // Setup runs only the first time a non-null view is produced; if createView returns null
        // the hooks are skipped and the next call tries again.
        if(rootView == null){
            rootView = createView(inflater, container, savedInstanceState);
            if(rootView!=null){
                // Created before the hooks so initViews and the others can use it; it wraps the
                // activity stored in onAttach.
                activityDelegate = new ActivityDelegate(getBaseActivity()){};
                // Views are bound first, then data, then listeners, then onViewReady, so each hook
                // can rely on the earlier ones.
                initViews();
                initData();
                initEvents();
                onViewReady();
            }
        }
        else{
            // a cached view is reused, so detach it from its old parent first
            ViewGroup parent = (ViewGroup)rootView.getParent();
            if(parent!=null){
                parent.removeView(rootView);
            }
        }
        
        return rootView;
    }

    protected void initEvents(){
        
    }
    
    /**
     * Subclasses build and return the root view here; it is only called while rootView is still
     * null.
     */
    protected abstract View createView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState);
    
    protected void initViews(){
    }
    
    protected void initData(){
        
    }
    
    protected void onViewReady(){
        
    }
    
    @Override
    public void onAttach(Activity activity)
    {
        // Stored before super.onAttach so it is already set for anything that runs during
        // attachment; the cast fails for a host that is not a BaseActivity.
        currentActivity = (BaseActivity) activity; 
        super.onAttach(activity);
    }
    
    /**
     * Registers on the host activity, so the fragment must be attached.
     */
    public void registerReceiverSafely(BroadcastReceiver receiver, IntentFilter filter){
        getBaseActivity().registerReceiver(receiver, filter);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState); 
    }
    
    public void setDisplayMode(DisplayMode mode){
        displayMode = mode;
    }
    
    public void runOnUi(Runnable action){
        getBaseActivity().runOnUiThread(action); 
    }
    
    public void setTitle(String title){
        this.title = title;
    }

    @Override
    public void onDestroy() 
    {
        super.onDestroy();
    }

    @Override
    public void onRestart()
    { 
        super.onRestart();
    }

    @Override
    public void onResume()
    { 
        super.onResume(); 
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    { 
        super.onSaveInstanceState(outState);
    }

    /**
     * Acts only while added; the hidden flag and the visibility hint decide whether this counts as a resume or a pause.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser); 
        if(isFragmentAdded()){
            if(isHidden() || !isVisibleToUser){
                onFragmentPause();
            }
            else{
                onFragmentResume();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) { 
        super.onHiddenChanged(hidden);
    }
    
    @Override
    public void onDestroyView() 
    { 
        super.onDestroyView();
    }

    @Override
    public ActivityContext getActivityContext()
    {  
        return currentActivity;
    }


    @Override
    public void onStart()
    {
        super.onStart();
        // A hidden fragment is not counted as resumed when it starts.
        if(!this.isHidden()){
            onFragmentResume();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if(!this.isHidden()){
            onFragmentPause();
        }
    }

    @Override
    public void onStop()
    {
        // Pauses whatever the hidden flag is, before the superclass stops.
        onFragmentPause();
        super.onStop();
    }  
}
