/*
 * Runs a whole card recharge from the main screen's third tab. It goes through the amount, the
 * reader check, the PIN pad, the payment host and the signature to the result screen, then reads
 * the account tab. Each test starts a server, plugs a reader through AudioJack, logs in and opens
 * that tab; teardown closes the SDK and the jack and resets a static flag. rechargeToResult
 * follows the full path, or, when hostOut is set, stops the server just before the PIN is sent.
 * Other tests cover a declined amount, a server that is down during the reader check, and an empty
 * amount.
 */
package com.taldazo.app;

import static com.taldazo.app.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.syberex.sdk.HeadPhoneService;
import com.syberex.sdk.PosManager;
import com.taldazo.app.ui.RechargeActivity;
import com.taldazo.app.ui.RechargeResultActivity;
import com.taldazo.app.ui.SwingCardCheckActivity;
import com.taldazo.app.ui.SwingCardSignActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import appserver.AppServer;
import reader.AudioJack;
import reader.ReaderDevice;
import reader.ShadowJackAudioTrack;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class, ShadowJackAudioTrack.class})
public class RechargeTest {
    private AppServer server;
    private Activity main;
    private TabHost tabs;
    private AudioJack jack;
    // Set by a test before rechargeToResult so that the payment step runs with the server stopped.
    private boolean hostOut;
    // The pad's digit key ids in order 0 to 9; the labels on those keys are shuffled, so ids are
    // only searched, never trusted for a digit.
    private static final int[] KEYS = {R.id.keyboard_btn0, R.id.keyboard_btn1, R.id.keyboard_btn2, R.id.keyboard_btn3,
            R.id.keyboard_btn4, R.id.keyboard_btn5, R.id.keyboard_btn6, R.id.keyboard_btn7, R.id.keyboard_btn8, R.id.keyboard_btn9};

    @Before
    public void logIn() throws Exception {
        server = AppServer.start();
        jack = new AudioJack(RuntimeEnvironment.getApplication(), ReaderDevice.load());
        jack.plug();
        AppRun.login("13800000001", "abc123");
        main = AppRun.launch();
        tabs = (TabHost) main.findViewById(android.R.id.tabhost);
        // Child tab 2 is the third tab, the one holding the amount field and the recharge button.
        tabs.getTabWidget().getChildTabViewAt(2).performClick();
        // The tab's content appears after selection, so the field is awaited rather than looked up
        // once.
        assertTrue(AppRun.waitFor(() -> main.findViewById(R.id.edittext_money) != null));
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        if (PosManager.getInstance() != null) {
            PosManager.getInstance().close();
        }
        jack.close();
        // A static flag, reset so it does not carry over into the next test.
        HeadPhoneService.receiverRegistered = false;
        Thread.sleep(50); // the record thread ends after its current read
    }

    /** Enters the amount on tab 3 and goes through the reader check, the PIN pad, the purchase and the signature. */
    private Activity rechargeToResult(String amount) throws Exception {
        ((EditText) main.findViewById(R.id.edittext_money)).setText(amount);
        main.findViewById(R.id.button_rechange).performClick();
        final Activity check = AppRun.next(main);
        assertTrue(check instanceof SwingCardCheckActivity);
        assertTrue(AppRun.waitFor(() -> text(check, R.id.textview_status).startsWith("刷卡器已识别")));
        // When the countdown ends the screen asks whether to go on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The message repeats the amount typed, for example 刷卡器已识别，是否继续充值100元? for 100.
        assertEquals("刷卡器已识别，是否继续充值" + amount + "元?",
                ((TextView) confirm.findViewById(R.id.textview_dialog_message)).getText().toString());
        confirm.findViewById(R.id.button_dialog_ok).performClick();
        RechargeActivity recharge = (RechargeActivity) AppRun.next(check);
        // The PIN on the pad whose keys are shuffled each time it opens.
        recharge.findViewById(R.id.edittext_money).performClick();
        View keys = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // There is no break here, so every key whose label matches the digit is clicked.
        for (char digit : "123456".toCharArray()) {
            for (int key : KEYS) {
                if (((TextView) keys.findViewById(key)).getText().toString().equals(String.valueOf(digit))) {
                    keys.findViewById(key).performClick();
                }
            }
        }
        assertEquals("******", text(recharge, R.id.edittext_money));
        // The PIN block goes to the reader; its command-52 reply goes on to the payment host.
        if (hostOut) {
            server.stop();
        }
        recharge.findViewById(R.id.button_rechange).performClick();
        assertTrue(AppRun.waitFor(() -> shadowOf(recharge).peekNextStartedActivity() != null));
        final Activity sign = AppRun.next(recharge);
        assertTrue(sign instanceof SwingCardSignActivity);
        // Either the signing screen finishes by itself or it shows the success text; a finished
        // screen skips the signature and goes straight to the result.
        if (!AppRun.waitFor(() -> sign.isFinishing() || text(sign, R.id.textview_sign_status).startsWith("交易成功"))) {
            throw new AssertionError("no answer from the payment host");
        }
        if (!sign.isFinishing()) {
            // On success the signature pad, the first child of layout_sign, gets one stroke from
            // (20, 20) to (120, 60) before submit.
            View pad = ((ViewGroup) sign.findViewById(R.id.layout_sign)).getChildAt(0);
            long now = SystemClock.uptimeMillis();
            pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
            pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 120, 60, 0));
            pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 120, 60, 0));
            sign.findViewById(R.id.button_sign_submit).performClick();
            assertTrue(AppRun.waitFor(sign::isFinishing));
        }
        Activity result = AppRun.next(sign);
        assertTrue(result instanceof RechargeResultActivity);
        return result;
    }

    /** Goes back to the main tabs with one of the result screen's buttons and opens the account tab. */
    private String balanceAfter(Activity result, int button, int tab) throws Exception {
        // The result screen's button chooses the tab the main screen returns to: button_rechange
        // gives tab 2 and button_tender gives tab 0 in the tests below.
        result.findViewById(button).performClick();
        AppRun.backTo(main, result);
        assertEquals(tab, tabs.getCurrentTab());
        // Tab 1 shows the account; its username text marks the account data as loaded.
        tabs.getTabWidget().getChildTabViewAt(1).performClick();
        assertTrue(AppRun.waitFor(() -> text(main, R.id.textview_username).startsWith("尊敬的demo")));
        return text(main, R.id.textview_left_amount);
    }

    @Test
    public void cardRechargeRaisesTheBalance() throws Exception {
        Activity result = rechargeToResult("100");
        assertEquals("充值成功", text(result, R.id.textview_result));
        // The account starts at 50000.00, so 100 more gives 50100.00 on both the result screen and
        // the account tab.
        assertEquals("账户余额:50100.00", text(result, R.id.textview_avaiblance));
        assertEquals("50100.00元", balanceAfter(result, R.id.button_rechange, 2));
    }

    @Test
    public void amountOverTheAcquirersLimitIsDeclined() throws Exception {
        Activity result = rechargeToResult("30000");
        assertEquals("充值失败", text(result, R.id.textview_result));
        assertEquals("超出取款金额限制", text(result, R.id.textview_failed));
        // The declined 30000 leaves the balance at 50000.00.
        assertEquals("50000.00元", balanceAfter(result, R.id.button_tender, 0));
    }

    @Test
    public void paymentHostOutOfReachEndsInAFailedResultThatBackLeaves() throws Exception {
        hostOut = true;
        Activity result = rechargeToResult("100");
        assertEquals("充值失败", text(result, R.id.textview_result));
        result.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(result.isFinishing());
        // Started again so that teardown's stop acts on a running server.
        server = AppServer.start();
    }

    @Test
    public void readerCheckOffersAnotherTryWhenTheServerWasOut() throws Exception {
        // With the server down, the reader check can't finish and shows the network toast.
        server.stop();
        ((EditText) main.findViewById(R.id.edittext_money)).setText("100");
        main.findViewById(R.id.button_rechange).performClick();
        final Activity check = AppRun.next(main);
        assertTrue(AppRun.waitFor(() -> main.getString(R.string.please_check_network).equals(ShadowToast.getTextOfLatestToast())));
        check.findViewById(R.id.button_action).performClick();
        // Before the reader is recognized, the action button only raises this toast.
        assertEquals("请先识别刷卡器", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        Dialog retry = ShadowDialog.getLatestDialog();
        assertEquals("未识别到刷卡器，是否重试?", ((TextView) retry.findViewById(R.id.textview_dialog_message)).getText().toString());
        server = AppServer.start();
        AppRun.login("13800000001", "abc123");
        retry.findViewById(R.id.button_dialog_ok).performClick();
        assertTrue(AppRun.waitFor(() -> text(check, R.id.textview_status).startsWith("刷卡器已识别")));
        check.findViewById(R.id.button_action).performClick();
        assertTrue(AppRun.next(check) instanceof RechargeActivity);
    }

    @Test
    public void emptyAmountIsRefusedOnTab3() throws Exception {
        // With the field left empty, pressing recharge is refused with a toast and no screen
        // starts.
        main.findViewById(R.id.button_rechange).performClick();
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
