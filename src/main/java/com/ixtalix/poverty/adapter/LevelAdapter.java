/*
 * Reuses MySimpleAdapter's name list and click handling and only swaps the row layout to
 * item_level.
 */
package com.ixtalix.poverty.adapter;

import com.ixtalix.poverty.R;
import com.ixtalix.poverty.bean.MSimple;

import java.util.List;

/**
 * 领域选择,行为同MySimpleAdapter,每格是名为button的TextView
 */
public class LevelAdapter extends MySimpleAdapter {
    public LevelAdapter(List<MSimple> mList) {
        super(mList, R.layout.item_level);
    }
}
