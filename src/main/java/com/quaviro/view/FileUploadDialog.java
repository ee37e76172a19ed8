/*
 * Builds a FileUploadView in initialize and adds it to the dialog full-width, with a 55dp top
 * margin and 15dp side margins. It hands that view and its cancel view out to callers.
 */
package com.quaviro.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import com.prinono.app.DensityUtils;

public class FileUploadDialog extends MaskDialog {
    protected FileUploadView fileUploadView;

    public FileUploadDialog(Context context) {

        super(context);
    }

    /**
     * Reads the field that initialize fills, so it only works after initialize has created
     * fileUploadView.
     */
    public View getCancelView() {
        return fileUploadView.cancelView;

    }

    public FileUploadView getFileUploadView() {
        return fileUploadView;
    }

    @Override
    protected void initialize() {
        super.initialize();

        fileUploadView = new FileUploadView(getContext());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Both margins are given in dp and converted to pixels, so they scale with screen density.
        int topMargin = (int) DensityUtils.toPixels(getContext(), TypedValue.COMPLEX_UNIT_DIP, 55.0F);
        int marginRight = (int) DensityUtils.toPixels(getContext(), TypedValue.COMPLEX_UNIT_DIP, 15.0F);
        // The same 15dp value serves as both left and right margin. The bottom margin stays 0.
        lp.setMargins(marginRight, topMargin, marginRight, 0);
        addView(fileUploadView, lp);
    }
}
