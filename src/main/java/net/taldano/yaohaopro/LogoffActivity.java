/*
 * Nothing is deleted until the user picks the positive button of a confirmation dialog; that
 * button deletes the current AGConnect user.
 */
package net.taldano.yaohaopro;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.huawei.agconnect.auth.AGConnectAuth;
import com.huawei.hmf.tasks.OnSuccessListener;

/**
 * Closes the signed-in account once the user confirms.
 */
public class LogoffActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logoff);
    }

    public void onLogoffClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("注销后账号将被删除且无法恢复，确定注销？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Deletion is asynchronous; the toast and closing of the screen happen only in the
                // success listener, after the account is gone.
                AGConnectAuth.getInstance().deleteUser().addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Toast.makeText(LogoffActivity.this, "账号已注销", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
            }
        });
        // A null listener makes the negative button just dismiss the dialog, leaving the account
        // as it was.
        builder.setNegativeButton("取消", null);
        builder.show();
    }
}
