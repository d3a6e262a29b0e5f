/*
 * Shows a status web page to signed-in users, and prompts users who are not signed in to log in.
 * On each resume it reads the current user again. With a user it loads the status page; without
 * one it shows a login dialog at most once at a time, guarded by loginAlert. Links in the page go
 * through NewsWebViewClient: article links open in a separate WebViewActivity and all others load
 * in place. The view setup also fetches the app config into BaseApplication.config.
 */
package net.taldano.yaohaopro;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.huawei.agconnect.auth.AGConnectAuth;
import com.huawei.agconnect.auth.AGConnectUser;
import com.umeng.analytics.MobclickAgent;

import net.taldano.yaohaopro.api.ApiService;
import net.taldano.yaohaopro.model.ConfigResp;
import net.taldano.yaohaopro.utils.CommonUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 摇号信息
 */
public class ListFragment extends Fragment {

    public static final String TAG = "XDY";

    private AGConnectUser userInfo;
    /**
     * Keeps repeated onResume calls from stacking login dialogs. Both dialog buttons and a cancel
     * (back key or outside touch) reset it.
     */
    private boolean loginAlert = false;


    private WebView webview;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);

        if (null != AGConnectAuth.getInstance()) {
            userInfo = AGConnectAuth.getInstance().getCurrentUser();

        }

        webview = view.findViewById(R.id.webview);
        WebSettings settings = webview.getSettings();
        // JavaScript is turned on so the loaded pages can run their scripts.
        settings.setJavaScriptEnabled(true);
        // The mixed-content setting exists from Lollipop on. There it keeps secure pages from
        // loading insecure sub-resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webview.setWebViewClient(new NewsWebViewClient());
        this.requestConfig();
        return view;
    }

    /**
     * Sends version, channel and uid (empty when signed out); on a reply it only stores the
     * config, and returns early if the fragment is no longer added.
     */
    public void requestConfig() {
        String version = CommonUtils.getVersion();
        String channel = CommonUtils.getChannelName();
        String openID = "";
        if (this.userInfo != null) {
            openID = userInfo.getUid();
        }
        ApiService.getInstance().getConfig(openID,version,channel).enqueue(new Callback<ConfigResp>() {

            @Override
            public void onResponse(@NonNull Call<ConfigResp> call,
                @NonNull Response<ConfigResp> response) {
                if (!isAdded()) {
                    return;
                }
                ConfigResp obj = response.body();
                if (obj != null) {
                    if(obj.config != null){
                        BaseApplication.config = obj.config;
                    }
                }
            }

            @Override
            public void onFailure(Call<ConfigResp> call, Throwable t) {
                t.printStackTrace();
                Log.d(TAG, "接口报错");
            }
        });
    }

    /**
     * Returns the installed version name, or "1.1" if reading it throws for any reason.
     */
    public String getVersion() {
        try {
            PackageManager manager = getActivity().getPackageManager();
            PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "1.1";
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    /**
     * Keeps navigation inside the app: every URL is handled here and returning true stops the
     * system from handling it.
     */
    private class NewsWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {


            //资讯文章链接在新页面打开，其他都在webview中打开
            if (url.startsWith("https://m.app-vendor.example/app/yaohao/list/article")) {

                // Article links open a separate WebViewActivity that gets the URL and a fixed
                // title as extras.
                Intent intent = new Intent(getContext(), WebViewActivity.class);


                intent.putExtra("url", url);
                intent.putExtra("name", "摇号资讯");

                startActivity(intent);

                return true;
            } else {
                // Any other link replaces the page in this WebView.
                view.loadUrl(url);
                return true;
            }

        }
    }


    private void showToast(String str) {
        Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(getActivity());
        if (null != AGConnectAuth.getInstance()) {
            // Read again on each resume so a login done in LoginActivity is seen on return.
            userInfo = AGConnectAuth.getInstance().getCurrentUser();

        }

        if (userInfo != null) {
            // Reloaded on every resume. The login dialog's 取消 button loads the same page, so it is
            // shown either way.
            webview.loadUrl(AppConfig.STATUS_PAGE_URL);
        } else if(!loginAlert){
            loginAlert = true;
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle("登录提示");
            builder.setMessage("请您登录后查看摇号状态.");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    Intent intent = new Intent(getContext(),
                        LoginActivity.class);
                    startActivity(intent);
                    // Reset right away; after login this fragment resumes with a user and loads
                    // the status page.
                    loginAlert = false;

                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    System.out.println("点了取消");
                    webview.loadUrl(AppConfig.STATUS_PAGE_URL);
                    loginAlert = false;
                }
            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    loginAlert = false;
                }
            });
            builder.show();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
    }

}
