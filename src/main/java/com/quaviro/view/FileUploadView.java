/*
 * Shows an upload's progress as a percentage label, a bar that fills a track, and a status line,
 * all inflated from a layout. Callers drive it through change, which sets the percentage and bar
 * first and then the text. cancelView is public, and it is the view FileUploadDialog returns from
 * getCancelView.
 */
package com.quaviro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prinono.app.AppResources;

public class FileUploadView extends FrameLayout {
    protected TextView doingTextView;
    protected View progressBarMaxView;
    protected View progressBarView;
    protected TextView progressTextView;
    public View cancelView;

    public FileUploadView(Context context) {
        super(context);
        initialize();
    }

    public FileUploadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public FileUploadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    private void setDoingText(String doing) {
        this.doingTextView.setText(doing);
    }

    /**
     * The bar width is the track's current width times progress/100. For example, progress 40 on a
     * 300px track gives 120px. getWidth is 0 until the track has been laid out, so calls made
     * before layout leave the bar at zero width.
     */
    private void setProgress(int progress) {
        this.progressTextView.setText(progress + "%");
        ViewGroup.LayoutParams lp = this.progressBarView.getLayoutParams();
        lp.width = (int) (this.progressBarMaxView.getWidth() * (progress == 0 ? (double) 0
                : ((double) progress / 100)));
        this.progressBarView.setLayoutParams(lp);
    }

    public void change(int progress, String doing) {
        setProgress(progress);
        setDoingText(doing);
    }

    /**
     * Inflates with this as the root, so the layout's views become children of this frame. That is
     * why the findViewById calls below can reach them.
     */
    protected void initialize() {
        LayoutInflater service = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        service.inflate(AppResources.LayoutResources.file_upload_view, this);
        doingTextView = (TextView) findViewById(AppResources.ViewIds.doing_text_view);
        progressBarMaxView = findViewById(AppResources.ViewIds.progress_bar_max_view);
        progressBarView = findViewById(AppResources.ViewIds.progress_bar_view);
        progressTextView = (TextView) findViewById(AppResources.ViewIds.progress_text_view);
        cancelView=findViewById(AppResources.ViewIds.cancel_view);

    }
}
