/*
 * Drives investing end to end against an AppServer started before each test, with 13800000001
 * logged in and the main screen launched. The cases are a tender using an interest card and a red
 * packet, the account tab's card and packet lists, paging through my investments and the repayment
 * overview, and amounts refused before anything is sent. A project is reached by tapping a row of
 * the main list; the detail's invest button then opens TenderMoneyActivity once its figures are
 * in. Results from the chooser and success screens are handed back by hand, through receiveResult,
 * callActivityOnResume or AppRun.backTo.
 */
package com.taldazo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.taldazo.app.ui.JiaXiActivity;
import com.taldazo.app.ui.MainTabActivity;
import com.taldazo.app.ui.TenderListActivity;
import com.taldazo.app.ui.TenderMoneyActivity;
import com.taldazo.app.ui.TenderSuccessActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class InvestTest {
    private AppServer server;
    // The screen AppRun.launch returns, cast, so the launcher must hand over to MainTabActivity.
    private MainTabActivity main;

    @Before
    public void startServerAndLogIn() throws Exception {
        // Login comes before launch, so the main screen starts with a session.
        server = AppServer.start();
        AppRun.login("13800000001", "abc123");
        main = (MainTabActivity) AppRun.launch();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // Builds a fresh row view from the adapter, so any row can be read without scrolling the list.
    private static String text(AdapterView<?> list, int row, int id) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    /** Taps the project in the given row of the main list; returns the intent that opens its detail. */
    private Intent tapProject(int row) throws Exception {
        final ListView list = (ListView) main.findViewById(R.id.listview_fragment_main1_dataList);
        // Twelve rows are awaited before the tap; the tender tests use row 3.
        assertTrue(AppRun.waitFor(() -> list.getAdapter().getCount() == 12));
        // A null view is enough for this list's item click. The intent is returned rather than
        // started, so a test can open the same detail again later.
        list.performItemClick(null, row, row);
        return shadowOf(main).getNextStartedActivity();
    }

    /** Opens the detail and, with its invest button, the tender screen once its figures are in. */
    private static TenderMoneyActivity invest(Intent toDetail) throws Exception {
        final Activity detail = AppRun.start(toDetail);
        // The invest button shows its final label only once the detail has loaded.
        assertTrue(AppRun.waitFor(() -> "立即投资".equals(text(detail, R.id.button_invest))));
        detail.findViewById(R.id.button_invest).performClick();
        final TenderMoneyActivity tender = (TenderMoneyActivity) AppRun.next(detail);
        // The tender screen is ready once its progress text ends in % and the loading dialog has
        // closed.
        assertTrue(AppRun.waitFor(() -> text(tender, R.id.textview_choukuanjindu).endsWith("%")
                && !ShadowDialog.getLatestDialog().isShowing()));
        return tender;
    }

    /** Enters the amount and confirms; the screen refuses it at once, without the sending dialog. */
    private static void refuse(TenderMoneyActivity tender, String amount) {
        ((EditText) tender.findViewById(R.id.edittext_withdraw_amount)).setText(amount);
        tender.findViewById(R.id.button_withdraw_sure).performClick();
        // Sending would show a dialog, so a dialog still closed right after the tap shows the
        // refusal happened before anything was sent.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Enters the amount and confirms; returns the screen the tender opened, if any. */
    private static Activity tender(final TenderMoneyActivity tender, String amount) throws Exception {
        ((EditText) tender.findViewById(R.id.edittext_withdraw_amount)).setText(amount);
        tender.findViewById(R.id.button_withdraw_sure).performClick();
        // The wait's result is ignored: if no screen starts, next returns null and the caller's
        // instanceof check fails.
        AppRun.waitFor(() -> shadowOf(tender).peekNextStartedActivity() != null);
        return AppRun.next(tender);
    }

    private void openTab(int index) {
        ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(index).performClick();
        // Idling runs the switch's posted work before the caller taps views on the tab.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tenderWithCardAndRedPacketMovesBalanceAndOpenAmount() throws Exception {
        Intent toDetail = tapProject(3);
        final TenderMoneyActivity tender = invest(toDetail);
        // Project 3 has 165000 open, and the user holds a 100.0 red packet.
        assertEquals("165000元", text(tender, R.id.textview_ketoujine));
        assertEquals("100.0元", text(tender, R.id.textview_left_red_amount));

        // Picks the interest card in the chooser, which hands it back.
        tender.findViewById(R.id.select_jiaxi).performClick();
        Intent pick = shadowOf(tender).getNextStartedActivity();
        JiaXiActivity chooser = (JiaXiActivity) AppRun.start(pick);
        final ListView cards = (ListView) chooser.findViewById(R.id.jiaxi_listview);
        assertTrue(AppRun.waitFor(() -> cards.getAdapter().getCount() == 1));
        cards.performItemClick(null, 0, 0);
        assertTrue(chooser.isFinishing());
        // The chooser's result is delivered to the tender screen by hand, and the screen then
        // shows the 1.5% rise.
        shadowOf(tender).receiveResult(pick, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertEquals("加息1.5%", text(tender, R.id.apr_tv));
        ((CheckBox) tender.findViewById(R.id.cb_is_use_pack)).setChecked(true);

        Activity success = tender(tender, "1000");
        assertTrue(success instanceof TenderSuccessActivity);
        // 继续投资 goes back to the tender screen, which reloads without the used card; none is sent again.
        success.findViewById(R.id.button_back_invest).performClick();
        // The success screen finishes with RESULT_OK. The tender screen is then resumed by hand,
        // and the used card's row is awaited to be hidden.
        assertEquals(Activity.RESULT_OK, shadowOf(success).getResultCode());
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(tender);
        assertTrue(AppRun.waitFor(() -> tender.findViewById(R.id.layout_jiaxijuan).getVisibility() == View.GONE));
        success = tender(tender, "500");
        assertTrue(success instanceof TenderSuccessActivity);

        // "My account" brings the main screen back at the account tab; the red packet paid 100.
        success.findViewById(R.id.button_my_account).performClick();
        // The intent the success screen started goes to the running main screen as a new intent,
        // which leaves it on tab 1.
        AppRun.backTo(main, success);
        assertEquals(1, ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTab());
        // 48600.00 = 50000 − 1000 − 500 + 100: both tenders come off the balance, and the red
        // packet adds 100.
        assertTrue(AppRun.waitFor(() -> "48600.00元".equals(text(main, R.id.textview_left_amount))));

        main.findViewById(R.id.layout_my_invests).performClick();
        Activity mine = AppRun.next(main);
        final ListView list = (ListView) mine.findViewById(R.id.listview_tender_list);
        assertTrue(AppRun.waitFor(() -> list.getAdapter().getCount() == 4));
        // Rows 1 and 2 hold the two tenders of this test, the later 500 first.
        assertEquals("500", text(list, 1, R.id.textview_amount));
        assertEquals("1000", text(list, 2, R.id.textview_amount));
        list.getAdapter().getView(2, null, list).findViewById(R.id.textview_agreement).performClick();
        Activity plan = AppRun.next(mine);
        final ListView rows = (ListView) plan.findViewById(R.id.listview_tender_list);
        // A header, twelve months' interest at 11.5% and the card's 1.5%, the principal.
        assertTrue(AppRun.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 14));
        // The first month's interest on 1000 at 11.5% + 1.5% = 13% is 1000 × 0.13 / 12 = 10.833,
        // shown as 10.83.
        assertEquals("10.83", text(rows, 1, R.id.textview_amount));
        // The last row, 13, pays back the 1000 principal.
        assertEquals("1000", text(rows, 13, R.id.textview_amount));

        final Activity detail = AppRun.start(toDetail);
        // Reopening the same detail shows 165000 − 1000 − 500 = 163500 still open.
        assertTrue(AppRun.waitFor(() -> "163500元".equals(text(detail, R.id.textview_ketoujine))));
        ListView bids = (ListView) detail.findViewById(R.id.listview_tender_list);
        // The bid list has three rows, with the 1000 tender at row 1.
        assertEquals(3, bids.getAdapter().getCount());
        assertEquals("1000", text(bids, 1, R.id.textview_amount));
    }

    @Test
    public void accountTabListsTheInterestCardAndTheRedPacket() throws Exception {
        openTab(1);
        main.findViewById(R.id.layout_jiaxi).performClick();
        Activity cardsScreen = AppRun.next(main);
        final ListView cards = (ListView) cardsScreen.findViewById(R.id.jiaxi_listview);
        // The account tab's card list holds the one card the tender test picks.
        assertTrue(AppRun.waitFor(() -> cards.getAdapter().getCount() == 1));
        assertEquals("新人加息券", text(cards, 0, R.id.name_tv));
        assertEquals("2027/06/01", text(cards, 0, R.id.endtime_tv));
        // Opened from the account, a tap picks nothing.
        cards.performItemClick(null, 0, 0);
        assertFalse(cardsScreen.isFinishing());

        main.findViewById(R.id.layout_red_paper).performClick();
        Activity packsScreen = AppRun.next(main);
        final AdapterView<?> packs = (AdapterView<?>) packsScreen.findViewById(R.id.gridview_card_list);
        assertTrue(AppRun.waitFor(() -> packs.getAdapter() != null && packs.getAdapter().getCount() == 1));
        // The packet list holds the single 100 red packet.
        assertEquals("￥100元", text(packs, 0, R.id.textview_card_money));
    }

    @Test
    public void myInvestmentsPageByStatusAndTheOverviewSumsThePlans() throws Exception {
        TenderMoneyActivity tender = invest(tapProject(3));
        // Eleven tenders of 100 are more than one page of ten, so the list needs its load-more
        // footer.
        for (int i = 0; i < 11; i++) {
            assertTrue(tender(tender, "100") instanceof TenderSuccessActivity);
        }
        main.findViewById(R.id.layout_sidemenu_tender_notes).performClick();
        final TenderListActivity mine = (TenderListActivity) AppRun.next(main);
        final ListView list = (ListView) mine.findViewById(R.id.listview_tender_list);
        // Rows: the pull header, ten investments, the load-more footer.
        assertTrue(AppRun.waitFor(() -> list.getAdapter().getCount() == 12));
        assertEquals("房产抵押第003期", text(list, 1, R.id.textview_category));
        // Tapping the footer row loads the next page, which adds the eleventh investment as one
        // more row.
        list.getAdapter().getView(11, null, list).performClick();
        assertTrue(AppRun.waitFor(() -> list.getAdapter().getCount() == 13));

        // Nothing is repaying yet: the project is still open.
        mine.findViewById(R.id.radio_tender_pending).performClick();
        assertTrue(AppRun.waitFor(() -> list.getAdapter().getCount() == 2));

        // The account tab is opened, so its repayment plan row can be tapped.
        openTab(1);
        main.findViewById(R.id.layout_repayment_plan).performClick();
        Activity overview = AppRun.next(main);
        final ListView dates = (ListView) overview.findViewById(R.id.listview_tender_list);
        assertTrue(AppRun.waitFor(() -> dates.getAdapter() != null && dates.getAdapter().getCount() == 13));
        assertEquals("10.56", text(dates, 1, R.id.textview_amount));
        // 1110.56 is the 1100 tendered here plus the 10.56 of the first row.
        assertEquals("1110.56", text(dates, 12, R.id.textview_amount));
    }

    @Test
    public void emptyFractionalOrTooLargeAmountsGetTheAppsMessageAndSendNothing() throws Exception {
        TenderMoneyActivity tender = invest(tapProject(3));
        // An empty amount gets a toast and sends nothing.
        refuse(tender, "");
        assertEquals("请输入投资金额", ShadowToast.getTextOfLatestToast());
        // 50001 is above the 50000 balance; this shows the warning view rather than a toast.
        refuse(tender, "50001");
        assertEquals(View.VISIBLE, tender.findViewById(R.id.textview_worn).getVisibility());
        // A fractional amount is refused with its own toast.
        refuse(tender, "100.5");
        assertEquals("请输入正确的投资金额", ShadowToast.getTextOfLatestToast());

        // The thirteenth project has 20000 open, less than the balance.
        final ListView list = (ListView) main.findViewById(R.id.listview_fragment_main1_dataList);
        // Row 11 is the load-more footer. Tapping it brings the list to 15 rows, and row 13 then
        // holds the thirteenth project.
        list.getAdapter().getView(11, null, list).performClick();
        assertTrue(AppRun.waitFor(() -> list.getAdapter().getCount() == 15));
        list.performItemClick(null, 13, 13);
        TenderMoneyActivity small = invest(shadowOf(main).getNextStartedActivity());
        // 20001 is within the balance but above the 20000 left open, so the project's limit is
        // what refuses it.
        refuse(small, "20001");
        assertEquals("投资金额大于可投金额", ShadowToast.getTextOfLatestToast());
    }
}
