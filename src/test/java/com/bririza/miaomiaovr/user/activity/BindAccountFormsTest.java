/*
 * Drives the Alipay and bank-card binding forms through one shared check that differs only in the
 * id of the first field: three submissions that each leave one field blank must each show that
 * field's prompt and start nothing, and a full submission must start the success page.
 */
package com.bririza.miaomiaovr.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.bririza.miaomiaovr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The Alipay and bank-card forms: each blank field is refused in turn; a full form opens the success page. */
@RunWith(RobolectricTestRunner.class)
public class BindAccountFormsTest {

    /**
     * Overwrites all three fields on every call, so earlier values never carry over, then taps
     * confirm.
     */
    private static void fill(Activity form, int first, String a, String name, String idCard) {
        ((EditText) form.findViewById(first)).setText(a);
        ((EditText) form.findViewById(R.id.edtName)).setText(name);
        ((EditText) form.findViewById(R.id.edtIdCard)).setText(idCard);
        form.findViewById(R.id.tvConfirm).performClick();
    }

    /**
     * The leading idle settles setup posts first; a single space in the account or name field
     * counts as blank, since the test expects the same prompt as for an empty field.
     */
    private static void check(Activity form, int first) {
        shadowOf(Looper.getMainLooper()).idle();
        fill(form, first, " ", "", "");
        assertEquals("请输入您的账号", ShadowToast.getTextOfLatestToast());
        fill(form, first, "6222", " ", "");
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        fill(form, first, "6222", "Li", "");
        assertEquals("请输入身份证", ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity consumes what it returns, so null here means none of the three
        // refused submissions started anything.
        assertNull(shadowOf(form).getNextStartedActivity());
        fill(form, first, "6222", "Li", "110101199001011234");
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(BindSuccessActivity.class.getName(), next.getComponent().getClassName());
        // Building the success page from the started intent checks that it can open with those
        // extras.
        Robolectric.buildActivity(BindSuccessActivity.class, next).setup();
    }

    @Test
    public void alipayForm() {
        // The Alipay form's first field is the account.
        check(Robolectric.buildActivity(BindAliActivity.class).setup().get(), R.id.edtAccount);
    }

    @Test
    public void bankCardForm() {
        // The bank form's first field is the card number.
        check(Robolectric.buildActivity(BindBankActivity.class).setup().get(), R.id.edtBankNum);
    }
}
