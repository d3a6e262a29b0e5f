/*
 * Account settings screen for the signed-in user. onCreate fills the phone field via
 * StringUtils.localPhone and the nickname field via StringUtils.userNickName, and leaves both
 * unset when no user is signed in. Saving a nickname first updates the AGConnect profile and, only
 * on success, sends uid, display name and phone to the backend through ApiService.updateUser. The
 * screen closes when that call returns or fails. The other buttons open LogoffActivity or
 * ChangePwdActivity, sign out after a confirmation, or close the screen.
 */
package net.taldano.yaohaopro;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.huawei.agconnect.auth.AGConnectAuth;
import com.huawei.agconnect.auth.AGConnectUser;
import com.huawei.agconnect.auth.ProfileRequest;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;

import net.taldano.yaohaopro.api.ApiService;
import net.taldano.yaohaopro.model.BaseResp;
import net.taldano.yaohaopro.utils.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserActivity extends AppCompatActivity {

    private TextView txPhoneNumber;

    private EditText etNickName;

    private Button btnEditName;

    /**
     * Loaded in onCreate for display and reloaded in updateUser; updateNickName reads
     * AGConnectAuth directly instead.
     */
    private AGConnectUser userInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        TextView navigationTt = findViewById(R.id.navigation_title);
        navigationTt.setText("用户设置");   //设置标题

        txPhoneNumber = findViewById(R.id.tv_phoneNumber);
        etNickName = findViewById(R.id.et_nickName);
        btnEditName = findViewById(R.id.btn_modify_nickname);
        if (AGConnectAuth.getInstance() != null) {
            // 获取当前登录用户信息
            userInfo = AGConnectAuth.getInstance().getCurrentUser();
        }
        if(userInfo != null) {
            String realPhone = userInfo.getPhone();
            String localPhone = StringUtils.localPhone(realPhone);
            txPhoneNumber.setText(localPhone);
            String name = userInfo.getDisplayName();
            String nickName = StringUtils.userNickName(name,realPhone);
            etNickName.setText(nickName);
        }
    }

    public void onLogOffClick(View v) {
        Intent intent= new Intent(v.getContext(), LogoffActivity.class);
        startActivity(intent);
    }

    public void onBackClick(View v) {
        finish();
    }

    public void onLogoutClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确定退出登录？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
               // After sign-out the screen closes. SetFragment re-reads the current user in its
               // onResume to refresh its header.
               AGConnectAuth.getInstance().signOut();
               finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                System.out.println("点了取消");
            }
        });
        builder.show();

    }
    /**
     * Length is counted after trimming, in UTF-16 chars, from 2 to 6 inclusive. The field is
     * locked before the update result arrives, and unlocked again if the update fails.
     */
    public void onModifyNickNameClick(View v) {
        String nickName = etNickName.getText().toString().trim();
        // Example: "  ab  " trims to ab, length 2, and is accepted; a seven-character name gets
        // the toast and the field stays editable.
        if(nickName.length()>=2 && nickName.length()<=6){
            btnEditName.setText("修改");
            etNickName.setEnabled(false);
            //后台更新昵称
            updateNickName(nickName);
        }else {
            Toast.makeText(this, "昵称长度2至6个字符", Toast.LENGTH_SHORT).show();
            return;
        }
    }

    public void onModifyPasswordClick(View v) {
        //jump to edit password
        Intent intent= new Intent(v.getContext(), ChangePwdActivity.class);
        startActivity(intent);
    }

    public void updateNickName(String nickName){
        // Modify user information.
        ProfileRequest request = new ProfileRequest.Builder().setDisplayName(nickName).build();
        // getCurrentUser is called again here rather than using the cached field. On success
        // updateUser runs next; on failure the field is re-enabled so the user can try again.
        AGConnectAuth.getInstance().getCurrentUser().updateProfile(request).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Toast.makeText(UserActivity.this, "修改成功.", Toast.LENGTH_SHORT).show();
                updateUser();

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Toast.makeText(UserActivity.this, "修改昵称失败:"+e, Toast.LENGTH_SHORT).show();
                etNickName.setEnabled(true);
            }
        });
    }

    public void updateUser() {
        if (AGConnectAuth.getInstance() != null) {
            // 获取当前登录用户信息
            userInfo = AGConnectAuth.getInstance().getCurrentUser();
        }
        if (userInfo != null) {
            String uid = userInfo.getUid();
            // This is read from the user object fetched again after the profile update succeeded,
            // not from the one loaded in onCreate.
            String nickName = userInfo.getDisplayName();

            String realPhone = userInfo.getPhone();
            String localPhone = StringUtils.localPhone(realPhone);

            // The same localPhone form that is shown on screen is sent, not the raw phone value.
            ApiService.getInstance().updateUser(uid, nickName, localPhone).enqueue(new Callback<BaseResp>() {
                @Override
                public void onResponse(Call<BaseResp> call, Response<BaseResp> response) {
                    BaseResp baseResp = response.body();
                    if (baseResp != null) {
                        Log.d("XDY", "addUser" + baseResp.msg);
                    }
                    // The screen closes whatever the body says, and on failure as well. If no user
                    // is found above, nothing is sent and the screen stays open.
                    finish();
                }

                @Override
                public void onFailure(Call<BaseResp> call, Throwable t) {
                    t.printStackTrace();
                    finish();
                }
            });
        }
    }
}
