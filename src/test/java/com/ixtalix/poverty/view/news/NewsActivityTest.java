package com.ixtalix.poverty.view.news;

import static com.ixtalix.poverty.StandIns.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixtalix.poverty.R;
import com.ixtalix.poverty.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {

    @Test
    public void listsTheNewsAndOpensOne() throws Exception {
        Backend backend = StandIns.backend();
        long id = backend.publishNews("春耕补贴发放", "1", "屏山县", "<p>每亩补贴100元</p>");
        NewsActivity activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() > 1);
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);

        View first = list.getChildAt(0);
        assertEquals("春耕补贴发放", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        first.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetail.class.getName(), next.getComponent().getClassName());
        assertEquals(String.valueOf(id), next.getStringExtra("newsId"));
    }
}
