/*
 * Callback for search results: one error path plus one method per result category, each receiving
 * rows as lists of string-keyed maps.
 */
package com.ixtalix.poverty.common;

import java.util.List;
import java.util.Map;

public interface ISearch {
    void onError(String error);
    void searchPoverty(List<Map<String, String>> listData);
    void searchExpert(List<Map<String, String>> listData);
    void searchTech(List<Map<String, String>> listData);
    void searchIndustries(List<Map<String, String>> listData);
}
