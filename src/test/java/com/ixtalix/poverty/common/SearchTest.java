/*
 * Tests the search history of Search: opening it with an int type extra shows that type's saved
 * rows, searching fills the list from the backend, and tapping a result saves it. rows(type)
 * builds a fresh Search on each call, so a later call shows what the history database kept.
 */
package com.ixtalix.poverty.common;

import static com.ixtalix.poverty.StandIns.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.ixtalix.poverty.R;
import com.ixtalix.poverty.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    static ListView rows(int type) {
        Search search = Robolectric.buildActivity(Search.class, new Intent().putExtra("type", type)).setup().get();
        return (ListView) search.findViewById(R.id.list_view);
    }

    @Test
    public void historyKeepsEachTappedRowOnceForItsKindUntilCleared() throws Exception {
        StandIns.backend();
        final ListView found = rows(4);
        // The history database outlives a test: start from none.
        found.getRootView().findViewById(R.id.tv_clear).performClick();
        found.getRootView().findViewById(R.id.btn_search).performClick();
        // Results arrive asynchronously; for type 4 the backend gives three rows.
        waitFor(() -> found.getAdapter().getCount() == 3);
        found.performItemClick(null, 1, 1);
        // A second tap on the same row must not add a second history entry.
        found.performItemClick(null, 1, 1);

        ListView history = rows(4);
        assertEquals(1, history.getAdapter().getCount());
        assertEquals("李秀英", ((Map<?, ?>) history.getAdapter().getItem(0)).get("name"));
        // History is kept per type, so type 3 shows none of type 4's rows.
        assertEquals(0, rows(3).getAdapter().getCount());
        history.getRootView().findViewById(R.id.tv_clear).performClick();
        // Clearing hides the clear link together with the rows.
        assertEquals(View.GONE, history.getRootView().findViewById(R.id.tv_clear).getVisibility());
        assertEquals(0, rows(4).getAdapter().getCount());
    }
}
