/*
 * Callback shared by list adapters that receives only the tapped row's view.
 */
package com.ixtalix.poverty.adapter;

import android.view.View;

public interface IOnItemClickListener {
    public void onItemClick(View view);
}
