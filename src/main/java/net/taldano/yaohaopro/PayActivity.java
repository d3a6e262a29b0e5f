/*
 * Starts a payment for the signed-in user's uid. ApiService posts the order request, and its reply
 * arrives on the main thread. The order's fields are copied into a WeChat PayReq that the open SDK
 * passes to the WeChat app. An empty reply body and a network failure end in the same toast, and
 * this screen stays open in every case.
 */
package net.taldano.yaohaopro;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.huawei.agconnect.auth.AGConnectAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import net.taldano.yaohaopro.api.ApiService;
import net.taldano.yaohaopro.model.OrderResp;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The VIP offer. Paying asks the app server for an order and hands it to WeChat Pay.
 */
public class PayActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
    }

    public void onPayClick(View v) {
        String uid = AGConnectAuth.getInstance().getCurrentUser().getUid();
        ApiService.getInstance().createOrder(uid).enqueue(new Callback<OrderResp>() {
            @Override
            public void onResponse(Call<OrderResp> call, Response<OrderResp> response) {
                OrderResp order = response.body();
                // Retrofit gives a null body for an error status, so a refused order and an empty
                // reply are both treated as a failed order here.
                if (order == null) {
                    showToast("下单失败，请稍后再试");
                    return;
                }
                PayReq req = new PayReq();
                req.appId = "YOUR_WECHAT_APP_ID";
                req.partnerId = order.partnerId;
                req.prepayId = order.prepayId;
                // A fixed value for app payments rather than a field of the order.
                req.packageValue = "Sign=WXPay";
                req.nonceStr = order.nonceStr;
                req.timeStamp = order.timeStamp;
                req.sign = order.sign;
                // The API object is built per click from this activity and the same app id as the
                // request.
                IWXAPI api = WXAPIFactory.createWXAPI(PayActivity.this, req.appId);
                // sendReq answers false when no WeChat app can take the order.
                if (!api.sendReq(req)) {
                    showToast("请先安装微信再支付");
                }
            }

            @Override
            public void onFailure(Call<OrderResp> call, Throwable t) {
                Log.d("XDY", "接口报错", t);
                showToast("下单失败，请稍后再试");
            }
        });
    }

    private void showToast(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }
}
