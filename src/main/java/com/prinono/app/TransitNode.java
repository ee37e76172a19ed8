/*
 * Declares what a node must provide: its pipeline category, readiness, item and favourite fragment
 * lists, lookup by item id, and a group-and-item selection.
 */
package com.prinono.app;

import java.util.ArrayList;

public abstract class TransitNode {
    public interface Callback {
        void onComplete();
    }

    public abstract Pipeline getCategory();

    public abstract boolean isReady();

    public abstract ArrayList<AbstractFragment> getItems();

    public abstract ArrayList<AbstractFragment> getFavorites();

    public abstract AbstractFragment findItem(String itemId);

    public abstract void setSelection(int selectedGroupIndex, int selectedItemIndex);
}
