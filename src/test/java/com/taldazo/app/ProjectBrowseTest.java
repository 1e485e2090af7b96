/*
 * Exercises the project lists on the main tab and on the tender screen, their load-more footer
 * when the server drops and comes back, pull-to-refresh, and the project detail screen. A helper
 * stops and restarts the server mid-test and stores the new instance in the field, so teardown
 * stops whichever instance is current. Row counts include a header and a footer row: 12 rows after
 * the first page are 1 + 10 + 1.
 */
package com.taldazo.app;

import static com.taldazo.app.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.taldazo.app.ui.ProjectDetailActivity;
import com.taldazo.app.ui.ProjectListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class ProjectBrowseTest {
    // Reassigned in loadMoreFailsThenLoadsTheSamePage, so stopServer stops the last instance
    // started.
    private AppServer server;

    @Before
    public void startServer() throws Exception {
        server = AppServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    // Sends down at fromY, then move and up at toY, all at x 100 and 50 ms apart as one gesture.
    // Pulling from 10 to 400 drags 390 pixels down from the list's top.
    private static void pull(View list, float fromY, float toY) {
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, toY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    /** Taps the load-more footer with the server out, then again with it back: the second page comes. */
    private void loadMoreFailsThenLoadsTheSamePage(ListView list) throws Exception {
        // Stopping the server makes the footer tap fail. ShadowToast.reset clears the latest
        // toast, so the wait below only sees a toast raised by that failure.
        server.stop();
        ShadowToast.reset();
        // Position 11 is the footer when the list holds 12 rows: the header is at 0 and the ten
        // projects are at 1 to 10.
        list.getAdapter().getView(11, null, list).performClick();
        assertTrue(AppRun.waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        server = AppServer.start();
        list.getAdapter().getView(11, null, list).performClick();
        // Fifteen rows means the second page's projects joined the first ten, between header and
        // footer, so the page that failed is the one that arrives.
        assertTrue(AppRun.waitFor(() -> list.getAdapter().getCount() == 15));
    }

    @Test
    public void listsLoadMorePagesAndRefresh() throws Exception {
        Activity main = AppRun.launch();
        final ListView tab = (ListView) main.findViewById(R.id.listview_fragment_main1_dataList);
        assertTrue(AppRun.waitFor(() -> tab.getAdapter().getCount() == 12));
        // The main tab's list goes through the same failure and retry as the tender list below.
        loadMoreFailsThenLoadsTheSamePage(tab);

        main.findViewById(R.id.layout_sidemenu_tender).performClick();
        final ProjectListActivity projects = (ProjectListActivity) AppRun.next(main);
        final ListView list = (ListView) projects.findViewById(R.id.listview_fragment_main1_dataList);
        // Rows: the pull header, the projects, the load-more footer.
        assertTrue(AppRun.waitFor(() -> list.getAdapter().getCount() == 12));
        loadMoreFailsThenLoadsTheSamePage(list);
        // After that page the footer reports that nothing more is left.
        assertEquals("没有更多了~", text(projects, R.id.xlistview_footer_hint_textview));

        pull(list, 10, 400);
        // Refreshing reloads only the first page, back to 12 rows, and resets the footer hint to
        // its normal text.
        assertTrue(AppRun.waitFor(() -> list.getAdapter().getCount() == 12));
        assertEquals(projects.getString(R.string.xlistview_footer_hint_normal), text(projects, R.id.xlistview_footer_hint_textview));
    }

    @Test
    public void tappedProjectOpensItsDetailWithFiguresAndTabs() throws Exception {
        Activity main = AppRun.launch();
        final ListView list = (ListView) main.findViewById(R.id.listview_fragment_main1_dataList);
        assertTrue(AppRun.waitFor(() -> list.getAdapter().getCount() == 12));
        // With the header at position 0, position 3 is the third project, whose detail is titled
        // 第003期.
        list.performItemClick(null, 3, 3);
        final Activity detail = AppRun.next(main);
        // The figures arrive from the server after the screen opens, so an empty title means they
        // are not loaded yet.
        assertTrue(AppRun.waitFor(() -> text(detail, R.id.textview_title).length() > 0));
        assertEquals("房产抵押第003期", text(detail, R.id.textview_title));
        assertEquals("11.5%+0.5%", text(detail, R.id.textview_nianlilv));
        assertEquals("165000元", text(detail, R.id.textview_ketoujine));
        assertEquals("45%", text(detail, R.id.textview_choukuanjindu));
        assertEquals("房产信息:", text(detail, R.id.type));
        // The plan and the bid list each get a header row; the plan is twelve interest rows and the principal.
        assertEquals(14, ((ListView) detail.findViewById(R.id.listview_model_list)).getAdapter().getCount());
        // A bid list of one row holds only its header, so this project has no bids.
        assertEquals(1, ((ListView) detail.findViewById(R.id.listview_tender_list)).getAdapter().getCount());
        // Switching to the notes tab shows its layout and hides the detail layout.
        detail.findViewById(R.id.textview_inverts_notes_Finished).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_tender_notes).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.layout_detail).getVisibility());
        // Logged out, the invest button leads to login.
        detail.findViewById(R.id.button_invest).performClick();
        assertEquals("com.taldazo.app.ui.LoginActivity", org.robolectric.Shadows.shadowOf(detail)
                .getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unknownProjectShowsTheServersMessage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProjectDetailActivity.class);
        // An id the server has no project for; the toast text is the message the server returns.
        intent.putExtra("PROJECT_ID", "9999");
        AppRun.start(intent);
        assertTrue(AppRun.waitFor(() -> "项目不存在".equals(ShadowToast.getTextOfLatestToast())));
    }
}
