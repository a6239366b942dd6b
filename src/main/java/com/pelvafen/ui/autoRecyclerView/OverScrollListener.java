/*
 * Callback taking a vertical over-scroll amount y.
 */
package com.pelvafen.ui.autoRecyclerView;

public interface OverScrollListener {
    void overScrollBy(int y);
}
