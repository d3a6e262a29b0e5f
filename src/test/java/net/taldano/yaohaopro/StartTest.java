/*
 * Covers the app's start. SplashActivity is tested for its agreement panel, its page, refuse and
 * agree buttons, and later launches that skip the panel. MainActivity is tested for its three tabs
 * and for which tab fragment is kept and resumed. The news tab is tested for its login prompt and
 * for where it loads links. StreamTools is tested for reading a whole stream. Tests either start
 * from a fresh SplashActivity or use launch(), which taps continue. The later-launch test relies
 * on that tap having cleared the first-launch state.
 */
package net.taldano.yaohaopro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends AppTestBase {

    @Test
    public void freshInstallContinuesToThreeTabs() {
        // Signed out, the home tab is selected by default and shows HomeFragment.
        MainActivity main = launch(null);
        assertEquals("中签查询", ((RadioButton) main.findViewById(R.id.tab_home)).getText());
        assertEquals("摇号信息", ((RadioButton) main.findViewById(R.id.tab_list)).getText());
        assertEquals("我的", ((RadioButton) main.findViewById(R.id.tab_set)).getText());
        assertTrue(shown(main) instanceof HomeFragment);
    }

    @Test
    public void agreementButtonsOpenTheirPages() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // On a first launch the agreement panel is visible.
        assertEquals(View.VISIBLE, splash.findViewById(R.id.layoutView).getVisibility());
        splash.onBtnProtolClick(null);
        WebViewActivity page = next(splash, WebViewActivity.class);
        assertEquals("用户协议", ((TextView) page.findViewById(R.id.navigation_title)).getText());
        assertEquals(AppConfig.PROTOCOL_PAGE_URL, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        // The page's back button finishes WebViewActivity.
        page.onBackClick(null);
        assertTrue(page.isFinishing());
        splash.onBtnPrivacyClick(null);
        assertEquals(AppConfig.PRIVACY_PAGE_URL, next(splash, WebViewActivity.class).getIntent().getStringExtra("url"));
    }

    @Test
    public void refuseAsksAgainAndAgreeContinues() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // Refusing starts nothing and shows a dialog. Its positive button then starts MainActivity
        // and ends the first-launch state.
        splash.onBtnRefuseClick(null);
        assertNull(shadowOf(splash).getNextStartedActivity());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        next(splash, MainActivity.class);
        assertFalse(splash.isFirstLaunch());
    }

    @Test
    public void laterLaunchSkipsThePanelAndSwallowsBack() {
        // launch(null) has already tapped continue, so the SplashActivity built next is a later
        // launch, with its panel GONE and MainActivity started at once.
        launch(null);
        ActivityController<SplashActivity> later = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = later.get();
        assertEquals(View.GONE, splash.findViewById(R.id.layoutView).getVisibility());
        next(splash, MainActivity.class);
        // onKeyDown returning true means the back key is consumed and not passed on.
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
        // Counts the receivers for the WeChat refresh action before destroying the splash;
        // destroying it must leave exactly one fewer.
        int registered = shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(refresh).size();
        later.destroy();
        assertEquals(registered - 1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(refresh).size());
    }

    @Test
    public void onlyTheShownTabIsResumed() {
        MainActivity main = launch(newPhone());
        openTab(main, R.id.tab_set);
        assertTrue(shown(main) instanceof SetFragment);
        // After switching to the set tab the fragment manager holds only one fragment, the one
        // shown.
        assertEquals(1, main.getSupportFragmentManager().getFragments().size());
        openTab(main, R.id.tab_list);
        assertTrue(shown(main) instanceof ListFragment);
        // The list tab's fragment ends up resumed once it is shown.
        assertTrue(shown(main).isResumed());
    }

    private static WebView openNews(MainActivity main) {
        openTab(main, R.id.tab_list);
        return main.findViewById(R.id.webview);
    }

    @Test
    public void newsTabAsksSignedOutUsersToLogIn() {
        MainActivity main = launch(null);
        WebView webview = openNews(main);
        // After the login dialog is cancelled, coming back shows it again. Its negative button
        // still loads the status page, and its positive button opens LoginActivity.
        ShadowDialog.getLatestDialog().cancel();
        idle();
        comeBack();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(AppConfig.STATUS_PAGE_URL, shadowOf(webview).getLastLoadedUrl());
        comeBack();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        next(main, LoginActivity.class);
    }

    @Test
    public void newsTabOpensArticlesInTheirOwnScreen() {
        MainActivity main = launch(newPhone());
        WebView webview = openNews(main);
        assertEquals(AppConfig.STATUS_PAGE_URL, shadowOf(webview).getLastLoadedUrl());
        // The news WebView never loads http content inside an https page.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webview.getSettings().getMixedContentMode());
        String article = "https://m.app-vendor.example/app/yaohao/list/article?id=7";
        // Returning true means the tab's WebView skips the article link, which opens instead in
        // WebViewActivity titled 摇号资讯. Another link on the same host loads in the tab's own
        // WebView.
        assertTrue(shadowOf(webview).getWebViewClient().shouldOverrideUrlLoading(webview, article));
        WebViewActivity page = next(main, WebViewActivity.class);
        assertEquals("摇号资讯", ((TextView) page.findViewById(R.id.navigation_title)).getText());
        assertEquals(article, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        String other = "https://m.app-vendor.example/app/yaohao/list?page=2";
        shadowOf(webview).getWebViewClient().shouldOverrideUrlLoading(webview, other);
        assertEquals(other, shadowOf(webview).getLastLoadedUrl());
    }

    @Test
    public void streamToStringReadsTheWholeStream() {
        // 3000 ASCII 'a' bytes must come back as the same 3000-character string.
        byte[] text = new byte[3000];
        java.util.Arrays.fill(text, (byte) 'a');
        assertEquals(new String(text, StandardCharsets.US_ASCII), StreamTools.streamToString(new ByteArrayInputStream(text)));
    }
}
