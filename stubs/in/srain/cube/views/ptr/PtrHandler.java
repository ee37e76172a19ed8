/*
 * Stand-in for in.srain.cube.views.ptr.PtrHandler of the ultra pull-to-refresh library (its load-more
 * fork is not served): what a PtrFrameLayout asks of the screen.
 */
package in.srain.cube.views.ptr;

import android.view.View;

public interface PtrHandler {

    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    void onRefreshBegin(PtrFrameLayout frame);
}
