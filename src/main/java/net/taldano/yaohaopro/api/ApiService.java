/*
 * Declares three calls to the app server, for config, user update and order. One shared
 * implementation is built lazily: the Holder class loads on the first getInstance call, and only
 * then are the Retrofit instance and its Handler made.
 */
package net.taldano.yaohaopro.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import net.taldano.yaohaopro.AppConfig;
import net.taldano.yaohaopro.model.BaseResp;
import net.taldano.yaohaopro.model.ConfigResp;
import net.taldano.yaohaopro.model.OrderResp;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The app server's API. Replies are delivered on the main thread.
 */
public interface ApiService {

    @GET("config")
    Call<ConfigResp> getConfig(@Query("uid") String uid, @Query("version") String version,
        @Query("channel") String channel);

    @FormUrlEncoded
    @POST("user/update")
    Call<BaseResp> updateUser(@Field("uid") String uid, @Field("nickName") String nickName,
        @Field("phone") String phone);

    @FormUrlEncoded
    @POST("order")
    Call<OrderResp> createOrder(@Field("uid") String uid);

    static ApiService getInstance() {
        return Holder.INSTANCE;
    }

    class Holder {
        private static final Handler MAIN = new Handler(Looper.getMainLooper());
        /**
         * The base URL is read from AppConfig once, when Holder loads, so later changes to the
         * system property don't reach this instance.
         */
        private static final ApiService INSTANCE = new Retrofit.Builder()
            .baseUrl(AppConfig.SERVER_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .callbackExecutor(new Executor() {
                @Override
                public void execute(Runnable command) {
                    MAIN.post(command);
                }
            })
            .build()
            .create(ApiService.class);
    }
}
