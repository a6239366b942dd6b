/*
 * Same list and click behaviour as MySimpleAdapter, but rows come from item_simple_right instead
 * of the default layout.
 */
package com.ixtalix.poverty.adapter;

import com.ixtalix.poverty.R;
import com.ixtalix.poverty.bean.MSimple;

import java.util.List;

/**
 * 右侧名称列表(如企业名称),行为同MySimpleAdapter,行布局为白底
 */
public class MySimpleRightAdapter extends MySimpleAdapter {
    public MySimpleRightAdapter(List<MSimple> mList) {
        super(mList, R.layout.item_simple_right);
    }
}
