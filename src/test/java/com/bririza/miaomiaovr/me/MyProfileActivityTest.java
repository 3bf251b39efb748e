/*
 * Edits each field of MyProfileActivity and checks both the shown text and the logged-in user's
 * record on the test server. Text fields go through edit, which runs the editor that the field
 * starts for a result. It types and saves, and it hands the editor's result back to the profile
 * only when the editor finished. Sex and location are picked from a list dialog through
 * pickFromList; wechat id and phone go through the InputDialog that input drives. Saves are
 * awaited with waitUntil, because answers come off the main thread, and refusals are checked after
 * settle.
 */
package com.bririza.miaomiaovr.me;

import static com.bririza.miaomiaovr.testutil.Waits.settle;
import static com.bririza.miaomiaovr.testutil.Waits.waitUntil;
import static com.bririza.miaomiaovr.me.ProfileTestSupport.findText;
import static com.bririza.miaomiaovr.me.ProfileTestSupport.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bririza.miaomiaovr.R;
import com.bririza.miaomiaovr.common.AppApplication;
import com.bririza.miaomiaovr.me.activity.EditIntroduceActivity;
import com.bririza.miaomiaovr.me.activity.EditNickMiaoActivity;
import com.bririza.miaomiaovr.me.activity.EditNickNameActivity;
import com.bririza.miaomiaovr.me.activity.MyProfileActivity;
import com.bririza.miaomiaovr.server.Store;
import com.bririza.miaomiaovr.view.dialog.InputDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The profile's text fields, sex, birthday and location, from MyProfileActivity as MeFragment opens it. */
@RunWith(RobolectricTestRunner.class)
public class MyProfileActivityTest {
    /**
     * The record login returns; tests rely on its seeded nickname, miao id and phone as starting
     * values.
     */
    private Store.User user;
    private MyProfileActivity profile;

    @Before
    public void setUp() {
        user = login();
        profile = Robolectric.buildActivity(MyProfileActivity.class,
                new Intent(AppApplication.getInstance(), MyProfileActivity.class)).setup().get();
    }

    private TextView text(int id) {
        return profile.findViewById(id);
    }

    /** taps the field, runs the edit screen it opens with the typed text, and hands its result back */
    private Activity edit(int field, Class<? extends Activity> screen, String typed) {
        // The field starts its editor for a result, so the intent is read from the for-result
        // queue.
        text(field).performClick();
        ShadowActivity.IntentForResult started = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        Activity editor = Robolectric.buildActivity(screen, started.intent).setup().get();
        // The introduction editor's field is edtContent; the two name editors use edtName.
        EditText input = editor.findViewById(screen == EditIntroduceActivity.class ? R.id.edtContent : R.id.edtName);
        input.setText(typed);
        editor.findViewById(R.id.btnSave).performClick();
        // A refused save leaves the editor open, so no result is delivered and the profile keeps
        // its values.
        if (editor.isFinishing()) {
            // The two activities are built separately, so the editor's result code and intent are
            // passed to the profile by hand.
            shadowOf(profile).receiveResult(started.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        }
        return editor;
    }

    private void pickFromList(int position) {
        // Clicks the given row of the first ListView in the latest dialog, with a null view and an
        // id equal to the position.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView()).performItemClick(null, position, position);
    }

    /**
     * Depth-first search returning the first ListView in the tree, or null when there is none.
     */
    private static ListView find(android.view.View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                ListView l = find(((android.view.ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    @Test
    public void nicknameIsSavedAndShown() {
        // The seeded nickname, shown before any edit.
        assertEquals("小喵", text(R.id.tvNickname).getText().toString());
        edit(R.id.tvNickname, EditNickNameActivity.class, "喵大人");
        waitUntil("new name shown", () -> "喵大人".equals(text(R.id.tvNickname).getText().toString()));
        assertEquals("喵大人", user.nickName);
    }

    @Test
    public void emptyNicknameIsRefused() {
        // An empty name is refused, so neither the record nor the shown name changes.
        edit(R.id.tvNickname, EditNickNameActivity.class, "");
        settle();
        assertEquals("小喵", user.nickName);
        assertEquals("小喵", text(R.id.tvNickname).getText().toString());
    }

    @Test
    public void miaoIdIsSaved() {
        // An accepted id of 8 characters that mixes letters, digits, an underscore and a dot.
        edit(R.id.tvMaoPai, EditNickMiaoActivity.class, "miao_7.x");
        waitUntil("miao id shown", () -> "miao_7.x".equals(text(R.id.tvMaoPai).getText().toString()));
        assertEquals("miao_7.x", user.beautyId);
    }

    @Test
    public void miaoIdOverNineOrWithOtherCharactersIsRefused() {
        // 10 characters exceed the limit of 9, so the editor stays open with a toast.
        Activity editor = edit(R.id.tvMaoPai, EditNickMiaoActivity.class, "miao123456");
        assertFalse(editor.isFinishing());
        assertEquals("输入字符不能超过9个", ShadowToast.getTextOfLatestToast());
        // A second editor from the same profile; these characters fail the character rule.
        editor = edit(R.id.tvMaoPai, EditNickMiaoActivity.class, "喵喵");
        assertFalse(editor.isFinishing());
        assertEquals("输入字符类型不符合规则", ShadowToast.getTextOfLatestToast());
        // Neither attempt got past its editor, so the seeded id remains.
        assertEquals("miao001", user.beautyId);
    }

    @Test
    public void miaoIdTakenByAnotherUserIsRefusedByTheServer() {
        // This id belongs to another seeded user, so the editor lets it through and the server
        // refuses it.
        edit(R.id.tvMaoPai, EditNickMiaoActivity.class, "miao002");
        waitUntil("refusal shown", () -> "修改失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("miao001", user.beautyId);
        assertEquals("miao001", text(R.id.tvMaoPai).getText().toString());
    }

    @Test
    public void introductionIsSaved() {
        edit(R.id.tvType, EditIntroduceActivity.class, "拍风景");
        waitUntil("intro shown", () -> "拍风景".equals(text(R.id.tvType).getText().toString()));
        assertEquals("拍风景", user.intro);
    }

    @Test
    public void introductionIsCutAtTwoHundredCharacters() {
        // 250 characters are typed, the field keeps 200, and those 200 are saved.
        String typed = new String(new char[250]).replace('\0', '喵');
        Activity editor = edit(R.id.tvType, EditIntroduceActivity.class, typed);
        assertEquals(200, ((EditText) editor.findViewById(R.id.edtContent)).length());
        waitUntil("intro saved", () -> user.intro.length() == 200);
    }

    @Test
    public void sexIsPickedFromTheList() {
        text(R.id.tvSex).performClick();
        // Row 0 is stored as sex 0 and shown as 男.
        pickFromList(0);
        waitUntil("sex shown", () -> "男".equals(text(R.id.tvSex).getText().toString()));
        assertEquals(0, user.sex);
    }

    @Test
    public void birthdayIsPickedWithItsConstellation() {
        text(R.id.tvBirthday).performClick();
        // Confirming the date picker unchanged picks today's date.
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        // Formatted as yyyy-MM-dd in Locale.US to match both the shown and the stored birthday.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        waitUntil("birthday shown", () -> today.equals(text(R.id.tvBirthday).getText().toString()));
        assertEquals(today, user.birth);
        // The constellation depends on the date, so only its final character is checked.
        assertTrue(user.constellation.endsWith("座"));
    }

    @Test
    public void locationIsPickedFromTheProvinceList() {
        text(R.id.tvLocation).performClick();
        // Row 1 of the province list, then the dialog's confirm; the shown location joins province
        // and city with a space.
        pickFromList(1);
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        waitUntil("location shown", () -> "北京市 北京市".equals(text(R.id.tvLocation).getText().toString()));
        assertEquals("北京市", user.area);
        assertEquals("北京市", user.city);
    }

    /**
     * Clicks the field, lets the InputDialog appear, types and presses its positive button; the
     * dialog is returned so a test can check it stayed open.
     */
    private InputDialog input(int field, String typed) {
        text(field).performClick();
        settle();
        // Found by the tag InputDialog, the tag under which the profile shows it.
        InputDialog dialog = (InputDialog) profile.getSupportFragmentManager().findFragmentByTag("InputDialog");
        dialog.getEtInput().setText(typed);
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    @Test
    public void wechatIdIsSaved() {
        input(R.id.tvWechat, "wx_miao");
        waitUntil("wechat shown", () -> "wx_miao".equals(text(R.id.tvWechat).getText().toString()));
        assertEquals("wx_miao", user.wechat);
    }

    @Test
    public void phoneIsSaved() {
        input(R.id.tvTel, "13912345678");
        waitUntil("phone shown", () -> "13912345678".equals(text(R.id.tvTel).getText().toString()));
        assertEquals("13912345678", user.telephone);
    }

    @Test
    public void malformedPhoneIsRefused() {
        InputDialog dialog = input(R.id.tvTel, "12345");
        settle();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        // The refused number leaves the seeded phone in place.
        assertEquals("13800000001", user.telephone);
        // it stays open with what was typed, to be corrected
        assertTrue(dialog.getDialog().isShowing());
        assertEquals("12345", dialog.getEtInput().getText().toString());
    }
}
