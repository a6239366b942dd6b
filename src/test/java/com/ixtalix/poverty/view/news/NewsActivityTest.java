/*
 * Robolectric tests of the news list and its detail screen, fed by the Backend that
 * StandIns.backend() returns. Each test publishes news through that backend, builds the activity,
 * waits until the adapter or WebView has the loaded data, and then drives clicks and touch drags.
 * The checks cover the started intents, the row texts and the toasts. drag() turns a scripted
 * finger movement into touch events and then draws frames, so that paging and pull-to-refresh
 * complete without a real screen.
 */
package com.ixtalix.poverty.view.news;

import static com.ixtalix.poverty.StandIns.layout;
import static com.ixtalix.poverty.StandIns.text;
import static com.ixtalix.poverty.StandIns.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.ixtalix.poverty.R;
import com.ixtalix.poverty.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {

    /**
     * A finger drag on v from y0 to y1, slow enough not to fling, then 1 s of frames drawn: Robolectric
     * doesn't draw, and the pull-to-refresh spinner only reports the end of its animation when drawn.
     */
    private static void drag(View v, float y0, float y1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves, 100 ms apart, each adding a tenth of the distance: a drag from 400 to 0
            // passes 360, 320 … 0 and ends at t+1000.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, 100, y0 + (y1 - y0) * i / 10, 0));
        }
        // The up comes at t+2000, a full second after the last move, and at the final y, so no
        // movement comes just before the release.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 100, y1, 0));
        // The 480×800 bitmap only gives draw() a target; its pixels are never read.
        Canvas screen = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        for (int i = 0; i <= 20; i++) {
            // Twenty-one frames, 50 ms apart, cover t to t+1000; setting the attach info's drawing
            // time makes each draw see that frame's clock.
            ReflectionHelpers.setField(ReflectionHelpers.getField(v, "mAttachInfo"), "mDrawingTime", t + i * 50);
            v.getRootView().draw(screen);
        }
        // Runs the callbacks that the draws posted to the main thread, such as the refresh
        // listener.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsTheNewsAndOpensOne() throws Exception {
        Backend backend = StandIns.backend();
        // The returned id is what the list row must pass on as the "newsId" extra.
        long id = backend.publishNews("春耕补贴发放", "1", "屏山县", "<p>每亩补贴100元</p>");
        NewsActivity activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // The count includes the loading footer row, so more than one means at least one news row
        // has arrived.
        waitFor(() -> list.getAdapter().getItemCount() > 1);
        // Lays the list out, so getChildAt(0) returns a real row view.
        layout(list);

        // Row 0 is the newest news, which here is the only one just published.
        View first = list.getChildAt(0);
        assertEquals("春耕补贴发放", text(first, R.id.tv_title));
        first.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetail.class.getName(), next.getComponent().getClassName());
        assertEquals(String.valueOf(id), next.getStringExtra("newsId"));

        NewsDetail detail = Robolectric.buildActivity(NewsDetail.class, next).setup().get();
        final WebView page = (WebView) detail.findViewById(R.id.webview);
        // The detail page loads its HTML asynchronously through loadData, so the test polls until
        // data appears.
        waitFor(() -> shadowOf(page).getLastLoadData() != null);
        assertEquals("<p>每亩补贴100元</p>", shadowOf(page).getLastLoadData().data);
        assertEquals("新闻详情", text(detail, R.id.title_text));
    }

    @Test
    public void scrollingToTheEndLoadsMoreAndPullingDownReloads() throws Exception {
        Backend backend = StandIns.backend();
        // Seventeen news are published and 新闻17 is the newest, so it must head the list.
        for (int i = 1; i <= 17; i++) {
            backend.publishNews("新闻" + i, "1", "屏山县", "<p>" + i + "</p>");
        }
        NewsActivity activity = Robolectric.buildActivity(NewsActivity.class).setup().visible().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // 16 rows is one full page plus the loading footer.
        waitFor(() -> list.getAdapter().getItemCount() == 16);
        assertEquals("新闻17", text(list.getChildAt(0), R.id.tv_title));

        LinearLayoutManager rows = (LinearLayoutManager) list.getLayoutManager();
        // Dragging up until position 15, the footer, comes into view triggers the next page.
        while (rows.findLastVisibleItemPosition() < 15) {
            drag(list, 400, 0);
        }
        // page 2 holds the last 5 of the 20, and with a short page the loading footer goes
        waitFor(() -> list.getAdapter().getItemCount() == 20);

        // Published after both pages are loaded, so it can appear only through a reload.
        backend.publishNews("新闻18", "1", "屏山县", "<p>18</p>");
        // The list is dragged back to the top first, because the pull on the refresh layout only
        // reloads when the list can no longer scroll up.
        while (list.canScrollVertically(-1)) {
            drag(list, 0, 400);
        }
        // A 400 px pull from y 50 to 450 on the refresh layout.
        drag(activity.findViewById(R.id.swipe_refresh), 50, 450);
        // page 1 again, in place of the 20 rows, and the footer is back for loading more
        waitFor(() -> list.getAdapter().getItemCount() == 16);
        assertEquals("新闻18", text(list.getChildAt(0), R.id.tv_title));
    }

    @Test
    public void aNewsThatIsGoneSaysSo() throws Exception {
        // The backend is set up, but nothing is published, so id 999 matches no news.
        StandIns.backend();
        Intent intent = new Intent().putExtra("newsId", "999");
        Robolectric.buildActivity(NewsDetail.class, intent).setup();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("新闻不存在", ShadowToast.getTextOfLatestToast());
    }
}
