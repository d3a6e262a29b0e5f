/*
 * Checks the two fields locally, then asks AGConnect auth to change the signed-in user's password
 * under the phone provider. The reply arrives asynchronously, and only success closes the screen.
 */
package net.taldano.yaohaopro;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.huawei.agconnect.auth.AGConnectAuth;
import com.huawei.agconnect.auth.AGConnectAuthCredential;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;

/**
 * Sets a new password for the signed-in user, entered twice.
 */
public class ChangePwdActivity extends AppCompatActivity {
    private EditText etPassword;
    private EditText etPasswordAgain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        etPassword = findViewById(R.id.et_password);
        etPasswordAgain = findViewById(R.id.et_password_again);
    }

    public void onChangePwdClick(View v) {
        String password = etPassword.getText().toString();
        // The new password is not trimmed, so spaces count and must match exactly in both fields;
        // for example "newpass" against "newpas" stops here with the mismatch toast.
        if (password.isEmpty() || !password.equals(etPasswordAgain.getText().toString())) {
            showToast("请两次输入相同的新密码");
            return;
        }
        // Runs asynchronously: success closes the screen, while a failure keeps it open and shows
        // the error message after the fixed prefix, so the user can correct the input and retry.
        AGConnectAuth.getInstance().getCurrentUser()
            .updatePassword(password, null, AGConnectAuthCredential.Phone_Provider)
            .addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    showToast("密码修改成功");
                    finish();
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    showToast("修改密码失败:" + e.getMessage());
                }
            });
    }

    private void showToast(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }
}
