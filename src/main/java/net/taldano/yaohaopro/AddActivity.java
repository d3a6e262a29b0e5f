/*
 * Save order matters: register callback, register types, open "UserZone", then upsert, since the
 * wrapper's upsert runs on the zone handle the open call stored. The wrapper then answers on this
 * activity's UiCallBack methods. Success and error both close the zone again. Only success
 * finishes the activity, so after an error the fields stay filled and the user can save again.
 */
package net.taldano.yaohaopro;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.huawei.agconnect.auth.AGConnectAuth;

import java.util.List;

import net.taldano.yaohaopro.huawei.CloudDBZoneWrapper;
import net.taldano.yaohaopro.huawei.CodeInfo;
import net.taldano.yaohaopro.huawei.UserCode;

/**
 * Saves a name and its lottery code for the signed-in user in zone "UserZone".
 */
public class AddActivity extends AppCompatActivity implements CloudDBZoneWrapper.UiCallBack {
    private EditText etName;
    private EditText etCode;
    /**
     * Holds the zone handle that a save opens and the reply later closes.
     */
    private final CloudDBZoneWrapper mCloudDBZoneWrapper = new CloudDBZoneWrapper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add);
        etName = findViewById(R.id.et_name);
        etCode = findViewById(R.id.et_code);
    }

    public void onSaveClick(View v) {
        String name = etName.getText().toString().trim();
        String code = etCode.getText().toString().trim();
        // Both fields were trimmed first, so input of only spaces counts as empty and nothing
        // reaches the database.
        if (name.isEmpty() || code.isEmpty()) {
            showToast("请输入姓名和摇号编码");
            return;
        }
        UserCode userCode = new UserCode();
        userCode.setUid(AGConnectAuth.getInstance().getCurrentUser().getUid());
        userCode.setName(name);
        userCode.setCode(code);
        mCloudDBZoneWrapper.addCallBacks(this);
        mCloudDBZoneWrapper.createObjectType();
        mCloudDBZoneWrapper.openCloudDBZone("UserZone");
        // The entered code becomes part of the row's key together with the uid, so saving the same
        // code again for this user writes over its name.
        mCloudDBZoneWrapper.upsertUserCode(userCode);
    }

    private void showToast(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAddSuccess(UserCode userCode) {
        mCloudDBZoneWrapper.closeCloudDBZone();
        showToast("添加成功");
        finish();
    }

    @Override
    public void updateUiOnError(String errorMessage) {
        mCloudDBZoneWrapper.closeCloudDBZone();
        showToast("添加失败:" + errorMessage);
    }

    /**
     * This screen starts only upserts, so the query, subscribe and delete callbacks have nothing
     * to do.
     */
    @Override
    public void onQueryUserCode(List<UserCode> userCodeList) {
    }

    @Override
    public void onQueryCodeInfo(List<CodeInfo> codeInfoList) {
    }

    @Override
    public void onSubscribe(List<UserCode> userCodeList) {
    }

    @Override
    public void onDelete(UserCode userCode) {
    }
}
