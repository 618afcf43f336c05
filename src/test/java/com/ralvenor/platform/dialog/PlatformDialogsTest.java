/*
 * Tests the platform's own AlertDialog and ProgressDialog, DialogFragments that show themselves on
 * the static MyApplication.curContext. show() returns false for a plain Activity or a null
 * context, so setUp sets a FragmentActivity and tearDown clears it. Button presses reach the test
 * through listeners that append to answers. The main looper is idled after each show and click so
 * that fragment transactions and dismissals run.
 */
package com.ralvenor.platform.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.ralvenor.platform.R;
import com.ralvenor.platform.application.MyApplication;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlatformDialogsTest {

    /**
     * Collects every value passed to a dialog listener, in order, so one assert can check a whole
     * sequence.
     */
    private final List<Boolean> answers = new ArrayList<>();

    @Before
    public void setUp() {
        MyApplication.curContext = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Cleared because curContext is static and would otherwise carry over into later tests.
        MyApplication.curContext = null;
    }

    private static Dialog shown(DialogFragment fragment) {
        // Showing commits a fragment transaction on the main looper; until the looper is idled the
        // dialog is not created and getDialog returns null.
        shadowOf(Looper.getMainLooper()).idle();
        return fragment.getDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void alertDialogReportsConfirmCancelAndKnown() {
        // The message, sure and cancel texts land in the views with ids bt_ly, btn_login and
        // always.
        AlertDialog confirm = new AlertDialog("删除角色？").setSure("删除").setCancel("保留").setOnDialogListener(answers::add);
        assertTrue(confirm.show());
        Dialog dialog = shown(confirm);
        assertEquals("删除角色？", text(dialog, R.id.bt_ly));
        assertEquals("删除", text(dialog, R.id.btn_login));
        assertEquals("保留", text(dialog, R.id.always));
        // setMessage on a dialog that is already shown updates its text at once.
        confirm.setMessage("真的删除？");
        assertEquals("真的删除？", text(dialog, R.id.bt_ly));
        // The sure button reports true and dismisses; the dismissal needs the looper to run.
        dialog.findViewById(R.id.btn_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        AlertDialog cancel = new AlertDialog("退出？").setOnDialogListener(answers::add);
        assertTrue(cancel.show());
        // The cancel button, left with its default text, reports false.
        shown(cancel).findViewById(R.id.always).performClick();

        AlertDialog known = new AlertDialog("已领取").setKnown("好的").setOnDialogListener(answers::add);
        // showKnow shows a single-button variant: btn_next is hidden, async carries the known
        // text, and pressing it reports true.
        assertTrue(known.showKnow());
        Dialog knownDialog = shown(known);
        assertEquals(View.GONE, knownDialog.findViewById(R.id.btn_next).getVisibility());
        assertEquals("好的", text(knownDialog, R.id.async));
        knownDialog.findViewById(R.id.async).performClick();
        // The sequence is true from sure, false from cancel, and true from known.
        assertEquals(List.of(true, false, true), answers);
    }

    @Test
    public void progressDialogCloseButtonCancelsAndCloses() {
        ProgressDialog plain = new ProgressDialog();
        assertTrue(plain.show());
        Dialog plainDialog = shown(plain);
        // Without setCancelable(true) the close control search_edit_frame is hidden, and close()
        // dismisses the dialog.
        assertEquals(View.GONE, plainDialog.findViewById(R.id.search_edit_frame).getVisibility());
        plain.close();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(plainDialog.isShowing());

        ProgressDialog progress = new ProgressDialog().setMessage("加载角色").setCancelListener(d -> answers.add(true));
        // Cancelable makes the close control visible; pressing it calls the cancel listener and
        // dismisses the dialog.
        progress.setCancelable(true);
        assertTrue(progress.show());
        Dialog dialog = shown(progress);
        assertEquals("加载角色", text(dialog, R.id.search_mag_icon));
        View close = dialog.findViewById(R.id.search_edit_frame);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(true), answers);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void showNeedsAFragmentActivity() {
        // A plain Activity is not a FragmentActivity, so both dialogs refuse to show, and so does
        // AlertDialog with a null context.
        MyApplication.curContext = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(new AlertDialog("x").show());
        assertFalse(new ProgressDialog().show());
        MyApplication.curContext = null;
        assertFalse(new AlertDialog("x").show());
    }
}
