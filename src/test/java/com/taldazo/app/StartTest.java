package com.taldazo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.taldazo.app.ui.MainTabActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class StartTest {
    // Only the first test starts a server, so @After checks for null.
    private AppServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void launcherOpensMainTabWithTheServersProjects() throws Exception {
        server = AppServer.start();
        final Activity main = AppRun.launch();
        assertTrue(main instanceof MainTabActivity);
        assertEquals(3, ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getTabCount());
        final ListView list = (ListView) main.findViewById(R.id.listview_fragment_main1_dataList);
        // The pull header is row 0; the first page holds ten projects.
        assertTrue(AppRun.waitFor(() -> list.getAdapter().getCount() == 12));
        // Row 1 is the first project, since the header takes row 0.
        assertEquals("企业经营第001期", ((TextView) list.getAdapter().getView(1, null, list)
                .findViewById(R.id.textview_project_category)).getText().toString());
        // The third tab is the recharge entry.
        ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(2).performClick();
        assertTrue(AppRun.waitFor(() -> main.findViewById(R.id.edittext_money) != null));
    }

    @Test
    public void withoutTheServerTheListSaysToCheckTheNetwork() throws Exception {
        // No server is started, so the first list load fails with the network toast.
        Activity main = AppRun.launch();
        assertTrue(AppRun.waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals(main.getString(R.string.please_check_network), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void topbarMenuButtonSlidesTheMenuInAndOut() throws Exception {
        MainTabActivity main = (MainTabActivity) AppRun.launch();
        main.findViewById(R.id.layout_topbar_left).performClick();
        assertTrue(main.getSlidingMenu().isMenuShowing());
        assertTrue(main.findViewById(R.id.layout_sidemenu_tender).isShown());
        // A second press on the same button closes the menu again.
        main.findViewById(R.id.layout_topbar_left).performClick();
        assertFalse(main.getSlidingMenu().isMenuShowing());
    }
}
