/*
 * Drives the app through Robolectric against a local AppServer that each test starts and stops. It
 * covers the message center, the news list, the settings screen's push switch and rows, the
 * version-check dialog and the opening of a push notification. Screens are reached by clicking the
 * views a user would tap, and AppRun.next hands back the activity the previous screen started, so
 * each step depends on the one before it. filledList and updateDialog wait for or search state
 * that the app builds asynchronously. AppRun.waitFor returns a boolean; where that result is not
 * asserted, the call only serves as a pause.
 */
package com.taldazo.app;

import static com.taldazo.app.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.taldazo.app.ui.AboutActivity;
import com.taldazo.app.ui.ContactUsActivity;
import com.taldazo.app.ui.MessageCenterActivity;
import com.taldazo.app.ui.MessageDetailActivity;
import com.taldazo.app.ui.MoreActivity;
import com.taldazo.app.ui.WebBrowserActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import appserver.AppServer;
import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class MessageSettingsTest {
    // Started anew before each test; setVersion in the version test acts on this instance.
    private AppServer server;

    @Before
    public void startServer() throws Exception {
        server = AppServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    // Looks up the message list on the given screen and waits until its adapter reports exactly
    // two rows, failing otherwise; callers then click or inspect row 0 or row 1.
    private static ListView filledList(Activity activity) throws Exception {
        final ListView list = (ListView) activity.findViewById(R.id.listview_message_center_list);
        assertTrue(AppRun.waitFor(() -> list.getAdapter().getCount() == 2));
        return list;
    }

    /** The last update dialog shown (the loading dialogs are alert dialogs too). */
    private static AlertDialog updateDialog() {
        AlertDialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only an AlertDialog titled 检测更新 counts. The loop does not stop at the first match,
            // so the last one shown wins, and null comes back when none was shown.
            if (dialog instanceof AlertDialog && "检测更新".equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
                found = (AlertDialog) dialog;
            }
        }
        return found;
    }

    @Test
    public void messagesFromTheTopbarListAndOpenWithTheirPicture() throws Exception {
        // Logged in, the top-bar message icon opens the message center rather than login.
        AppRun.login("13800000001", "abc123");
        Activity main = AppRun.launch();
        main.findViewById(R.id.imageview_message).performClick();
        Activity center = AppRun.next(main);
        assertTrue(center instanceof MessageCenterActivity);
        ListView list = filledList(center);
        list.performItemClick(null, 0, 0);
        Activity detail = AppRun.next(center);
        assertTrue(detail instanceof MessageDetailActivity);
        assertEquals("平台公告", text(detail, R.id.textview_message_center_item_title));
        assertEquals("2026-12-10 09:00:00", text(detail, R.id.textview_message_center_item_time));
        // The content is a Spanned, so its embedded picture can be read back as an ImageSpan.
        Spanned content = (Spanned) ((TextView) detail.findViewById(R.id.textview_message_center_item_content)).getText();
        assertTrue(content.toString().startsWith("系统将于12月15日凌晨升级。"));
        // The picture is fetched from the server: 24 x 16 pixels.
        ImageSpan[] images = content.getSpans(0, content.length(), ImageSpan.class);
        assertEquals(24, images[0].getDrawable().getBounds().width());
    }

    @Test
    public void newsFromTheSideMenuListAndOpenTheirPage() throws Exception {
        Activity main = AppRun.launch();
        main.findViewById(R.id.layout_sidemenu_new).performClick();
        Activity news = AppRun.next(main);
        ListView list = filledList(news);
        // Row 1 opens the item the server serves at /news/1, and its title appears on the
        // browser's top bar.
        list.performItemClick(null, 1, 1);
        Activity page = AppRun.next(news);
        assertTrue(page instanceof WebBrowserActivity);
        assertEquals("新增车辆抵押项目", text(page, R.id.textview_topbar_center_text));
        assertEquals("http://127.0.0.1:" + AppServer.PORT + "/news/1",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void settingsPushSwitchStaysAsSetAndRowsOpenTheirScreens() throws Exception {
        // No login here, which the final message-row step relies on.
        Activity main = AppRun.launch();
        main.findViewById(R.id.layout_sidemenu_more).performClick();
        // The side-menu row named more opens ContactUsActivity; more1 opens the screen holding the
        // push switch.
        assertTrue(AppRun.next(main) instanceof ContactUsActivity);
        main.findViewById(R.id.layout_sidemenu_more1).performClick();
        // peek leaves the intent queued for AppRun.next while keeping a reference, so the same
        // screen can be started fresh twice later.
        Intent moreIntent = shadowOf(main).peekNextStartedActivity();
        Activity more = AppRun.next(main);
        CheckBox push = (CheckBox) more.findViewById(R.id.cb_push);
        assertTrue(push.isChecked());
        // Unchecking the box stops push delivery at once through JPushInterface.
        push.performClick();
        assertTrue(JPushInterface.isPushStopped(more));

        // Each new instance reads the switch from stored state: unchecked after the first click,
        // and checked again in the third instance after the second click.
        Activity again = AppRun.start(moreIntent);
        push = (CheckBox) again.findViewById(R.id.cb_push);
        assertFalse(push.isChecked());
        push.performClick();
        assertFalse(JPushInterface.isPushStopped(again));
        assertTrue(((CheckBox) AppRun.start(moreIntent).findViewById(R.id.cb_push)).isChecked());

        // The update row says whether the server has a newer version; equal, tapping it shows nothing.
        assertTrue(AppRun.waitFor(() -> "已是最新版本".equals(text(again, R.id.textview_update_text))));
        again.findViewById(R.id.layout_update).performClick();
        // A null from updateDialog shows that the tap raised no update dialog.
        assertNull(updateDialog());
        again.findViewById(R.id.layout_about).performClick();
        assertTrue(AppRun.next(again) instanceof AboutActivity);
        // Logged out, the message row leads to login.
        again.findViewById(R.id.layout_message).performClick();
        assertEquals("com.taldazo.app.ui.LoginActivity", shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newerServerVersionAsksToUpdateAndTheDownloadOpensItsAddress() throws Exception {
        // Equal to the installed version: no dialog.
        Activity main = AppRun.launch();
        // Twelve rows on the main tab's list mark the launch as far enough along before the
        // version check is judged.
        final ListView list = (ListView) main.findViewById(R.id.listview_fragment_main1_dataList);
        assertTrue(AppRun.waitFor(() -> list.getAdapter().getCount() == 12));
        // Waits about half a second of wall time without asserting the result, giving a late
        // dialog time to appear before asserting that none did.
        final long settled = System.currentTimeMillis() + 500;
        AppRun.waitFor(() -> System.currentTimeMillis() > settled);
        assertNull(updateDialog());

        // Version 1.1 with second argument "0" yields a cancelable dialog; with "1" below, one
        // that can't be cancelled.
        server.setVersion("1.1", "0");
        final Activity soft = AppRun.launch();
        assertTrue(AppRun.waitFor(() -> updateDialog() != null));
        AlertDialog dialog = updateDialog();
        assertTrue(shadowOf(dialog).isCancelable());
        assertEquals("更新版本:1.1", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The download intent may be started after the click returns, so it is awaited before
        // being taken off the queue.
        assertTrue(AppRun.waitFor(() -> shadowOf(soft).peekNextStartedActivity() != null));
        Intent download = shadowOf(soft).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://127.0.0.1:18080/files/caizhi.apk", download.getDataString());
        // Accepting an update that isn't forced leaves the screen running.
        assertFalse(soft.isFinishing());

        // Forced: the dialog can't be cancelled, and declining leaves the app.
        server.setVersion("1.1", "1");
        final Activity forced = AppRun.launch();
        // The earlier dialog is still among the shown dialogs, and updateDialog returns the last
        // match, so waiting until the result differs picks up this launch's dialog.
        assertTrue(AppRun.waitFor(() -> updateDialog() != dialog));
        AlertDialog forcedDialog = updateDialog();
        assertFalse(shadowOf(forcedDialog).isCancelable());
        forcedDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Declining the forced dialog finishes the activity.
        assertTrue(AppRun.waitFor(forced::isFinishing));
    }

    @Test
    public void openedPushNotificationLandsInTheMessageCenter() throws Exception {
        AppRun.login("13800000001", "abc123");
        // What the push client broadcasts when the user taps a notification.
        Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
        // The category is the app's package name, so receivers that filter on that category match
        // the broadcast.
        opened.addCategory(RuntimeEnvironment.getApplication().getPackageName());
        RuntimeEnvironment.getApplication().sendBroadcast(opened);
        // The receiver starts its activity through the application, so the intent is read from the
        // application's shadow. This wait is not asserted; a null intent would fail at
        // AppRun.start instead.
        AppRun.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity center = AppRun.start(next);
        assertTrue(center instanceof MessageCenterActivity);
        // Row 0's view is built straight from the adapter to read its title.
        assertEquals("平台公告", ((TextView) filledList(center).getAdapter().getView(0, null, null)
                .findViewById(R.id.textview_message_center_item_title)).getText().toString());
    }
}
