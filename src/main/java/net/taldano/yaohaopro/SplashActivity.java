/*
 * First screen of the app. On the first launch it shows the agreement panel and waits: continuing
 * records consent in SharedPreferences, and refusing opens a dialog that either continues the same
 * way or exits the process. On later launches, and after consent, it initializes Cloud DB,
 * AGConnect, WeChat registration and the Umeng pre-init in that order, then starts MainActivity
 * and finishes. The back key is swallowed, so the panel can be left only through its buttons or
 * the links to the agreement pages.
 */
package net.taldano.yaohaopro;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.huawei.agconnect.AGConnectInstance;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.commonsdk.UMConfigure;

import java.lang.reflect.Method;

import net.taldano.yaohaopro.huawei.CloudDBZoneWrapper;
import net.taldano.yaohaopro.utils.ChannelUtil;

public class SplashActivity extends AppCompatActivity {
    private static final String TAG = "XDY-SplashActivity";
    private IWXAPI api;
    private BroadcastReceiver br;

    /**
     * Reads the theme's window attributes through the internal styleable array and passes them,
     * via reflection, to ActivityInfo's hidden static isTranslucentOrFloating. Any reflection
     * failure is printed and yields false, so onCreate then locks portrait. The TypedArray is
     * recycled in finally whether or not the call succeeds.
     */
    private boolean isTranslucentOrFloating() {
        boolean result = false;
        TypedArray ta = null;
        try {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            result = (boolean) m.invoke(null, ta);
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (ta != null) {
                ta.recycle();
            }
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, or the platform throws. After
        // that, portrait is locked on every API level except 26, where it is skipped when
        // isTranslucentOrFloating reports true.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        //android 8.0 上半透明或浮动窗口不固定屏幕方向
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O || !isTranslucentOrFloating())
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_splash);

        /**
         * 检测是否是首次启动
         */
        Button btn = findViewById(R.id.btn_continue);
        btn.setTextColor(Color.WHITE);

        View lv = findViewById(R.id.layoutView);
        // This stays true until setNotFirstLaunch runs, so a user who leaves without agreeing sees
        // the panel again on the next launch.
        if (isFirstLaunch()) { //首次启动
            btn.setVisibility(View.VISIBLE);
            lv.setVisibility(View.VISIBLE);
        } else {
            btn.setVisibility(View.GONE);
            lv.setVisibility(View.GONE);

            // On the first-launch path no SDK is initialized until the user continues. This branch
            // and onBtnContinueClick run the same sequence.
            CloudDBZoneWrapper.initAGConnectCloudDB(this);
            if (AGConnectInstance.getInstance() == null) {
                AGConnectInstance.initialize(this.getApplicationContext());
            }
            registerWeChatPay();
            initUMeng();
            goToMainActivity();
        }
    }

    private void initUMeng() {

        //友盟预初始化
        String channel =ChannelUtil.getChannel(this);
        UMConfigure.preInit(getApplicationContext(), AppConfig.UMENG_APPKEY, channel);
    }

    /**
     * Registers with WeChat now, and again each time WeChat broadcasts its refresh action while
     * this screen lives; onDestroy unregisters the receiver.
     */
    private void registerWeChatPay() {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);

        // 将该app注册到微信
        api.registerApp("YOUR_WECHAT_APP_ID");

        //微信刷新时重新注册
        br = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 将该app注册到微信
                api.registerApp("YOUR_WECHAT_APP_ID");
            }
        };

        registerReceiver(br, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // br is set only by registerWeChatPay, so it is still null when the screen is destroyed
        // before consent.
        if (br != null) {
            unregisterReceiver(br);
        }
    }

    private void goToMainActivity() {
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        startActivity(intent);
        // finish removes the splash from the back stack, so pressing back in MainActivity does not
        // return here.
        finish();
    }

    public void onBtnProtolClick(View v) {
        showWebView(AppConfig.PROTOCOL_PAGE_URL, "用户协议");
    }

    public void onBtnPrivacyClick(View v) {
        showWebView(AppConfig.PRIVACY_PAGE_URL, "隐私政策");
    }

    /**
     * Refusing does not exit at once. Agreeing in the dialog runs onBtnContinueClick with the
     * original view; quitting ends the whole process with System.exit(0) without writing the
     * first-launch flag.
     */
    public void onBtnRefuseClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("为了更好地保护您的合法权益，请您阅读并同意用户协议和隐私政策。");
        builder.setPositiveButton("同意并进入应用", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onBtnContinueClick(v);
            }
        });
        builder.setNegativeButton("退出应用", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                System.out.println("点了取消");
                System.exit(0);
            }
        });
        builder.show();
    }

    /**
     * The flag is written before SDK initialization and navigation; the steps after it mirror the
     * non-first-launch branch of onCreate.
     */
    public void onBtnContinueClick(View v) {
        /**
         * 写入标志位，让程序知道已经不是首次启动
         */
        setNotFirstLaunch();

        CloudDBZoneWrapper.initAGConnectCloudDB(this);
        if (AGConnectInstance.getInstance() == null) {
            AGConnectInstance.initialize(this.getApplicationContext());
        }
        registerWeChatPay();
        initUMeng();
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    public void setNotFirstLaunch() {
        /**
         * 写入标志位，让程序知道已经不是首次启动
         */
        SharedPreferences spref = this.getSharedPreferences("data", MODE_PRIVATE);
        SharedPreferences.Editor editor = spref.edit();
        editor.putString("first_launch", "no");
        // apply updates the in-memory preferences immediately and writes to disk in the
        // background, so isFirstLaunch sees no right away.
        editor.apply();
    }

    public boolean isFirstLaunch() {

        SharedPreferences spref = this.getSharedPreferences("data", MODE_PRIVATE);
        // A missing key reads as "", which counts as a first launch; only the exact string no ends
        // it.
        String result = spref.getString("first_launch", "");
        Log.d("XDY", "firstLaunch=" + result);
        if (!result.equals("no"))
            return true;
        return false;
    }

    public void showWebView(String url, String name) {

        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("name", name);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //屏蔽返回键
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
