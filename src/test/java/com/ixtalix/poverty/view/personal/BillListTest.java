/*
 * Robolectric tests of BillList, the yearly income screen. Bookings for user "2003" are made in
 * the Backend, and a session is stored for that user before the activity is built. setUp() waits
 * for the total to show. The tests then read the totals, the month groups and the rows, or switch
 * years through the popup on tv_right.
 */
package com.ixtalix.poverty.view.personal;

import static com.ixtalix.poverty.StandIns.text;
import static com.ixtalix.poverty.StandIns.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.ixtalix.poverty.R;
import com.ixtalix.poverty.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class BillListTest {
    /**
     * The current year, so the booked dates fall in the year the screen opens on.
     */
    private final int year = Calendar.getInstance().get(Calendar.YEAR);
    private Backend backend;
    private BillList activity;

    /** Expert 王强 (helper role) is logged in as the app stores its session, with two months of income this year. */
    @Before
    public void setUp() throws Exception {
        backend = StandIns.backend();
        // Bookings: March 2 for 100 (true), March 20 for 50 (false), July 15 for 200 (true). The
        // total is 350, and 300 of it is flagged true.
        backend.bookIncome("2003", year + "-03-02", 100, true);
        backend.bookIncome("2003", year + "-03-20", 50, false);
        backend.bookIncome("2003", year + "-07-15", 200, true);
        StandIns.session("2003", "王强", 2, 0, 1, null);
        activity = Robolectric.buildActivity(BillList.class).setup().get();
        // The total is empty until the income has loaded.
        waitFor(() -> text(activity, R.id.tv_total).length() > 0);
    }

    @Test
    public void showsThisYearsIncomeByMonth() throws Exception {
        assertEquals("350", text(activity, R.id.tv_total));
        assertEquals("300", text(activity, R.id.tv_aready_sum));
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.expandable_listView);
        // Only months with income get a group, so there are two: July first, then March.
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        View july = list.getExpandableListAdapter().getGroupView(0, false, null, list);
        assertEquals("7月", text(july, R.id.tv_month));
        assertEquals("收益：200元", text(july, R.id.tv_sum));
        View march = list.getExpandableListAdapter().getGroupView(1, true, null, list);
        // Of March's 150, only the 100 booked with true counts as settled.
        assertEquals("已结算：100元", text(march, R.id.tv_aready_sum));
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(1));
        // Child 1 is the March 2 booking, so the later March 20 one comes first at index 0.
        View child = list.getExpandableListAdapter().getChildView(1, 1, true, null, list);
        assertEquals(year + "-03-02", text(child, R.id.tv_time));
        assertEquals("100元", text(child, R.id.tv_income));
        assertEquals("已发放", text(child, R.id.tv_status));
        assertEquals("宜宾市屏山县", text(child, R.id.tv_address));
    }

    @Test
    public void aYearWithoutIncomeSaysSo() throws Exception {
        activity.findViewById(R.id.tv_right).performClick();
        ViewGroup years = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The year popup has four entries; the first one is three years back.
        assertEquals(4, years.getChildCount());
        years.getChildAt(0).performClick();
        // The total switches to "0" once that year's empty answer has arrived.
        waitFor(() -> "0".equals(text(activity, R.id.tv_total)));
        assertEquals(String.valueOf(year - 3), text(activity, R.id.tv_right));
        assertEquals("当前年份没有收益", ShadowToast.getTextOfLatestToast());
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.expandable_listView);
        assertEquals(0, list.getExpandableListAdapter().getGroupCount());
    }
}
