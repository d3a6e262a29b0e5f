package net.taldano.yaohaopro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import appserver.AppServer;
import net.taldano.yaohaopro.huawei.CloudDBZoneWrapper;

import com.huawei.agconnect.auth.AGConnectAuth;
import com.huawei.agconnect.auth.PhoneAuthProvider;
import com.huawei.agconnect.cloud.database.AGConnectCloudDB;
import com.huawei.agconnect.cloud.database.CloudDBZoneConfig;
import com.huawei.agconnect.cloud.database.CloudDBZoneObject;
import com.huawei.agconnect.cloud.database.exceptions.AGConnectCloudDBException;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app-server replacement once, points the app at it, and drives the app from
 * SplashActivity as on a fresh install.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static final String INFO = "北京小客车指标摇号";
    static final String ZONE = "CodeZone";
    static final String MENU = "开通VIP会员";
    static AppServer server;
    static ActivityController<MainActivity> main;

    @Before
    public void startServerSignedOut() throws IOException {
        if (server == null) {
            server = new AppServer(INFO, ZONE, MENU);
            System.setProperty("yaohao.server", server.start());
        }
        BaseApplication.config = null;
        if (AGConnectAuth.getInstance() != null) {
            AGConnectAuth.getInstance().signOut();
        }
    }

    /**
     * Splash on a fresh install, continue tapped, then MainActivity; signed in with the phone
     * (a new account) when it is not null.
     */
    static MainActivity launch(String phone) {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        splash.findViewById(R.id.btn_continue).performClick();
        if (phone != null) {
            AGConnectAuth.getInstance().signIn(PhoneAuthProvider.credentialWithPassword("86", phone, "secret"));
        }
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return main.get();
    }

    /**
     * MainActivity paused and resumed, as when the user comes back to it.
     */
    static void comeBack() {
        main.pause().resume();
        idle();
    }

    /**
     * Stores an object as the operator would, through the Cloud DB replacement's upsert.
     */
    static void store(String zone, CloudDBZoneObject object) throws AGConnectCloudDBException {
        new CloudDBZoneWrapper().createObjectType();
        AGConnectCloudDB.getInstance().openCloudDBZone(new CloudDBZoneConfig(zone,
            CloudDBZoneConfig.CloudDBZoneSyncProperty.CLOUDDBZONE_CLOUD_CACHE,
            CloudDBZoneConfig.CloudDBZoneAccessProperty.CLOUDDBZONE_PUBLIC), true).executeUpsert(object);
    }

    static String uid() {
        return AGConnectAuth.getInstance().getCurrentUser().getUid();
    }

    static String newPhone() {
        return String.valueOf(13000000000L + System.nanoTime() % 1000000000L);
    }

    /**
     * The activity that the given one started last, created and resumed.
     */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void openTab(MainActivity main, int tabId) {
        main.findViewById(tabId).performClick();
        idle();
    }

    static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static void clickDialog(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the app server's answers make the condition true.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
