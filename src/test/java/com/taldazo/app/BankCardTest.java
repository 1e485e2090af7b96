/*
 * Tests bank cards, withdrawal and trade records against an AppServer started before each test.
 * The cases are a card bound through three picker dialogs, users without a real name sent to the
 * real-name check, and a withdrawal refused for a wrong code, pay password or balance and then
 * accepted. A further case filters the records screen by type and time range. Each test logs in
 * through AppRun.login, then launches the app and opens the account tab, so every screen is
 * reached as a user would reach it. Picker rows come from the latest shadow dialog, messages from
 * shadow toasts, and the card and record lists from their adapters.
 */
package com.taldazo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.taldazo.app.ui.BindCardActivity;
import com.taldazo.app.ui.BusinessNotesActivity;
import com.taldazo.app.ui.MyBankCardActivity;
import com.taldazo.app.ui.RealNameAuthActivity;
import com.taldazo.app.ui.WithDrawActivity;
import com.taldazo.app.ui.WithDrawSuccessActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class BankCardTest {
    // PHONE logs in with abc123 and starts with a 50000.00 balance; PAY_PWD is the pay password
    // its withdrawal accepts.
    private static final String PHONE = "13800000001";
    private static final String PAY_PWD = "135790";
    // The number typed when binding, expected back unchanged in the card list and on the withdraw
    // screen.
    private static final String CARD = "6227001234567890123";
    private AppServer server;

    @Before
    public void startServer() throws Exception {
        server = AppServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    // Searches any view, so the same lookup serves adapter rows that were never attached to a
    // window.
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        // Searches the decor view, the tree the activity's own findViewById covers.
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Launches the app and opens the account tab. */
    private static Activity accountTab() throws Exception {
        // launch runs the launcher screen's two-second hand-over and returns the screen it opens.
        final Activity main = AppRun.launch();
        ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(1).performClick();
        // The bank card row is awaited as the sign that the account tab's content is in place.
        assertTrue(AppRun.waitFor(() -> main.findViewById(R.id.layout_my_bank_card) != null));
        return main;
    }

    /** Waits for the picker dialog (not the loading one) and taps one of its rows. */
    private static void pick(int row) throws Exception {
        // A loading dialog can be the latest one while data is fetched. Only the picker holds
        // listview_flow_list, so checking for it waits past the loader.
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.listview_flow_list) != null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(R.id.listview_flow_list);
        // performItemClick needs a row view, so one is built from the adapter; row serves as both
        // position and id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // Picking a row closes the picker.
        assertFalse(dialog.isShowing());
    }

    /** Enters the card number, picks 浙江省, 宁波市 and 中国建设银行, and submits. */
    private static void bindCard(BindCardActivity bind) throws Exception {
        ((EditText) bind.findViewById(R.id.edittext_register_username)).setText(CARD);
        // Each picker has to close before the next row is tapped, because pick reads whichever
        // dialog is latest.
        bind.findViewById(R.id.layout_province).performClick();
        pick(0);
        bind.findViewById(R.id.layout_area).performClick();
        // Province row 0, city row 1 and bank row 3 give the three names checked below.
        pick(1);
        bind.findViewById(R.id.layout_bank_name).performClick();
        pick(3);
        assertEquals("浙江省 宁波市 中国建设银行", text(bind, R.id.textview_province) + " " + text(bind, R.id.textview_area)
                + " " + text(bind, R.id.edittext_open_bank_name));
        bind.findViewById(R.id.button_withdraw_sure).performClick();
        // The bind screen finishes after a successful submission.
        assertTrue(AppRun.waitFor(bind::isFinishing));
    }

    /** Fills the withdrawal form, submits it and returns the message the screen shows. */
    private static String refusal(WithDrawActivity withdraw, String amount, String payPwd, String code) throws Exception {
        ((EditText) withdraw.findViewById(R.id.edittext_withdraw_amount)).setText(amount);
        ((EditText) withdraw.findViewById(R.id.edittext_register_username)).setText(payPwd);
        ((EditText) withdraw.findViewById(R.id.edittext_register_authcode)).setText(code);
        // Counting toasts rather than comparing text still catches a refusal that repeats the
        // previous message.
        final int shown = ShadowToast.shownToastCount();
        withdraw.findViewById(R.id.button_withdraw_sure).performClick();
        assertTrue(AppRun.waitFor(() -> ShadowToast.shownToastCount() > shown));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void cardBindsThroughThePickersAndIsListed() throws Exception {
        AppRun.login(PHONE, "abc123");
        Activity main = accountTab();
        main.findViewById(R.id.layout_my_bank_card).performClick();
        MyBankCardActivity cards = (MyBankCardActivity) AppRun.next(main);
        final GridView grid = (GridView) cards.findViewById(R.id.gridview_card_list);
        // The adapter appears once the server's list is in; this user starts with no card.
        assertTrue(AppRun.waitFor(() -> grid.getAdapter() != null));
        assertEquals(0, grid.getAdapter().getCount());

        cards.findViewById(R.id.imageview_message).performClick();
        // The intent is kept so the bind screen's result can be delivered back to the card list by
        // hand.
        Intent asked = shadowOf(cards).peekNextStartedActivityForResult().intent;
        BindCardActivity bind = (BindCardActivity) AppRun.next(cards);
        bindCard(bind);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        // Once the result is delivered, the grid is awaited to hold the one new card.
        shadowOf(cards).receiveResult(asked, shadowOf(bind).getResultCode(), null);
        assertTrue(AppRun.waitFor(() -> grid.getAdapter().getCount() == 1));
        View row = grid.getAdapter().getView(0, null, grid);
        assertEquals("中国建设银行", text(row, R.id.textview_card_name));
        assertEquals(CARD, text(row, R.id.textview_card_number));
    }

    @Test
    public void userWithoutRealNameIsSentToTheRealNameCheck() throws Exception {
        // For this user, both the withdraw button and the add-card icon lead to the real-name
        // screen.
        AppRun.login("13800000002", "abc123");
        Activity main = accountTab();
        main.findViewById(R.id.button_my_account_withdraw).performClick();
        assertTrue(AppRun.next(main) instanceof RealNameAuthActivity);
        main.findViewById(R.id.layout_my_bank_card).performClick();
        Activity cards = AppRun.next(main);
        cards.findViewById(R.id.imageview_message).performClick();
        assertTrue(AppRun.next(cards) instanceof RealNameAuthActivity);
    }

    @Test
    public void withdrawalChecksCodePayPasswordAndBalanceThenLowersTheBalance() throws Exception {
        AppRun.login(PHONE, "abc123");
        Activity main = accountTab();
        // Without a card the withdraw button binds one first.
        main.findViewById(R.id.button_my_account_withdraw).performClick();
        bindCard((BindCardActivity) AppRun.next(main));
        main.findViewById(R.id.button_my_account_withdraw).performClick();
        final WithDrawActivity withdraw = (WithDrawActivity) AppRun.next(main);
        // The balance shows at once, but the card line fills in later, so it is waited for.
        assertEquals("50000.00元", text(withdraw, R.id.textview_left_money));
        assertTrue(AppRun.waitFor(() -> text(withdraw, R.id.textview_card_number).equals("中国建设银行(" + CARD + ")")));

        final Button codeButton = (Button) withdraw.findViewById(R.id.button_register_get_authcode);
        // Two rounds show the countdown can be started again after it runs out.
        for (int round = 0; round < 2; round++) {
            codeButton.performClick();
            assertTrue(AppRun.waitFor(() -> !codeButton.isEnabled()));
            // One second on, the button reads 59秒.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals("59秒", codeButton.getText().toString());
            // The count posts itself a second on, so the clock goes on a second at a time.
            for (int second = 2; second <= 60; second++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            }
            // After sixty one-second steps in all, the button is enabled again.
            assertTrue(codeButton.isEnabled());
        }
        // "2" names the withdrawal flow; this is the code from the second request.
        String code = server.lastCode(PHONE, "2");
        // The wrong code is whichever of 111111 and 222222 the real code is not.
        assertEquals("验证码错误", refusal(withdraw, "1000", PAY_PWD, code.equals("111111") ? "222222" : "111111"));
        assertEquals("交易密码错误", refusal(withdraw, "1000", "000000", code));
        // 50000.01 is one cent over the 50000.00 balance.
        assertEquals("可用余额不足", refusal(withdraw, "50000.01", PAY_PWD, code));

        ((EditText) withdraw.findViewById(R.id.edittext_withdraw_amount)).setText("1000");
        // The form still holds PAY_PWD and the right code from the last refusal, so only the
        // amount changes.
        withdraw.findViewById(R.id.button_withdraw_sure).performClick();
        assertTrue(AppRun.waitFor(withdraw::isFinishing));
        Activity success = AppRun.next(withdraw);
        assertTrue(success instanceof WithDrawSuccessActivity);
        success.findViewById(R.id.button_my_account).performClick();
        // The my-account button finishes the success screen.
        assertTrue(success.isFinishing());

        // Home again, the account tab shows the lowered balance; only the one withdrawal moved money.
        TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
        // Tab 0 then tab 1 reopens the account tab. The balance is then awaited at 49000.00, which
        // is 50000 less the 1000 withdrawn.
        tabs.getTabWidget().getChildTabViewAt(0).performClick();
        tabs.getTabWidget().getChildTabViewAt(1).performClick();
        assertTrue(AppRun.waitFor(() -> text(main, R.id.textview_left_amount).equals("49000.00元")));
        main.findViewById(R.id.layout_sidemenu_business_notes).performClick();
        BusinessNotesActivity notes = (BusinessNotesActivity) AppRun.next(main);
        notes.findViewById(R.id.layout_all).performClick();
        // Row 2 of the type picker leaves a single row, the -1000 withdrawal; the refused attempts
        // added none.
        pick(2);
        final ListView list = (ListView) notes.findViewById(R.id.listview_tender_list);
        assertTrue(AppRun.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("提现 -1000", text(row, R.id.textview_name) + " " + text(row, R.id.textview_amount));
    }

    @Test
    public void recordsListTheTradesOfTheChosenTypeAndRange() throws Exception {
        AppRun.login(PHONE, "abc123");
        Activity main = accountTab();
        main.findViewById(R.id.layout_business_notes).performClick();
        BusinessNotesActivity notes = (BusinessNotesActivity) AppRun.next(main);
        final ListView list = (ListView) notes.findViewById(R.id.listview_tender_list);
        // The seeded recharge is 20 days old, the interest 70 and the tender 100: none in the last week.
        assertTrue(AppRun.waitFor(() -> list.getAdapter() != null));
        // The default range is the last week, which holds none of the seeded trades, so the list
        // starts empty.
        assertEquals(0, list.getAdapter().getCount());
        notes.findViewById(R.id.layout_one_week).performClick();
        // Row 1 of the range picker takes in only the 20-day-old recharge. Row 2 takes in all
        // three seeded trades, with the recharge first.
        pick(1);
        assertTrue(AppRun.waitFor(() -> list.getAdapter().getCount() == 1));
        notes.findViewById(R.id.layout_one_week).performClick();
        pick(2);
        assertTrue(AppRun.waitFor(() -> list.getAdapter().getCount() == 3));
        assertEquals("充值", text(list.getAdapter().getView(0, null, list), R.id.textview_name));
        notes.findViewById(R.id.layout_all).performClick();
        // Row 5 of the type picker keeps only the tender freeze; the range chosen before stays in
        // force, and its label is checked too.
        pick(5);
        assertTrue(AppRun.waitFor(() -> list.getAdapter().getCount() == 1));
        assertEquals("投标冻结 一年", text(list.getAdapter().getView(0, null, list), R.id.textview_name)
                + " " + text(notes, R.id.textview_date));
    }
}
