/*
 * Builds fifteen identical placeholder notices with fixed title, content and type text, and passes
 * the list to onSuccess before loadTipicList returns, with no network call and no error path.
 */
package com.ixtalix.poverty.model;

import com.ixtalix.poverty.bean.MTipic;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知的model
 * 
 */
public class TipicModel {

	public void loadTipicList(OnResultListener listener) {
		List<MTipic> mTipics = new ArrayList<MTipic>();
		for (int i = 0; i < 15; i++) {
			MTipic tipic = new MTipic();
			tipic.content = "content";
			tipic.title = "title";
			tipic.type = "type";
			mTipics.add(tipic);
		}
		listener.onSuccess(mTipics);
	}
}
