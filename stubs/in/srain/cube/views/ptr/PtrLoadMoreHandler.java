/*
 * Stand-in for the load-more half of the ultra pull-to-refresh fork's handler: a handler that also
 * loads more when the content is pulled up from its end (PtrFrameLayout mode BOTH).
 */
package in.srain.cube.views.ptr;

import android.view.View;

public interface PtrLoadMoreHandler extends PtrHandler {

    boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer);

    void onLoadMoreBegin(PtrFrameLayout frame);
}
