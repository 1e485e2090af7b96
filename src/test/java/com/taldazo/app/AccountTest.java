/*
 * Runs account flows through the real screens against an AppServer started before each test and
 * stopped after it. The flows are registration with a sent code and a referrer, the real-name
 * check, login with the auto-login choice, logout, a password reset by code, and changes to the
 * login and pay passwords. Each test drives views by id and waits on toasts or finishing screens
 * through AppRun.waitFor. It then starts the next screen from the intent the last one asked for.
 * The field main keeps the main screen's controller between accountTab and open, so a test can
 * pause and resume it around child screens.
 */
package com.taldazo.app;

import static com.taldazo.app.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.taldazo.app.ui.BindCardActivity;
import com.taldazo.app.ui.ForgotPasswordActivity;
import com.taldazo.app.ui.LoginActivity;
import com.taldazo.app.ui.MainTabActivity;
import com.taldazo.app.ui.RealNameAuthActivity;
import com.taldazo.app.ui.RegisterActivity;
import com.taldazo.app.ui.ResetPasswordActivity;
import com.taldazo.app.ui.SetPayPwdActivity;
import com.taldazo.app.ui.WebBrowserActivity;
import com.taldazo.app.ui.manager.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class AccountTest {
    // SEED logs in with abc123 and serves as a known referrer; NEW has no account until a
    // registration succeeds.
    private static final String SEED = "13800000001";
    private static final String NEW = "13900000002";
    private AppServer server;
    // Set by accountTab or directly in a test; open and the resume calls use it, so open must come
    // after one of these.
    private ActivityController<MainTabActivity> main;

    @Before
    public void startServer() throws Exception {
        // lastCode reads from this server the codes the app asked it to send.
        server = AppServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps the view and waits for the toast it leads to. */
    private static void tapUntilToast(Activity activity, int id, String toast) throws Exception {
        // Clearing first stops a same-text toast from an earlier tap from satisfying the wait, so
        // only the toast this tap leads to counts.
        ShadowToast.reset();
        activity.findViewById(id).performClick();
        // The toast text doubles as the failure message, so a failed assert names the toast that
        // never came.
        assertTrue(toast, AppRun.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast())));
    }

    /** The main screen on its account tab. */
    private MainTabActivity accountTab() {
        // setup takes the activity through create, start and resume and makes it visible; tab
        // index 1 is the account tab.
        main = Robolectric.buildActivity(MainTabActivity.class).setup();
        ((TabHost) main.get().findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(1).performClick();
        // Idling runs the work the tab switch posted, so the account views exist before the caller
        // looks them up.
        shadowOf(Looper.getMainLooper()).idle();
        return main.get();
    }

    /** Taps a view on the main screen and goes to the screen it opens, leaving the main screen paused. */
    private Activity open(int id) throws Exception {
        main.get().findViewById(id).performClick();
        // Pausing marks the main screen as covered by the new one; tests that come back call
        // main.resume() and then wait for the refreshed figures.
        main.pause();
        // Returns null if the tap started no screen.
        return AppRun.next(main.get());
    }

    @Test
    public void newUserRegistersWithTheSentCodeAndPassesTheRealNameCheck() throws Exception {
        accountTab();
        Activity login = open(R.id.button_login);
        // The right-hand text on the login screen leads to registration, as the instanceof check
        // below confirms.
        login.findViewById(R.id.right_tv).performClick();
        Activity register = AppRun.next(login);
        assertTrue(register instanceof RegisterActivity);
        // The first clickable span in the agreement text is invoked directly, and it must start
        // the web browser screen.
        TextView agreement = (TextView) register.findViewById(R.id.textview_register_agree);
        ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class)[0].onClick(agreement);
        assertEquals(WebBrowserActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());

        type(register, R.id.edittext_register_phone, NEW);
        tapUntilToast(register, R.id.button_register_get_authcode, "验证码已发送");
        // One second after the code is sent, the button shows a count of 59 and stays disabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Button getCode = (Button) register.findViewById(R.id.button_register_get_authcode);
        assertEquals("重新发送(59)", getCode.getText().toString());
        assertFalse(getCode.isEnabled());
        register.findViewById(R.id.tuijian_tv).performClick();
        // SEED is given as an existing referrer; the next test shows that an unknown number is
        // refused.
        type(register, R.id.tuijian_et, SEED);
        // The second argument picks the flow the code was sent for: these tests pass "0" for
        // registration, "1" for the forgotten password and "2" for withdrawal.
        type(register, R.id.edittext_register_authcode, server.lastCode(NEW, "0"));
        type(register, R.id.edittext_register_username, "newuser");
        type(register, R.id.edittext_register_password, "pass1234");
        register.findViewById(R.id.button_register).performClick();
        // A successful registration finishes this screen and starts the real-name check with the
        // session already logged in.
        assertTrue(AppRun.waitFor(register::isFinishing));
        Activity auth = AppRun.next(register);
        assertTrue(auth instanceof RealNameAuthActivity);
        assertTrue(SessionManager.isLoggedIn(auth));

        type(auth, R.id.edittext_register_username, "张三");
        type(auth, R.id.edittext_register_phone, "110105194912310021");
        // The first number is refused with a toast. The second differs only in its last character
        // and is accepted, after which the screen finishes.
        tapUntilToast(auth, R.id.button_register, "身份证号有误，请核对后重新输入");
        type(auth, R.id.edittext_register_phone, "11010519491231002X");
        auth.findViewById(R.id.button_register).performClick();
        assertTrue(AppRun.waitFor(auth::isFinishing));
        // Once the main screen is resumed, the account tab is awaited to show the new user's name
        // and a 0.00 balance.
        main.resume();
        assertTrue(AppRun.waitFor(() -> text(main.get(), R.id.textview_username).contains("newuser")));
        assertEquals("0.00元", text(main.get(), R.id.textview_left_amount));
        // Checked by the server: withdrawing now asks for a bank card, not the real-name check.
        main.get().findViewById(R.id.button_my_account_withdraw).performClick();
        assertEquals(BindCardActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registrationRefusesABadPhoneABadPasswordAWrongCodeAndAnUnknownReferrer() throws Exception {
        // Starts the register screen on its own, with no main screen, because no return to it is
        // checked.
        Activity register = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
        // Ten digits starting with 2 are refused before any code is asked for.
        type(register, R.id.edittext_register_phone, "2390000000");
        tapUntilToast(register, R.id.button_register_get_authcode, "请输入合格电话号码");
        type(register, R.id.edittext_register_phone, NEW);
        tapUntilToast(register, R.id.button_register_get_authcode, "验证码已发送");
        String code = server.lastCode(NEW, "0");
        // The wrong code adds 1 modulo 1000000 and pads to six digits, so it always differs from
        // the real one: 123456 gives 123457, and 999999 gives 000000.
        type(register, R.id.edittext_register_authcode, String.format("%06d", (Integer.parseInt(code) + 1) % 1000000));
        type(register, R.id.edittext_register_username, "newuser");
        type(register, R.id.edittext_register_password, "pass");
        // The toasts show the order of the checks. The short pass is refused with the
        // bbs_pw_input1 string and pass_1234 with its own toast; only with pass1234 is the wrong
        // code reported.
        tapUntilToast(register, R.id.button_register, register.getString(R.string.bbs_pw_input1));
        type(register, R.id.edittext_register_password, "pass_1234");
        tapUntilToast(register, R.id.button_register, "密码不合格");
        type(register, R.id.edittext_register_password, "pass1234");
        tapUntilToast(register, R.id.button_register, "验证码错误");
        // The screen stays open through every refusal.
        assertFalse(register.isFinishing());
        register.findViewById(R.id.tuijian_tv).performClick();
        // The reset comes before the typing because typing alone leads to the unknown-referrer
        // toast, with no tap to wait on.
        ShadowToast.reset();
        type(register, R.id.tuijian_et, "13700000009");
        assertTrue(AppRun.waitFor(() -> "推荐人不存在".equals(ShadowToast.getTextOfLatestToast())));

        // The refused registration left no account: logging in with NEW fails and no session is
        // kept.
        Activity login = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        type(login, R.id.edittext_login_username, NEW);
        type(login, R.id.edittext_login_password, "pass1234");
        tapUntilToast(login, R.id.button_login, "手机号或密码错误");
        assertFalse(SessionManager.isLoggedIn(login));
    }

    @Test
    public void logInKeepsTheSessionAndAutoLoginChoiceAndLogOutEndsIt() throws Exception {
        accountTab();
        // When logged out, the account tab shows the login and register block.
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.layout_login_register).getVisibility());
        Activity login = open(R.id.button_login);
        type(login, R.id.edittext_login_username, SEED);
        type(login, R.id.edittext_login_password, "abc999");
        // A wrong password is refused first. The auto-login box is then checked, so the test can
        // later see that choice survive logout.
        tapUntilToast(login, R.id.button_login, "手机号或密码错误");
        ((CheckBox) login.findViewById(R.id.checkbox_login_autoLogin)).setChecked(true);
        type(login, R.id.edittext_login_password, "abc123");
        login.findViewById(R.id.button_login).performClick();
        assertTrue(AppRun.waitFor(login::isFinishing));
        main.resume();
        // The account is ready once the balance reads the seeded 50000.00.
        assertTrue(AppRun.waitFor(() -> text(main.get(), R.id.textview_left_amount).equals("50000.00元")));
        assertTrue(text(main.get(), R.id.textview_username).contains("demo"));
        assertEquals("41.67", text(main.get(), R.id.textview_total_in)); // the interest in the seeded records

        main.get().findViewById(R.id.button_logout).performClick();
        // Logout asks for confirmation; the positive button confirms, and the idle runs what that
        // posted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SessionManager.isLoggedIn(main.get()));
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.layout_login_register).getVisibility());
        // After logout the balance reads 0元 with no decimals, unlike the 0.00元 shown for a
        // logged-in account with nothing in it.
        assertEquals("0元", text(main.get(), R.id.textview_left_amount));
        Activity again = open(R.id.button_login);
        // The reopened login screen still has auto-login checked.
        assertTrue(((CheckBox) again.findViewById(R.id.checkbox_login_autoLogin)).isChecked());
    }

    @Test
    public void accountReplyAfterTheMainScreenHasGoneIsDropped() throws Exception {
        // Logs in first, so the account tab has an account to request.
        AppRun.login(SEED, "abc123");
        main = Robolectric.buildActivity(MainTabActivity.class).setup();
        // The account is asked for as its tab opens; the screen goes before it answers.
        ((TabHost) main.get().findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(1).performClick();
        // Runs the pending fragment transaction, so the tab's fragment is attached and its request
        // sent before the screen is destroyed.
        main.get().getSupportFragmentManager().executePendingTransactions();
        main.pause().stop().destroy();
        // A real-time sleep gives the server's reply time to arrive after destroy, and the idle
        // then delivers it. With no asserts, the test passes only if that raises nothing.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void forgottenPasswordIsResetByTheSentCodeAndHoldsAtNextLogin() throws Exception {
        Activity login = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        login.findViewById(R.id.textview_login_forgot_password).performClick();
        Activity forgot = AppRun.next(login);
        assertTrue(forgot instanceof ForgotPasswordActivity);
        type(forgot, R.id.edittext_register_phone, SEED);
        tapUntilToast(forgot, R.id.button_register_get_authcode, "验证码已发送");
        String code = server.lastCode(SEED, "1");
        type(forgot, R.id.edittext_register_username, "newpass1");
        // The same +1 modulo 1000000 wrong code as in registration; on this screen the username
        // field id holds the new password.
        type(forgot, R.id.edittext_register_authcode, String.format("%06d", (Integer.parseInt(code) + 1) % 1000000));
        tapUntilToast(forgot, R.id.button_register, "验证码错误");
        type(forgot, R.id.edittext_register_authcode, code);
        tapUntilToast(forgot, R.id.button_register, "密码重置成功");
        // The screen has finished with the success toast. AppRun.login throws if the login screen
        // does not close, so logging in with newpass1 proves the reset held.
        assertTrue(forgot.isFinishing());
        AppRun.login(SEED, "newpass1");
    }

    @Test
    public void loginPasswordChangeNeedsTheOldOneAndHoldsAtNextLogin() throws Exception {
        AppRun.login(SEED, "abc123");
        accountTab();
        // This row on the account tab opens the login password screen.
        Activity reset = open(R.id.layout_reset_login_password);
        assertTrue(reset instanceof ResetPasswordActivity);
        type(reset, R.id.edittext_reset_password_old, "abc999");
        type(reset, R.id.edittext_reset_password_new, "newpass1");
        type(reset, R.id.edittext_reset_password_sure, "newpass1");
        // A wrong old password is refused and the screen stays, so the next attempt keeps the same
        // new entries.
        tapUntilToast(reset, R.id.button_reset_password_reset, "原密码错误");
        type(reset, R.id.edittext_reset_password_old, "abc123");
        tapUntilToast(reset, R.id.button_reset_password_reset, "密码修改成功");
        assertTrue(reset.isFinishing());
        AppRun.login(SEED, "newpass1");
    }

    @Test
    public void payPasswordChangeNeedsTheOldOne() throws Exception {
        AppRun.login(SEED, "abc123");
        accountTab();
        Activity pay = open(R.id.layout_reset_withdraw_password);
        assertTrue(pay instanceof SetPayPwdActivity);
        // The first change succeeds with old pay password 135790. The later attempt still gives
        // 135790 and must be refused, which shows the change took.
        type(pay, R.id.edittext_reset_password_old, "135790");
        type(pay, R.id.edittext_reset_password_new, "newpay1");
        type(pay, R.id.edittext_reset_password_sure, "newpay1");
        tapUntilToast(pay, R.id.button_reset_password_reset, "密码修改成功");
        assertTrue(pay.isFinishing());
        // The main screen is resumed so open can tap its row again; open pauses it each time.
        main.resume();
        Activity again = open(R.id.layout_reset_withdraw_password);
        type(again, R.id.edittext_reset_password_old, "135790");
        type(again, R.id.edittext_reset_password_new, "newpay2");
        type(again, R.id.edittext_reset_password_sure, "newpay2");
        tapUntilToast(again, R.id.button_reset_password_reset, "原密码错误");
    }
}
