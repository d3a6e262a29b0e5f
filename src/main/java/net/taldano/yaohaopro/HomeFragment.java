/*
 * Checks whether the signed-in user's saved lottery codes have won, and lets them add or delete
 * codes. On each resume it refreshes the current user, asks the server for the app config, and,
 * when a user is signed in, loads their codes from the cloud zone "UserZone" into the list. A
 * row's search button opens the zone named by the config and queries for a winning record with
 * that code. The query result comes back through the UiCallBack methods, each of which closes the
 * zone again, so every request pairs one open with one close. Search and add go through the same
 * gate: VIP users pass, others pass while the free count is below 3, and the rest go to the pay
 * screen.
 */
package net.taldano.yaohaopro;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.huawei.agconnect.auth.AGConnectAuth;
import com.huawei.agconnect.auth.AGConnectUser;
import com.huawei.agconnect.cloud.database.CloudDBZoneQuery;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.taldano.yaohaopro.adapter.UserCodeAdapter;
import net.taldano.yaohaopro.api.ApiService;
import net.taldano.yaohaopro.huawei.CloudDBZoneWrapper;
import net.taldano.yaohaopro.huawei.CodeInfo;
import net.taldano.yaohaopro.huawei.UserCode;
import net.taldano.yaohaopro.model.ConfigResp;
import net.taldano.yaohaopro.utils.CommonUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 中签查询
 */
public class HomeFragment extends Fragment implements CloudDBZoneWrapper.UiCallBack {
    public static final String TAG = "XDY";


    private View emptyView;
    private ListView listView;
    private TextView titleView;
    private Button bottomAddButton;
    private TextView addButton;

    /**
     * Set only by onQueryUserCode; the click handlers index it by list position, so it must hold
     * the same rows the adapter shows.
     */
    private List<UserCode> userCodeList;
    private AGConnectUser userInfo;

    /**
     * One wrapper shared by the user-code, code-info and delete requests; each request opens a
     * zone on it and the matching callback closes it.
     */
    private final CloudDBZoneWrapper mCloudDBZoneWrapper = new CloudDBZoneWrapper();
    private static final int REQUEST_PERMISSIONS = 1000;
    UserCodeAdapter mAdapter;
    /**
     * Stays null until a config response carries a zone name; until then the search button does
     * nothing.
     */
    String codeZoneName = null;

    String[] sPermissions = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
    };
    /**
     * Rebuilt on each checkPermission call with just the permissions not yet granted.
     */
    List<String> mPermissionList = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        listView = view.findViewById(R.id.listView);
        mAdapter = new UserCodeAdapter(getContext());
        listView.setAdapter(mAdapter);

        // Only reads the user here so the click handlers have a value; onResume reads it again
        // after a possible login.
        if (null != AGConnectAuth.getInstance()) {
            userInfo = AGConnectAuth.getInstance().getCurrentUser();

        }

        mAdapter.SetOnSearchButtonClickListener(new UserCodeAdapter.onSearchButtonClickListener() {

            @Override
            public void ClickListener(int position) {
                UserCode userCode    = userCodeList.get(position);
                String   accountStr  = userCode.getCode();
                if (codeZoneName != null) {
                    // Non-VIP users get a search while the free count is under 3 and each use
                    // calls addFreeCount; with the count at 3 or more the pay screen opens
                    // instead.
                    int freeCount = CommonUtils.getFreeCount();
                    if (BaseApplication.isVip()) {
                        mCloudDBZoneWrapper.openCloudDBZone(codeZoneName);
                        CloudDBZoneQuery<CodeInfo> codeInfoCloudDBZoneQuery = CloudDBZoneQuery.where(CodeInfo.class);
                        // Exact match on the code field; onQueryCodeInfo turns the result into a
                        // win or no-win toast.
                        codeInfoCloudDBZoneQuery.equalTo("code", accountStr);
                        mCloudDBZoneWrapper.queryCodes(codeInfoCloudDBZoneQuery);
                    } else if (freeCount < 3) {
                        showToast("免费试用");
                        CommonUtils.addFreeCount();
                        mCloudDBZoneWrapper.openCloudDBZone(codeZoneName);
                        CloudDBZoneQuery<CodeInfo> codeInfoCloudDBZoneQuery = CloudDBZoneQuery.where(CodeInfo.class);
                        codeInfoCloudDBZoneQuery.equalTo("code", accountStr);
                        mCloudDBZoneWrapper.queryCodes(codeInfoCloudDBZoneQuery);
                    } else {
                        goPayActivity();
                    }
                }

            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent,
                View view, int position, long id) {
                UserCode userCode = userCodeList.get(position);

                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                builder.setTitle("温馨提示");
                builder.setMessage("您确定要删除[ " + userCode.getName() + " ]的摇号信息吗？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletion targets the fixed user zone, not codeZoneName. onDelete closes
                        // it and reloads the list.
                        mCloudDBZoneWrapper.openCloudDBZone("UserZone");
                        mCloudDBZoneWrapper.deleteUserCode(userCode);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        System.out.println("点了取消");
                    }
                });
                builder.show();

                // Returns false, so the long press is not reported as consumed.
                return false;
            }
        });


        titleView = view.findViewById(R.id.top_title);

        emptyView = view.findViewById(R.id.emptyView);

        addButton = view.findViewById(R.id.addButton);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Adding needs a signed-in user; without one the login prompt is shown instead of
                // the add screen.
                if (userInfo == null) {
                    showLoginAlert();

                } else {
                    // Same VIP / free-count / pay gate as the search button, here guarding the add
                    // screen.
                    int freeCount = CommonUtils.getFreeCount();
                    if (BaseApplication.isVip()) {
                        Intent intent = new Intent(getActivity(),AddActivity.class);
                        startActivity(intent);
                    } else if (freeCount < 3) {
                        showToast("免费试用");
                        CommonUtils.addFreeCount();
                        Intent intent = new Intent(getActivity(),AddActivity.class);
                        startActivity(intent);
                    } else {
                        goPayActivity();
                    }
                }
            }
        });

        bottomAddButton = view.findViewById(R.id.bottomAddButton);
        bottomAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same handling as the top add button.
                if (userInfo == null) {
                    showLoginAlert();
                } else {
                    int freeCount = CommonUtils.getFreeCount();
                    if (BaseApplication.isVip()) {

                        Intent intent = new Intent(getActivity(),AddActivity.class);
                        startActivity(intent);
                    } else if (freeCount < 3) {

                        showToast("免费试用");
                        CommonUtils.addFreeCount();
                        Intent intent = new Intent(getActivity(),AddActivity.class);
                        startActivity(intent);


                    } else {
                        goPayActivity();
                    }
                }


            }
        });
        // Called here and again in onResume, so the config request is sent twice when the fragment
        // first appears.
        this.requestConfig();
        return view;
    }

    public void goPayActivity(){
        Intent intent = new Intent(getActivity(),PayActivity.class);
        startActivity(intent);
    }

    /**
     * Sends the app version, channel and user uid (empty when no one is signed in) and handles the
     * reply asynchronously on a Retrofit callback.
     */
    public void requestConfig() {
        String version = CommonUtils.getVersion();
        String channel = CommonUtils.getChannelName();
        String openID = "";
        if (this.userInfo != null) {
            openID = this.userInfo.getUid();
        }
        ApiService.getInstance().getConfig(openID, version, channel).enqueue(new Callback<ConfigResp>() {
            @Override
            public void onResponse(@NonNull Call<ConfigResp> call, @NonNull Response<ConfigResp> response) {
                // The reply can arrive after the fragment has left its activity; returning early
                // avoids touching views or the activity then.
                if(getActivity()==null || isDetached()){
                    return;
                }
                ConfigResp obj = response.body();
                if (obj != null) {
                    if (obj.config != null) {
                        // Stores the config app-wide, shows its info text in the title and takes
                        // its zone as the zone to search for winning codes.
                        BaseApplication.config = obj.config;
                        if( BaseApplication.config.info!= null){
                            titleView.setText(BaseApplication.config.info);
                        }
                        codeZoneName = BaseApplication.config.zone;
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
     * Returns true only when the day stored under "can_checked_permission" differs from today in
     * "yyyy年MM月dd日" form. It writes today each time, so a second call on the same day returns
     * false.
     */
    public boolean CanCheckedPermission() {
        SharedPreferences shared = getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);

        String oldDay = shared.getString("can_checked_permission", "");
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        String newDay  = sdf.format(date);
        Log.d(TAG, "CanCheckedPermission:" + newDay);
        SharedPreferences.Editor editor = shared.edit();

        editor.putString("can_checked_permission", newDay);
        editor.apply();

        return !oldDay.equals(newDay);
    }

    /**
     * 检测权限
     */
    private void checkPermission() {
        // Clearing first keeps permissions from earlier calls from being requested twice.
        mPermissionList.clear();
        for (int i = 0; i < sPermissions.length; i++) {
            if (ContextCompat.checkSelfPermission(getContext(), sPermissions[i])
                != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(sPermissions[i]);
            }

        }

        if (mPermissionList.isEmpty()) {
            // With both location permissions granted the config is requested straight away.
            requestConfig();
        } else {

            //请求权限
            String[] permissionString = mPermissionList.toArray(new String[mPermissionList.size()]);

            // The grant result goes to the activity's onRequestPermissionsResult with request code
            // 1000.
            ActivityCompat.requestPermissions(getActivity(), permissionString,
                REQUEST_PERMISSIONS);
        }
    }

    /**
     * Reads the installed version name; any exception, such as a missing activity or package,
     * returns "1.1".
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


    public void showToast(String str) {
        Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
    }

    /**
     * The 确定 button opens the login screen; onResume then reads the new user when the fragment
     * comes back.
     */
    public void showLoginAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("登录提示");
        builder.setMessage("请您登录后查询中签状态.");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getContext(),
                    LoginActivity.class);
                startActivity(intent);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                System.out.println("点了取消");
            }
        });
        builder.show();
    }

    /**
     * 查询用中签码信息
     */
    public void queryUserCode() {
        // Registers this fragment for the wrapper's results and sets up the object types before
        // the zone is opened. Needs userInfo to be non-null, because the query filters on its uid.
        this.mCloudDBZoneWrapper.addCallBacks(this);
        this.mCloudDBZoneWrapper.createObjectType();
        this.mCloudDBZoneWrapper.openCloudDBZone("UserZone");

        CloudDBZoneQuery<UserCode> usercodeCloudDBZoneQuery = CloudDBZoneQuery.where(UserCode.class);
        // Selects the rows whose uid contains the signed-in user's uid; the result arrives in
        // onQueryUserCode.
        usercodeCloudDBZoneQuery.contains("uid", this.userInfo.getUid());
        this.mCloudDBZoneWrapper.queryUserCode(usercodeCloudDBZoneQuery);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause in onPause for the analytics session.
        MobclickAgent.onResume(getActivity());
        if (null != AGConnectAuth.getInstance()) {
            // Re-read on every resume so a login done in LoginActivity takes effect on return.
            userInfo = AGConnectAuth.getInstance().getCurrentUser();
        }

        this.requestConfig();

        if (userInfo != null) {
            this.queryUserCode();
        } else {
           // A signed-out user sees the empty view, not the list.
           this.showListEmpty(true);
        }

    }

    /**
     * Shows exactly one of the empty view and the list; the null checks let it run when the views
     * have not been found yet.
     */
    private void showListEmpty(boolean show){
        if(emptyView != null){
            emptyView.setVisibility(show?View.VISIBLE:View.GONE);
        }
        if(listView!=null){
            listView.setVisibility(show?View.GONE:View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
    }


    @Override
    public void onQueryUserCode(List<UserCode> userCodeList) {
        // Closes the zone opened by queryUserCode before using the result.
        this.mCloudDBZoneWrapper.closeCloudDBZone();
        // Stored even when null or empty, so list clicks index whatever the last query returned.
        this.userCodeList = userCodeList;
        if (userCodeList != null && userCodeList.size() > 0) {
            mAdapter.addItem(userCodeList);
            this.showListEmpty(false);

        } else {
            this.showListEmpty(true);
        }

    }

    @Override
    public void onQueryCodeInfo(List<CodeInfo> codeInfoList) {
        this.mCloudDBZoneWrapper.closeCloudDBZone();
        // Any matching record counts as a win. The query matches the code field exactly.
        if (codeInfoList != null && codeInfoList.size() > 0) {
            showToast("恭喜您，中签了！");
        } else {
            showToast("抱歉,没中签.");
        }

    }

    @Override
    public void onSubscribe(final List<UserCode> userCodeList) {

    }

    @Override
    public void onAddSuccess(UserCode userCode) {
        // Only closes the zone; the list is not reloaded here.
        this.mCloudDBZoneWrapper.closeCloudDBZone();
    }

    @Override
    public void onDelete(UserCode userCode) {
        this.mCloudDBZoneWrapper.closeCloudDBZone();
        // A null record gives no toast and no reload.
        if (userCode != null) {
            showToast("删除成功");
            // Reloads the user's codes so the deleted row disappears; this reopens "UserZone".
            queryUserCode();
        }
    }

    @Override
    public void updateUiOnError(String errorMessage) {
        // Only closes the zone so the next request can open one again; the error message is not
        // shown.
        this.mCloudDBZoneWrapper.closeCloudDBZone();
    }
}
