/*
 * Robolectric tests of MainLoanActivity against the Backend from StandIns. Loans published to the
 * Backend are read back by building each row through the adapter's getView, and the city and
 * county pickers are driven through their popup windows. banks() and pickFirst() are the shared
 * helpers; one test stops the Backend to reach the error path and restarts it before returning.
 */
package com.ixtalix.poverty.view.loan;

import static com.ixtalix.poverty.StandIns.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.ixtalix.poverty.R;
import com.ixtalix.poverty.StandIns;
import com.ixtalix.poverty.view.personal.AppSearchPeople;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class MainLoanActivityTest {

    /** 宜宾市 → 屏山县 (the first entry of each picker) lists that county's products only; a product's button leads to 申请贷款. */
    @Test
    public void listsTheProductsOfThePickedCountyAndLeadsToAnApplication() throws Exception {
        Backend backend = StandIns.backend();
        backend.publishLoan("511529000000", "屏山县邮储银行", "茶园贷", "茶农专享");
        // The two loans belong to different areas; the unfiltered list shows both, so waiting for
        // the second bank proves the first load has finished.
        backend.publishLoan("510521000000", "泸县邮储银行", "养殖贷", "养殖户专享");
        MainLoanActivity activity = Robolectric.buildActivity(MainLoanActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listview);
        waitFor(() -> banks(list).contains("泸县邮储银行"));

        activity.findViewById(R.id.ll_city).performClick();
        pickFirst();
        assertEquals("宜宾市", ((TextView) activity.findViewById(R.id.tv_city)).getText().toString());
        activity.findViewById(R.id.ll_county).performClick();
        pickFirst();
        // After the county is picked, the other area's bank must leave the list, and exactly three
        // banks remain in this order.
        waitFor(() -> !banks(list).contains("泸县邮储银行"));
        assertEquals("[屏山县农村信用社, 农业银行屏山支行, 屏山县邮储银行]", banks(list).toString());

        // Row 2 is built afresh by getView; its button starts AppSearchPeople.
        list.getAdapter().getView(2, null, list).findViewById(R.id.btnToLoan).performClick();
        assertEquals(AppSearchPeople.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theCountyWantsACityFirst() throws Exception {
        MainLoanActivity activity = Robolectric.buildActivity(MainLoanActivity.class).setup().get();
        // No city is chosen yet, so the county picker only toasts.
        activity.findViewById(R.id.ll_county).performClick();
        assertEquals("请先选择所在市州", ShadowToast.getTextOfLatestToast());
    }

    /** With the stand-in unreachable, the city list's failure is said and its dialog closed. */
    @Test
    public void aFailedCityListSaysSoAndFreesTheScreen() throws Exception {
        Backend backend = StandIns.backend();
        MainLoanActivity activity = Robolectric.buildActivity(MainLoanActivity.class).setup().get();
        // Lets the startup requests finish before stopping, so only the city request meets the
        // stopped Backend.
        StandIns.waitForAnswers();
        backend.stop();
        // Resets toasts so an earlier toast cannot satisfy the wait.
        ShadowToast.reset();
        activity.findViewById(R.id.ll_city).performClick();
        waitFor(() -> "内部服务器错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        StandIns.backend(); // up again for the tests after
    }

    /** Waits for the picker filled from getNextAreaApi and confirms its first entry. */
    private static void pickFirst() throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // The popup is filled from a request, so this waits until it is showing before tapping
        // btn_over to confirm the first entry.
        waitFor(() -> app.getLatestPopupWindow() != null && app.getLatestPopupWindow().isShowing());
        app.getLatestPopupWindow().getContentView().findViewById(R.id.btn_over).performClick();
    }

    private static List<String> banks(ListView list) {
        // Each row comes from getView with a null convertView, so text is read even for rows not
        // laid out on screen.
        List<String> l = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            l.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.bankName)).getText().toString());
        return l;
    }
}
