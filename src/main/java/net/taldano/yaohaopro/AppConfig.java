package net.taldano.yaohaopro;

public class AppConfig {
    public static final String UMENG_APPKEY = "YOUR_UMENG_APPKEY";

    public static final String PROTOCOL_PAGE_URL = "https://m.app-vendor.example/app/yaohao/protocol";
    public static final String PRIVACY_PAGE_URL = "https://m.app-vendor.example/app/yaohao/privacy";
    public static final String HELP_PAGE_URL = "https://m.app-vendor.example/app/yaohao/help";
    public static final String FEEDBACK_PAGE_URL = "https://m.app-vendor.example/app/yaohao/feedback";
    public static final String STATUS_PAGE_URL = "https://m.app-vendor.example/app/yaohao/list";

    public static final String ICP_CODE = "ICP备案号：待备案";

    /**
     * The app server's base URL. The system property "yaohao.server" overrides it, so runs and
     * tests point the app at a server on this machine.
     */
    public static final String SERVER_URL = System.getProperty("yaohao.server", "https://api.app-vendor.example/");
}
