/*
 * Signs in through AGConnect auth with a phone number and password under country code "86". Input
 * is checked locally first. The asynchronous auth reply either closes the screen or shows the
 * failure message and keeps the screen open for another try.
 */
package net.taldano.yaohaopro;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.huawei.agconnect.auth.AGConnectAuth;
import com.huawei.agconnect.auth.AGConnectAuthCredential;
import com.huawei.agconnect.auth.PhoneAuthProvider;
import com.huawei.agconnect.auth.SignInResult;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;

/**
 * Signs in with a mainland phone number and its password.
 */
public class LoginActivity extends AppCompatActivity {
    private EditText etPhone;
    private EditText etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        etPhone = findViewById(R.id.et_phone);
        etPassword = findViewById(R.id.et_password);
    }

    public void onLoginClick(View v) {
        // The phone number is trimmed but the password is not, so spaces typed in a password stay
        // part of it.
        String phone = etPhone.getText().toString().trim();
        String password = etPassword.getText().toString();
        if (phone.isEmpty() || password.isEmpty()) {
            showToast("请输入手机号和密码");
            return;
        }
        // The number is passed without its country code, which goes in the first argument. The
        // signed-in user's phone then reads as "+86-" followed by the number, the form
        // StringUtils.localPhone splits.
        AGConnectAuthCredential credential = PhoneAuthProvider.credentialWithPassword("86", phone, password);
        AGConnectAuth.getInstance().signIn(credential).addOnSuccessListener(new OnSuccessListener<SignInResult>() {
            @Override
            public void onSuccess(SignInResult signInResult) {
                showToast("登录成功");
                finish();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                showToast("登录失败:" + e.getMessage());
            }
        });
    }

    private void showToast(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }
}
