/*
 * Callbacks passing a page of news, one news item's detail, or an error message.
 */
package com.ixtalix.poverty.view.fragment;

import com.ixtalix.poverty.bean.MNews;

import java.util.List;

public interface INewsView {
    void loadNews(List<MNews> list, int page);

    void loadError(String result);

    void loadDetail(MNews news);
}
