/*
 * Drives TriageList as a county platform account against Backend. The tests cover forwarding a
 * waiting request upward, appointing an expert through ExpertList, rejecting and then confirming a
 * case an expert closed, and a city platform sending a phone need back. setUp adds a request
 * without an expert through AskModel, has the expert close seeded consultation 3, stores the
 * county session and opens the list. Answers arrive asynchronously, so each step waits on rows
 * that row() finds by title. Consultation states change in Backend as the tests act, so the same
 * titles move between tabs and between accounts.
 */
package com.ixtalix.poverty.view.personal;

import static com.ixtalix.poverty.StandIns.text;
import static com.ixtalix.poverty.StandIns.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtalix.poverty.R;
import com.ixtalix.poverty.StandIns;
import com.ixtalix.poverty.model.AskModel;
import com.ixtalix.poverty.model.OnResultListener;
import com.ixtalix.poverty.view.expert.ExpertList;
import com.pelvafen.volley.RequestManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class TriageListTest {
    private Backend backend;
    private ActivityController<TriageList> controller;
    private TriageList activity;
    /**
     * Listener for AskModel calls whose results are not checked. The tests wait on Backend's
     * consultation ids instead.
     */
    private final OnResultListener ignored = new OnResultListener() {
        @Override
        public void onSuccess(Object result) {
        }

        @Override
        public void onError(String error) {
        }
    };

    /**
     * The county platform (屏山县) is logged in as the app stores its session. Besides the seeded
     * requests, a farmer asks without an expert (waiting for the county) and an expert closes a
     * case (waiting for the platform's confirmation).
     */
    @Before
    public void setUp() throws Exception {
        backend = StandIns.backend();
        // The highest consultation id is read before asking. Once it grows, Backend has stored the
        // request, since the listener reports nothing.
        final long before = backend.lastConsultationId();
        // In the app a request from the main thread always comes first and binds RequestManager's
        // handler to the main looper; asking posts from a worker thread.
        Class.forName(RequestManager.class.getName());
        new AskModel().submitNoExperts("种植业", "水稻秧苗发黄", "秧苗叶尖发黄。", "501", "3001",
                new ArrayList<String>(), "8亩", null, null, ignored);
        waitFor(() -> backend.lastConsultationId() > before);
        // In Backend this sets consultation 3 to status -3, which lists it on the confirmation tab
        // of a platform in its area.
        backend.expertFinish(3);
        StandIns.session("1001", "屏山县平台", 3, 12, 1, null);
        // 管理 passes the count of NoexpcousultApi: 2 waiting + 1 to confirm
        controller = Robolectric.buildActivity(TriageList.class, new Intent().putExtra("number", 3)).setup();
        activity = controller.get();
    }

    @Test
    public void forwardsOneRequestAndSendsAnExpertToTheOther() throws Exception {
        // The waiting tab holds the new request and 茶园冬季管理, so tv_sum reads 2. tv_other_sum counts
        // the one case waiting for confirmation.
        waitFor(() -> row("水稻秧苗发黄") != null && row("茶园冬季管理") != null);
        assertEquals("2", text(activity, R.id.tv_sum));
        assertEquals("1", text(activity, R.id.tv_other_sum));

        // Forwarding raises the request's status in Backend from 2 to 3. It therefore leaves the
        // county's waiting tab, and the count drops to 1.
        row("茶园冬季管理").findViewById(R.id.btn_cannot_solve).performClick();
        waitFor(() -> "已转发上级平台".equals(ShadowToast.getTextOfLatestToast()) && row("茶园冬季管理") == null);
        assertEquals("1", text(activity, R.id.tv_sum));

        row("水稻秧苗发黄").findViewById(R.id.btn_choose_expert).performClick();
        // The ExpertList intent is captured and replayed into an activity built by hand, because
        // Robolectric does not start it.
        Intent choose = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExpertList.class.getName(), choose.getComponent().getClassName());
        assertEquals(2, choose.getIntExtra("type", -1));
        final ExpertList experts = Robolectric.buildActivity(ExpertList.class, choose).setup().get();
        final RecyclerView expertRows = (RecyclerView) experts.findViewById(R.id.recycler_view);
        waitFor(() -> StandIns.row(expertRows, R.id.tv_name, "王强") != null);
        StandIns.row(expertRows, R.id.tv_name, "王强").performClick();
        // The appoint dialog is the latest one shown. button_local asks for on-site service, which
        // Backend stores as is_local, and the handled row later shows it through tv_is_local.
        View appoint = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("是否派遣王强专家进行现场服务?", text(appoint, R.id.tv_content));
        appoint.findViewById(R.id.button_local).performClick();
        appoint.findViewById(R.id.button_ok).performClick();
        // ExpertList closes once Backend has accepted the appointment, after which its success
        // toast is checked.
        waitFor(experts::isFinishing);
        assertEquals("指派成功", ShadowToast.getTextOfLatestToast());

        // The list is paused and resumed as when coming back from ExpertList, before switching to
        // the handled tab.
        controller.pause().resume();
        activity.findViewById(R.id.ll_over).performClick();
        // Both requests show on the handled tab because Backend adds the county account to
        // handled_by when it forwards or appoints. The forwarded one now waits for the city.
        waitFor(() -> row("水稻秧苗发黄") != null && row("茶园冬季管理") != null);
        View sent = row("水稻秧苗发黄");
        assertEquals("待专家回复", text(sent, R.id.status_str));
        assertEquals("已指派专家", text(sent, R.id.tv_action));
        assertEquals(View.VISIBLE, sent.findViewById(R.id.tv_is_local).getVisibility());
        assertEquals("待市平台处理", text(row("茶园冬季管理"), R.id.status_str));

        sent.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(TriageListDetail.class.getName(), open.getComponent().getClassName());
        TriageListDetail detail = Robolectric.buildActivity(TriageListDetail.class, open).setup().get();
        final TextView expert = (TextView) detail.findViewById(R.id.tv_expert_name);
        // TriageListDetail shows the appointed expert's name only after its own request returns,
        // hence the wait.
        waitFor(() -> "专家：王强".equals(expert.getText().toString()));
        assertEquals(View.VISIBLE, expert.getVisibility());
        assertEquals("水稻秧苗发黄", text(detail, R.id.tv_title));
    }

    @Test
    public void aCaseToConfirmIsRejectedOnlyWithAReasonAndConfirmedOnceClosedAgain() throws Exception {
        // The case closed in setUp waits on this tab. Here btn_cannot_solve confirms the case and
        // btn_choose_expert rejects it.
        activity.findViewById(R.id.ll_other).performClick();
        waitFor(() -> row("柑橘幼苗怎么施肥") != null);
        assertEquals("确认", text(row("柑橘幼苗怎么施肥"), R.id.btn_cannot_solve));

        row("柑橘幼苗怎么施肥").findViewById(R.id.btn_choose_expert).performClick();
        // Backend's reject accepts a missing reason, so this toast comes from the app's own check
        // of the empty field.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "请输入驳回原因".equals(ShadowToast.getTextOfLatestToast()));

        row("柑橘幼苗怎么施肥").findViewById(R.id.btn_choose_expert).performClick();
        AlertDialog reason = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(reason).getView()).setText("请补充施肥后的照片");
        // Rejecting a case at -3 puts it back to 6 in Backend and adds the reason to its thread.
        // The row therefore leaves the confirmation tab.
        reason.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "已驳回".equals(ShadowToast.getTextOfLatestToast()) && row("柑橘幼苗怎么施肥") == null);

        // The expert closes the case again, which puts it back at -3 and on the confirmation tab.
        backend.expertFinish(3);
        activity.findViewById(R.id.ll_other).performClick();
        waitFor(() -> row("柑橘幼苗怎么施肥") != null);
        // Confirming sets status 7 in Backend and records this account in handled_by, which is why
        // the case then shows on the handled tab.
        row("柑橘幼苗怎么施肥").findViewById(R.id.btn_cannot_solve).performClick();
        waitFor(() -> "已确认".equals(ShadowToast.getTextOfLatestToast()) && row("柑橘幼苗怎么施肥") == null);

        activity.findViewById(R.id.ll_over).performClick();
        waitFor(() -> row("柑橘幼苗怎么施肥") != null);
        assertEquals("交流结束", text(row("柑橘幼苗怎么施肥"), R.id.status_str));
        // The request from setUp is still waiting and this account never handled it, so it is
        // absent from the handled tab.
        assertNull(row("水稻秧苗发黄"));
    }

    /** A need by phone and an online ask, forwarded by the county: 宜宾市's platform can send the call back, and the other row keeps its own buttons. */
    @Test
    public void theCityPlatformSendsANeedByPhoneBackButNotAnOnlineAsk() throws Exception {
        // The phone need is waited for by consultation id, as in setUp. The list is then paused
        // and resumed so it loads the new row.
        final long before = backend.lastConsultationId();
        new AskModel().addTelConsult(null, "502", "养殖业", "生猪咳嗽", "30头", ignored);
        waitFor(() -> backend.lastConsultationId() > before);
        controller.pause().resume();
        for (String title : new String[]{"生猪咳嗽", "茶园冬季管理"}) {
            waitFor(() -> row(title) != null);
            row(title).findViewById(R.id.btn_cannot_solve).performClick();
            // The toast is reset after each forward so that the next wait cannot end on the
            // previous 已转发上级平台.
            waitFor(() -> "已转发上级平台".equals(ShadowToast.getTextOfLatestToast()) && row(title) == null);
            ShadowToast.reset();
        }

        StandIns.session("1002", "宜宾市平台", 3, 10, 1, null);
        // The city account opens a fresh list, and row() follows this field from now on. The
        // number passed matches the two forwarded requests.
        activity = Robolectric.buildActivity(TriageList.class, new Intent().putExtra("number", 2)).setup().get();
        waitFor(() -> row("生猪咳嗽") != null && row("茶园冬季管理") != null);
        // At city level the phone need offers no forward button, only btn_back.
        assertEquals(View.GONE, row("生猪咳嗽").findViewById(R.id.btn_cannot_solve).getVisibility());
        row("生猪咳嗽").findViewById(R.id.btn_back).performClick();
        AlertDialog reason = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(reason).getView()).setText("请县平台回电");
        // Sending back from status 3 lowers it to 2 in Backend, which returns the need to the
        // county's waiting tab and removes it from the city's list.
        reason.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "已退回".equals(ShadowToast.getTextOfLatestToast()) && row("生猪咳嗽") == null);
        // The online ask keeps its forward button and shows no send-back, so the choice of buttons
        // is made per row, not per screen.
        assertEquals(View.GONE, row("茶园冬季管理").findViewById(R.id.btn_back).getVisibility());
        assertEquals(View.VISIBLE, row("茶园冬季管理").findViewById(R.id.btn_cannot_solve).getVisibility());
    }

    /**
     * Returns the row whose tv_title reads title in the list of the activity currently held in the
     * field, or null while there is none.
     */
    private View row(String title) {
        return StandIns.row((RecyclerView) activity.findViewById(R.id.recycler_view), R.id.tv_title, title);
    }
}
