/*
 * Builds the profile tab: a header showing the signed-in user's nickname and VIP status, and a
 * fixed six-row menu whose taps open VIP purchase, in-app web pages or an about dialog. The
 * current user is read from AGConnectAuth into the userInfo field in onCreateView, on header taps
 * and in onResume, and the other methods work from that cached field. requestConfig sends uid, app
 * version and channel to the backend. Its reply is stored in BaseApplication.config, may retitle
 * the first menu row, and triggers a VIP status refresh. The list's height is computed from its
 * rows, so expandListViewHeight is rerun after the rows are set and again after a config reply
 * changes the first row.
 */
package net.taldano.yaohaopro;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.huawei.agconnect.auth.AGConnectAuth;
import com.huawei.agconnect.auth.AGConnectUser;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.taldano.yaohaopro.api.ApiService;
import net.taldano.yaohaopro.bean.SetBean;
import net.taldano.yaohaopro.model.ConfigResp;
import net.taldano.yaohaopro.utils.CommonUtils;
import net.taldano.yaohaopro.utils.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SetFragment extends Fragment {
    private View topView;
    private ListView listView;

    /**
     * Null when nobody is signed in. It is refreshed in onCreateView, on header taps and in
     * onResume; toNewActivity and requestConfig use whatever value it last held.
     */
    private AGConnectUser userInfo;

    TextView mtvNickName;
    TextView mtvVipStatus;
    SetAdapter adapter;
    /**
     * Rows created by getData. requestConfig edits the first element in place and then calls
     * notifyDataSetChanged on the adapter.
     */
    List<SetBean> list;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_set, container,false);

        if (AGConnectAuth.getInstance() != null) {
            // 获取当前登录用户信息
            userInfo = AGConnectAuth.getInstance().getCurrentUser();
        }
        topView = view.findViewById(R.id.topView);
        // The user is re-read at click time, so a sign-in or sign-out since creation still routes
        // correctly: a signed-in user goes to UserActivity and anyone else goes to LoginActivity.
        topView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AGConnectAuth.getInstance() != null) {
                    // 获取当前登录用户信息
                    userInfo = AGConnectAuth.getInstance().getCurrentUser();
                }
                if(userInfo != null) {
                    Intent intent = new Intent(v.getContext(), UserActivity.class);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(v.getContext(), LoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        listView = view.findViewById(R.id.listView);

        TextView navigationTt = view.findViewById(R.id.navigation_title);
        navigationTt.setText("我的");   //设置标题
        mtvNickName= view.findViewById(R.id.tv_nick_name);
        mtvVipStatus = view.findViewById(R.id.tv_vip_status);
        // getData both builds the rows and stores them in list. The row order here fixes the
        // indices that toNewActivity switches on: 0 VIP, 1 news, 2 privacy, 3 terms, 4 feedback, 5
        // about.
        adapter = new SetAdapter(getActivity(), R.layout.set_item, getData());
        listView.setAdapter(adapter);
        // The list has not been laid out yet, so its width is still 0 and expandListViewHeight
        // measures rows against the screen width instead.
        expandListViewHeight(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                toNewActivity(position);
            }
        });
        // This first request uses the user read above. onResume sends another one whenever someone
        // is signed in.
        requestConfig();
        return view;
    }

    /**
     * An empty uid is sent when nobody is signed in. The call is asynchronous, so the callback can
     * run after the fragment has been detached; that is why it checks isAdded before touching
     * views or resources.
     */
    public void requestConfig()
    {
        String version = CommonUtils.getVersion();
        String channel = CommonUtils.getChannelName();
        String uid = "";
        if (userInfo != null)
        {
            uid = userInfo.getUid();
        }
        ApiService.getInstance().getConfig(uid,version,channel).enqueue(new Callback<ConfigResp>() {
            @Override
            public void onResponse(Call<ConfigResp> call, Response<ConfigResp> response) {

                if (!isAdded()) {
                    return;
                }
                // A null body, as Retrofit gives for a non-2xx status, or a missing config leaves
                // the previous BaseApplication.config, the menu and the VIP text untouched.
                ConfigResp configResp = response.body();
                if (configResp != null) {
                    if(configResp.config !=null )
                    {
                        BaseApplication.config = configResp.config; //save current config settings
                        if(list != null && list.size() > 0)
                        {
                            SetBean setItem = list.get(0);
                            // Only a non-empty menu string replaces the first row's title. A null
                            // or empty value keeps the current title, for example the default
                            // VIP会员中心.
                            if((configResp.config.menu != null) && (configResp.config.menu.length() > 0))
                                setItem.menuName = configResp.config.menu ;
                            adapter.notifyDataSetChanged();
                            // The retitled row can measure differently, so the list height is
                            // recomputed after the adapter refresh.
                            expandListViewHeight(listView);
                        }
                        // Runs after the config is stored, so the VIP text reflects whatever
                        // BaseApplication.isVip() reports from this point on.
                        refreshVipStatus();
                    }
                }

            }

            @Override
            public void onFailure(Call<ConfigResp> call, Throwable t) {
                // A failure is only logged; the menu title and VIP text keep their current values.
                t.printStackTrace();
            }
        });
    }

    /**
     * 获取listview要显示的数据
     */
    private List<SetBean> getData() {
        // Each call replaces the list field with a new list. It is called once, in onCreateView,
        // so the adapter and requestConfig share the same rows.
        list = new ArrayList<SetBean>();

        SetBean vipItem = new SetBean();
        vipItem.iconId = R.drawable.menu_vip;
        vipItem.menuName = "VIP会员中心";
        list.add(vipItem);

        SetBean help = new SetBean();
        help.iconId = R.drawable.menu_help;
        help.menuName = "摇号资讯";
        list.add(help);


        SetBean privacy = new SetBean();
        privacy.iconId = R.drawable.menu_privacy;
        privacy.menuName = "隐私政策";
        list.add(privacy);


        SetBean protocol = new SetBean();
        protocol.iconId = R.drawable.menu_protol;
        protocol.menuName = "用户协议";
        list.add(protocol);


        SetBean feedback = new SetBean();
        feedback.iconId = R.drawable.menu_protol;
        feedback.menuName = "意见反馈";
        list.add(feedback);

        SetBean about = new SetBean();
        about.iconId = R.drawable.menu_about;
        about.menuName = "关于";
        list.add(about);
        return list;
    }

    /**
     * Dispatches on the row index. Index 0 is the VIP entry. Indices 1 to 4 open WebViewActivity
     * with url and name extras. Any other index, which here can only be 5, shows the about dialog.
     */
    private void toNewActivity(int position) {

        if (position == 0) {
            //vip term
            if (userInfo != null) {
                //show vip pane
                Intent intent = new Intent(getContext(), PayActivity.class);
                startActivity(intent);
            } else {
                Toast.makeText(getActivity(), "请先登录.", Toast.LENGTH_SHORT).show();
                //show login pane
                Intent intent = new Intent(getContext(), LoginActivity.class);
                startActivity(intent);
            }
        } else if (position == 1) {
            Intent intent = new Intent(getContext(), WebViewActivity.class);
            intent.putExtra("url", AppConfig.HELP_PAGE_URL);
            intent.putExtra("name", "摇号资讯");
            startActivity(intent);
        } else if (position == 2) {
            Intent intent = new Intent(getContext(), WebViewActivity.class);
            intent.putExtra("url", AppConfig.PRIVACY_PAGE_URL);
            intent.putExtra("name", "隐私政策");
            startActivity(intent);
        } else if (position == 3) {
            Intent intent = new Intent(getContext(), WebViewActivity.class);
            intent.putExtra("url", AppConfig.PROTOCOL_PAGE_URL);
            intent.putExtra("name", "用户协议");
            startActivity(intent);
        } else if (position == 4) {
            Intent intent = new Intent(getContext(), WebViewActivity.class);
            intent.putExtra("url", AppConfig.FEEDBACK_PAGE_URL);
            intent.putExtra("name", "意见反馈");
            startActivity(intent);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.layout_about, null);

            TextView vs = dialogView.findViewById(R.id.version);
            // Joins the version name and the channel with a dot, e.g. 1.2.0 on channel store gives
            // 1.2.0.store. If the version lookup fails, the text starts with a bare dot.
            vs.setText(getAppVersionName(getContext())+"."+ AnalyticsConfig.getChannel(getActivity().getApplicationContext()));
            TextView icpTv = dialogView.findViewById(R.id.icp);
            icpTv.setText(AppConfig.ICP_CODE);
            icpTv.setTextColor(Color.BLUE);
            // Tapping the registration code opens the fixed filing-lookup page through an
            // ACTION_VIEW intent.
            icpTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent= new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse("https://beian.miit.gov.cn/#/home");
                    intent.setData(content_url);
                    startActivity(intent);
                }
            });

            builder.setView(dialogView);
            builder.show();
        }
    }

    /**
     * Returns the manifest versionName. It returns "" when that name is null or empty, and also
     * when the package lookup throws, because the initial value is then returned unchanged.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionName;
    }


    /**
     * 通过Toast提示信息
     *
     * @param tip 提示内容
     */
    private void showToast(String tip) {
        Toast.makeText(getActivity(), tip, Toast.LENGTH_SHORT).show();
    }


    /**
     * Runs after onCreateView on first display and again on every return, for example from
     * LoginActivity or UserActivity, so the header picks up sign-in changes made there.
     * MobclickAgent.onResume pairs with the onPause call below.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(getActivity());          //统计时长
        // 获取当前登录用户信息
        if (AGConnectAuth.getInstance() != null) {
            userInfo = AGConnectAuth.getInstance().getCurrentUser();
        }
        if(userInfo != null) {
            mtvNickName.setText(StringUtils.userNickName(userInfo.getDisplayName(),userInfo.getPhone()));

            refreshVipStatus();
            // While signed in, the config, VIP text and first row title are fetched again each
            // time the tab resumes; the signed-out branch sends no request.
            requestConfig();
        }else{
            mtvNickName.setText("注册/登录");
            if(mtvVipStatus != null)
                mtvVipStatus.setText("点击登录账号");
        }

    }

    /**
     * Gives the list a fixed height equal to its content by measuring every row, so all rows are
     * laid out at once instead of scrolling inside the list. Example: six rows of 50 px with a 1
     * px divider give 300 + 5 = 305 px, plus the top and bottom padding.
     */
    private void expandListViewHeight(ListView listView) {
        if (listView != null && listView.getAdapter() != null) {
            ListAdapter listAdapter = listView.getAdapter();

            // Get the list's width specification
            int widthSpec = View.MeasureSpec.makeMeasureSpec(
                    listView.getWidth() > 0 ? listView.getWidth() : getResources().getDisplayMetrics().widthPixels,
                    View.MeasureSpec.AT_MOST
            );
            int totalHeight = 0;
            for (int i = 0; i < listAdapter.getCount(); i++) {
                View listItem = listAdapter.getView(i, null, listView);
                // A height spec of 0 equals MeasureSpec.UNSPECIFIED with size 0, so each row
                // reports its natural height within the width limit.
                listItem.measure(widthSpec, 0);
                totalHeight += listItem.getMeasuredHeight();
            }

            if (listAdapter.getCount() > 0) {
                // Dividers sit only between rows, hence count minus one; an empty adapter adds
                // none and ends up with just the padding.
                totalHeight += listView.getDividerHeight() * (listAdapter.getCount() - 1);
            }

            ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
            layoutParams.height = totalHeight + listView.getPaddingTop() + listView.getPaddingBottom();
            listView.setLayoutParams(layoutParams);
            listView.requestLayout();
        }
    }
    /**
     * Returns early if the status view is absent. A signed-out user gets the login hint; a
     * signed-in user gets the text and color chosen by BaseApplication.isVip().
     */
    private void refreshVipStatus() {
        if (mtvVipStatus == null )
            return;
         if(userInfo == null)
            mtvVipStatus.setText("点击登录账号");
        else {
            if (BaseApplication.isVip()) {
                mtvVipStatus.setText("VIP会员已开通");
                mtvVipStatus.setTextColor(getResources().getColor(R.color.colorPrimary));
            }else
            {
                mtvVipStatus.setText("开通会员畅享全部功能");
                mtvVipStatus.setTextColor(0xFF8A8A8A);
            }
        }
    }
    @Override
    public void onPause() {
        super.onPause();       //统计时长
        MobclickAgent.onPause(getActivity());
    }
}
