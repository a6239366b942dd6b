/*
 * Robolectric tests of the loan application flow: the ID card search, the application form, the
 * member sub-form and the credit result screen. Households are registered in the Backend from
 * StandIns. A search on an ID card starts the form with the household's data. Because each
 * activity is built separately, intents and results are passed between them by hand through the
 * shadows. fillEmpty() answers every tagged input that is still blank, so a test only sets the
 * values it checks.
 */
package com.ixtalix.poverty.view.personal;

import static com.ixtalix.poverty.StandIns.row;
import static com.ixtalix.poverty.StandIns.text;
import static com.ixtalix.poverty.StandIns.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtalix.poverty.R;
import com.ixtalix.poverty.StandIns;
import com.ixtalix.poverty.bean.MyLeadPoorFamilies;
import com.pelvafen.comment.other.NativeImageLoader;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class AppSearchPeopleTest {
    /**
     * Two ID card numbers used to register and search households; only A is carried through a
     * whole application.
     */
    private static final String A = "511529198503120037", B = "511529199007080026";

    /** Household A is found by its ID card, applies with a member and a photo, gets its assessment, and finds it again in the list. */
    @Test
    public void appliesForAHouseholdAndSeesItsCreditResult() throws Exception {
        Backend backend = StandIns.backend();
        // Both households are registered, but only A applies; B stays in the list with no
        // assessment.
        backend.registerHousehold(A, "张三", "13600000021", 20000, 2);
        backend.registerHousehold(B, "李四", "13600000022", 8000, 4);
        AppSearchPeople search = Robolectric.buildActivity(AppSearchPeople.class).setup().get();
        Apploan form = Robolectric.buildActivity(Apploan.class, find(search, A)).setup().get();
        assertEquals("张三", text(form, R.id.et_name));
        assertEquals("男", text(form, R.id.et_sex));
        assertEquals("1985-03-12", text(form, R.id.et_date));
        // Fills the three form sections first; the amount and insurance values set next then
        // overwrite their "1".
        fillEmpty(form.findViewById(R.id.ll_info));
        fillEmpty(form.findViewById(R.id.ll_industry));
        fillEmpty(form.findViewById(R.id.ll_plan));
        ((TextView) form.findViewById(R.id.et_amount)).setText("30000");
        ((TextView) form.findViewById(R.id.et_industryInsurance)).setText("2000");

        // Adding a member opens ApploanRelationship for a result; the test builds that screen from
        // the captured intent.
        form.findViewById(R.id.tv_add_member).performClick();
        Intent toMember = shadowOf(form).getNextStartedActivity();
        ApploanRelationship member = Robolectric.buildActivity(ApploanRelationship.class, toMember).setup().get();
        int[] fields = {R.id.et_name, R.id.et_relationship, R.id.et_age, R.id.et_healthy, R.id.et_idcard, R.id.et_job, R.id.et_phone};
        String[] values = {"张小三", "子", "12", "健康", "511529201203150011", "学生", "13600000023"};
        for (int i = 0; i < fields.length; i++) ((EditText) member.findViewById(fields[i])).setText(values[i]);
        member.findViewById(R.id.btn_submit).performClick();
        // Hands the member screen's result back to the form by hand, since separately built
        // activities are not linked.
        shadowOf(form).receiveResult(toMember, shadowOf(member).getResultCode(), shadowOf(member).getResultIntent());
        assertEquals("张小三", text(((LinearLayout) form.findViewById(R.id.ll_member)).getChildAt(0), R.id.tv_name));

        // A 64×48 black PNG written to a temp file stands for the photo taken in the field.
        File photo = File.createTempFile("field", ".png");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", photo);
        NativeImageLoader.mSelectList.clear(); // the picker's 完成 leaves just the chosen photo
        NativeImageLoader.mSelectList.add(photo.getPath());
        // Submitting with one selected photo opens ApploanResult; next() waits for that intent.
        form.findViewById(R.id.btn_submit).performClick();
        ApploanResult result = Robolectric.buildActivity(ApploanResult.class, next(form)).setup().get();
        assertEquals("70分（良好）", text(result, R.id.tv_score));
        assertEquals("建议授信，额度不超过20000元", text(result, R.id.tv_suggestion));
        assertEquals("资料已提交（照片1张），等待信贷员审核", text(result, R.id.tv_process));

        // Tapping A's row in the search list opens the result, with the score passed as an extra.
        rowOf(search, A).performClick();
        assertEquals("70分（良好）", next(search).getStringExtra("score"));
        // Searching A again reloads the saved application: its member, the insurance as "2000.0"
        // and the insured flag "是".
        Apploan again = Robolectric.buildActivity(Apploan.class, find(search, A)).setup().get();
        assertEquals("张小三", text(((LinearLayout) again.findViewById(R.id.ll_member)).getChildAt(0), R.id.tv_name));
        assertEquals("2000.0", text(again, R.id.et_industryInsurance));
        assertEquals("是", text(again, R.id.et_isInsurance));
    }

    @Test
    public void emptyFieldsAndUnknownHouseholdsGiveTheirMessages() throws Exception {
        Backend backend = StandIns.backend();
        backend.registerHousehold(B, "李四", "13600000022", 8000, 4);
        AppSearchPeople search = Robolectric.buildActivity(AppSearchPeople.class).setup().get();
        ((EditText) search.findViewById(R.id.et_idcard)).setText("511529190001010000");
        search.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> "未找到该身份证号的贫困户信息".equals(ShadowToast.getTextOfLatestToast()));

        rowOf(search, B).performClick(); // registered, never applied
        waitFor(() -> "暂无该身份证号的评估结果".equals(ShadowToast.getTextOfLatestToast()));

        // The form for B is submitted with every field empty; 籍贯 is the first check to report.
        Apploan form = Robolectric.buildActivity(Apploan.class, find(search, B)).setup().get();
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("籍贯不能为空", ShadowToast.getTextOfLatestToast());

        // Built without an intent, and only the name is filled, so the relationship check fails
        // first.
        ApploanRelationship member = Robolectric.buildActivity(ApploanRelationship.class).setup().get();
        ((EditText) member.findViewById(R.id.et_name)).setText("李小四");
        member.findViewById(R.id.btn_submit).performClick();
        assertEquals("与户主关系不能为空", ShadowToast.getTextOfLatestToast());
    }

    /** The form opened without a household takes a member and is sent; the backend has no such record and says so. */
    @Test
    public void aFormWithoutAHouseholdTakesAMemberAndIsSent() throws Exception {
        StandIns.backend();
        // With no photo selected, the submit only depends on the form fields.
        NativeImageLoader.mSelectList.clear();
        Apploan form = Robolectric.buildActivity(Apploan.class).setup().get();
        form.findViewById(R.id.tv_add_member).performClick();
        Intent toMember = shadowOf(form).getNextStartedActivity();
        // Result code 1 with an empty MyLeadPoorFamilies under "realtionship" is enough for the
        // form to add one member row.
        shadowOf(form).receiveResult(toMember, 1, new Intent().putExtra("realtionship", new MyLeadPoorFamilies()));
        assertEquals(1, ((LinearLayout) form.findViewById(R.id.ll_member)).getChildCount());
        fillEmpty(form.findViewById(R.id.ll_info));
        fillEmpty(form.findViewById(R.id.ll_industry));
        fillEmpty(form.findViewById(R.id.ll_plan));
        form.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> "申请记录不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    /** Searches the ID card; the Intent that opens the filled-in form. */
    private static Intent find(AppSearchPeople search, String idCard) throws Exception {
        ((EditText) search.findViewById(R.id.et_idcard)).setText(idCard);
        search.findViewById(R.id.btn_submit).performClick();
        return next(search);
    }

    private static Intent next(Activity activity) throws Exception {
        // getNextStartedActivity consumes the intent, so the lambda stores the one it finds in
        // this one-element array for the return.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private static View rowOf(AppSearchPeople search, String idCard) throws Exception {
        RecyclerView list = (RecyclerView) search.findViewById(R.id.recycler_view);
        // Waits until the searched row is in the list, then looks it up again to return the view.
        waitFor(() -> row(list, R.id.tv_id, idCard) != null);
        return row(list, R.id.tv_id, idCard);
    }

    /** The test's answers to the form's still empty inputs. */
    private static void fillEmpty(View v) {
        // Recurses through groups; only TextViews that have a tag and empty text get "1", so
        // prefilled values stay.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) fillEmpty(((ViewGroup) v).getChildAt(i));
        else if (v instanceof TextView && v.getTag() != null && ((TextView) v).getText().length() == 0) ((TextView) v).setText("1");
    }
}
