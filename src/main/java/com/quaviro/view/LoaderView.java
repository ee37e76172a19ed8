/*
 * Shows a loader's state by making one view of an inflated layout visible at a time: the loading
 * view, the reload, complete, empty or end text, or the arrow row. setStatus records the status,
 * sets every view's visibility for that case and, when a hint is given, puts it in that state's
 * text. The two arrow states also turn the arrow 180 degrees, and arrowStatus remembers the last
 * direction so the same direction twice does not replay the turn.
 */
package com.quaviro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinono.app.AppResources;

/**
 * Describe:加载器类
 */
public class LoaderView extends RelativeLayout {
    /**
     * LOAD_FIRST, LOAD_MORE and Status have no branch in setStatus, so setting them only records
     * the value and leaves the views as they were.
     */
    public enum Status {
        NORMAL, LOADING, RELOAD, COMPLETE, ARROW_DOWN, ARROW_UP, EMPTY, END, LOAD_FIRST, LOAD_MORE, Status
    }

    public TextView arrowTextView;
    public  TextView completeView;
    public View arrowLayout;
    public View arrowView;
    public  TextView emptyView;
    public  TextView endView;
    public View loadingView;
    public  TextView loadingTextView;
    public  TextView reloadView;
    /**
     * Last direction the arrow was turned to, and it survives other statuses. It starts as
     * ARROW_DOWN, so a first ARROW_DOWN does not animate. After ARROW_UP, then LOADING, then
     * ARROW_UP again, no turn runs and the arrow keeps its held -180 angle.
     */
    protected Status arrowStatus = Status.ARROW_DOWN;
    protected Status status = Status.NORMAL;


    public LoaderView(Context context) {
        super(context);
        initialize();
    }

    public LoaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public LoaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    public Status getStatus() {
        return this.status;
    }

    /**
     * The literal "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE. Inflating
     * into this is what lets the findViewById lookups below find the views.
     */
    protected void initialize() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService("layout_inflater");
        inflater.inflate(AppResources.LayoutResources.loader, this);
        this.loadingView = findViewById(AppResources.ViewIds.loading_view);
        this.loadingTextView = (TextView) findViewById(AppResources.ViewIds.loading_text_view);
        this.reloadView = ((TextView) findViewById(AppResources.ViewIds.reload_view));
        this.completeView = ((TextView) findViewById(AppResources.ViewIds.complete_view));
        this.arrowLayout = findViewById(AppResources.ViewIds.arrow_layout);
        this.arrowView = findViewById(AppResources.ViewIds.arrow_view);
        this.arrowTextView = ((TextView) findViewById(AppResources.ViewIds.arrow_text_view));
        this.emptyView = ((TextView) findViewById(AppResources.ViewIds.empty_view));
        this.endView = ((TextView) findViewById(AppResources.ViewIds.end_view));
    }

    /**
     * A null hint keeps each view's current text.
     */
    public void setStatus(Status status) {
        setStatus(status, null);
    }

    /**
     * Every handled case sets all six views, so only the current state's view shows and nothing
     * from an earlier state stays visible. INVISIBLE keeps each hidden view's space in the layout.
     */
    public void setStatus(Status status, String hint) {
        this.status = status;
        switch (status) {
            case NORMAL:
                this.loadingView.setVisibility(View.INVISIBLE);
                this.reloadView.setVisibility(View.INVISIBLE);
                this.completeView.setVisibility(View.INVISIBLE);
                this.emptyView.setVisibility(View.INVISIBLE);
                this.endView.setVisibility(View.INVISIBLE);
                this.arrowLayout.setVisibility(View.INVISIBLE);
                break;
            case LOADING:
                this.loadingView.setVisibility(View.VISIBLE);
                this.reloadView.setVisibility(View.INVISIBLE);
                this.completeView.setVisibility(View.INVISIBLE);
                this.emptyView.setVisibility(View.INVISIBLE);
                this.endView.setVisibility(View.INVISIBLE);
                this.arrowLayout.setVisibility(View.INVISIBLE);
                // The loading hint goes into loadingTextView, not into loadingView itself.
                if (hint != null) {
                    this.loadingTextView.setText(hint);
                }
                break;
            case RELOAD:
                this.loadingView.setVisibility(View.INVISIBLE);
                this.reloadView.setVisibility(View.VISIBLE);
                this.completeView.setVisibility(View.INVISIBLE);
                this.emptyView.setVisibility(View.INVISIBLE);
                this.endView.setVisibility(View.INVISIBLE);
                this.arrowLayout.setVisibility(View.INVISIBLE);
                if (hint != null) {
                    this.reloadView.setText(hint);
                }
                break;
            case COMPLETE:
                this.loadingView.setVisibility(View.INVISIBLE);
                this.reloadView.setVisibility(View.INVISIBLE);
                this.completeView.setVisibility(View.VISIBLE);
                this.emptyView.setVisibility(View.INVISIBLE);
                this.endView.setVisibility(View.INVISIBLE);
                this.arrowLayout.setVisibility(View.INVISIBLE);
                if (hint != null) {
                    this.completeView.setText(hint);
                }
                break;
            case ARROW_DOWN:
                this.loadingView.setVisibility(View.INVISIBLE);
                this.reloadView.setVisibility(View.INVISIBLE);
                this.completeView.setVisibility(View.INVISIBLE);
                this.emptyView.setVisibility(View.INVISIBLE);
                this.endView.setVisibility(View.INVISIBLE);
                this.arrowLayout.setVisibility(View.VISIBLE);
                if (hint != null) {
                    this.arrowTextView.setText(hint);
                }
                // Animates only when the direction changes, so repeated ARROW_DOWN calls do not
                // restart the turn.
                if (status != this.arrowStatus) {
                    this.arrowStatus = status;
                    // Clears the held ARROW_UP angle so this turn starts cleanly from its own
                    // from-angle of -180.
                    this.arrowView.clearAnimation();
                    // Type 1 is Animation.RELATIVE_TO_SELF, so the arrow turns about its own
                    // centre. It turns back to the starting angle, which shows the arrow down.
                    RotateAnimation rotateDownAnimation = new RotateAnimation(-180.0F, 0.0F, 1, 0.5F, 1, 0.5F);
                    rotateDownAnimation.setDuration(150L);
                    rotateDownAnimation.setFillAfter(true);
                    this.arrowView.startAnimation(rotateDownAnimation);
                }
                break;
            case ARROW_UP:
                this.loadingView.setVisibility(View.INVISIBLE);
                this.reloadView.setVisibility(View.INVISIBLE);
                this.completeView.setVisibility(View.INVISIBLE);
                this.emptyView.setVisibility(View.INVISIBLE);
                this.endView.setVisibility(View.INVISIBLE);
                this.arrowLayout.setVisibility(View.VISIBLE);
                if (hint != null) {
                    this.arrowTextView.setText(hint);
                }
                // Animates only when the direction changes, so repeated ARROW_UP calls do not
                // restart the turn.
                if (status != this.arrowStatus) {
                    this.arrowStatus = status;
                    this.arrowView.clearAnimation();
                    // fillAfter keeps it at -180, pointing up, until ARROW_DOWN turns it back.
                    RotateAnimation rotateUpAnimation = new RotateAnimation(0.0F, -180.0F, 1, 0.5F, 1, 0.5F);
                    rotateUpAnimation.setDuration(150L);
                    rotateUpAnimation.setFillAfter(true);
                    this.arrowView.startAnimation(rotateUpAnimation);
                }
                break;
            case EMPTY:
                this.loadingView.setVisibility(View.INVISIBLE);
                this.reloadView.setVisibility(View.INVISIBLE);
                this.completeView.setVisibility(View.INVISIBLE);
                this.emptyView.setVisibility(View.VISIBLE);
                this.endView.setVisibility(View.INVISIBLE);
                this.arrowLayout.setVisibility(View.INVISIBLE);
                if (hint != null) {
                    this.emptyView.setText(hint);
                }
                break;
            case END:
                this.loadingView.setVisibility(View.INVISIBLE);
                this.reloadView.setVisibility(View.INVISIBLE);
                this.completeView.setVisibility(View.INVISIBLE);
                this.emptyView.setVisibility(View.INVISIBLE);
                this.endView.setVisibility(View.VISIBLE);
                this.arrowLayout.setVisibility(View.INVISIBLE);
                if (hint != null) {
                    this.endView.setText(hint);
                }
                break;
        }
    }
}
