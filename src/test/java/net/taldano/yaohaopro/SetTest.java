/*
 * Exercises the settings tab: row clicks that open WebViewActivity pages or LoginActivity, the
 * about dialog, the VIP row that the app server's config renames, orders made through PayActivity,
 * and behaviour while the server is down. order() makes a real order request and then finds the
 * result in server.orders. Because nothing in the app server pays an order, the tests set its paid
 * flag themselves and then come back to MainActivity so the next /config answer reports VIP.
 */
package net.taldano.yaohaopro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import appserver.AppServer;

import net.taldano.yaohaopro.bean.SetBean;
import net.taldano.yaohaopro.utils.CommonUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SetTest extends AppTestBase {

    /**
     * Row positions used below: 0 is the VIP row, 1 to 4 are the web pages and 5 is About.
     */
    private static ListView openSettings(MainActivity main) {
        openTab(main, R.id.tab_set);
        return main.findViewById(R.id.listView);
    }

    @Test
    public void rowsOpenTheirPagesAndSignedOutGoesToLogin() {
        MainActivity main = launch(null);
        ListView list = openSettings(main);
        assertEquals("注册/登录", ((TextView) main.findViewById(R.id.tv_nick_name)).getText());
        String[] urls = {AppConfig.HELP_PAGE_URL, AppConfig.PRIVACY_PAGE_URL, AppConfig.PROTOCOL_PAGE_URL, AppConfig.FEEDBACK_PAGE_URL};
        String[] names = {"摇号资讯", "隐私政策", "用户协议", "意见反馈"};
        for (int i = 0; i < 4; i++) {
            // Positions start at 1 because row 0, the VIP row, sends a signed-out user to login
            // instead of opening a page.
            list.performItemClick(null, i + 1, 0);
            Intent intent = next(main, WebViewActivity.class).getIntent();
            assertEquals(urls[i], intent.getStringExtra("url"));
            assertEquals(names[i], intent.getStringExtra("name"));
        }
        // While signed out, both the VIP row and the header view lead to LoginActivity.
        list.performItemClick(null, 0, 0);
        assertEquals("请先登录.", ShadowToast.getTextOfLatestToast());
        next(main, LoginActivity.class);
        main.findViewById(R.id.topView).performClick();
        next(main, LoginActivity.class);
    }

    @Test
    public void aboutShowsVersionChannelAndIcpLink() {
        MainActivity main = launch(null);
        openSettings(main).performItemClick(null, 5, 0);
        TextView version = ShadowDialog.getLatestDialog().findViewById(R.id.version);
        // The version text is the version name followed by the channel.
        assertEquals("1.0.0.official", version.getText().toString());
        TextView icp = ShadowDialog.getLatestDialog().findViewById(R.id.icp);
        assertEquals(AppConfig.ICP_CODE, icp.getText().toString());
        icp.performClick();
        // Tapping the ICP text fires ACTION_VIEW with the public filing registry page.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://beian.miit.gov.cn/#/home", intent.getDataString());
    }

    /**
     * Settings tab, row 0, pay: the order that the app server recorded for the user.
     */
    private static AppServer.Order order(MainActivity main) throws Exception {
        openSettings(main).performItemClick(null, 0, 0);
        next(main, PayActivity.class).onPayClick(null);
        // The WeChat install toast comes after the order request, so waiting for it also waits for
        // the order to exist in server.orders.
        waitFor(() -> "请先安装微信再支付".equals(ShadowToast.getTextOfLatestToast()));
        // Orders are keyed by prepay id, so the current user's order is found by scanning for its
        // uid, and the first match is returned.
        for (AppServer.Order order : server.orders.values()) {
            if (order.uid.equals(uid())) {
                return order;
            }
        }
        throw new AssertionError("no order");
    }

    @Test
    public void configRenamesVipRowAndOrderStaysUnpaid() throws Exception {
        MainActivity main = launch(newPhone());
        ListView list = openSettings(main);
        // Row 0 keeps its built-in name until the /config answer replaces it with MENU.
        waitFor(() -> MENU.equals(((SetBean) list.getAdapter().getItem(0)).menuName));
        assertEquals("开通会员畅享全部功能", ((TextView) main.findViewById(R.id.tv_vip_status)).getText());
        assertFalse(order(main).paid);
        comeBack();
        // startServerSignedOut set config to null, so a non-null value shows that the resume
        // fetched config again, and with an unpaid order that config reports no VIP.
        waitFor(() -> BaseApplication.config != null);
        assertFalse(BaseApplication.isVip());
    }

    @Test
    public void paidOrderMakesVipAndVipUsesAreNotCounted() throws Exception {
        MainActivity main = launch(newPhone());
        // Marking the recorded order paid makes the server's isVip true for this uid on the next
        // /config request, which comeBack triggers.
        order(main).paid = true;
        comeBack();
        TextView vipStatus = main.findViewById(R.id.tv_vip_status);
        waitFor(() -> "VIP会员已开通".contentEquals(vipStatus.getText()));
        assertTrue(BaseApplication.isVip());
        openTab(main, R.id.tab_home);
        // For a VIP all four adds open AddActivity, and the free count stays 0, whereas a
        // non-VIP's fourth add opens PayActivity.
        for (int i = 0; i < 4; i++) {
            main.findViewById(R.id.addButton).performClick();
            next(main, AddActivity.class);
        }
        assertEquals(0, CommonUtils.getFreeCount());
    }

    @Test
    public void serverDownKeepsBuiltInTexts() throws Exception {
        // With the server stopped, the sleeps give the failed requests time to finish before the
        // built-in texts are checked. start() in finally reuses the last port, so the URL stored
        // in the yaohao.server property stays valid for later tests.
        server.stop();
        try {
            MainActivity main = launch(null);
            Thread.sleep(500);
            idle();
            assertEquals("中签查询", ((TextView) main.findViewById(R.id.top_title)).getText());
            ListView list = openSettings(main);
            Thread.sleep(500);
            idle();
            assertEquals("VIP会员中心", ((SetBean) list.getAdapter().getItem(0)).menuName);
        } finally {
            server.start();
        }
    }
}
