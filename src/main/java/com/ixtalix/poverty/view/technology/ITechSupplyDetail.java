/*
 * Callbacks through which a detail screen receives a loaded technology record or an error.
 */
package com.ixtalix.poverty.view.technology;

import com.ixtalix.poverty.bean.MTechnologySupply;

/**
 * 技术详情的view层
 */
public interface ITechSupplyDetail {
    void loadDetail(MTechnologySupply supply);
    void onError(String msg);
}
