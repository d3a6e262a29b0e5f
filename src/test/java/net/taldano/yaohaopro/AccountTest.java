/*
 * Robolectric tests of the account screens, driven through the AppTestBase helpers. Each test
 * fills fields and calls a click handler directly. It then checks the latest toast, whether the
 * activity is finishing, and the AGConnect current user. Handlers get a null View where they don't
 * read it. The nickname test also checks what the app server recorded for the user.
 */
package net.taldano.yaohaopro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.huawei.agconnect.auth.AGConnectAuth;

import net.taldano.yaohaopro.utils.StringUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestBase {

    /**
     * Returns the same activity so callers can assert isFinishing, which LoginActivity sets only
     * on a successful sign-in.
     */
    private static LoginActivity logIn(LoginActivity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.onLoginClick(null);
        return login;
    }

    private static UserActivity openUser(MainActivity main) {
        openTab(main, R.id.tab_set);
        main.findViewById(R.id.topView).performClick();
        return next(main, UserActivity.class);
    }

    @Test
    public void loginSignsInAndSettingsShowTheUser() {
        MainActivity main = launch(null);
        openTab(main, R.id.tab_set);
        main.findViewById(R.id.topView).performClick();
        LoginActivity login = next(main, LoginActivity.class);
        String phone = newPhone();
        // An empty password is refused before any sign-in call, so the next assertions still see
        // no current user.
        assertFalse(logIn(login, phone, "").isFinishing());
        assertEquals("请输入手机号和密码", ShadowToast.getTextOfLatestToast());
        assertNull(AGConnectAuth.getInstance().getCurrentUser());
        assertTrue(logIn(login, phone, "secret").isFinishing());
        assertEquals("+86-" + phone, AGConnectAuth.getInstance().getCurrentUser().getPhone());
        comeBack();
        // For an 11-digit number such as 13800001234, substring(7) is "1234", the same last four
        // digits that StringUtils.userNickName appends when no name is set.
        assertEquals("用户" + phone.substring(7), ((TextView) main.findViewById(R.id.tv_nick_name)).getText());
    }

    @Test
    public void wrongPasswordIsRefused() {
        String phone = newPhone();
        launch(phone);
        AGConnectAuth.getInstance().signOut();
        assertFalse(logIn(Robolectric.setupActivity(LoginActivity.class), phone, "wrong").isFinishing());
        // The toast is LoginActivity's prefix plus the exception message, so this pins both the
        // prefix and the wrong-password message.
        assertEquals("登录失败:密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(AGConnectAuth.getInstance().getCurrentUser());
    }

    @Test
    public void nicknameOfTwoToSixCharsReachesTheServer() throws Exception {
        String phone = newPhone();
        UserActivity user = openUser(launch(phone));
        assertEquals(phone, ((TextView) user.findViewById(R.id.tv_phoneNumber)).getText());
        EditText nickName = user.findViewById(R.id.et_nickName);
        assertEquals("用户" + phone.substring(7), nickName.getText().toString());
        nickName.setText("小明同学很开心");
        user.onModifyNickNameClick(null);
        // The first nickname has seven characters, one over the limit of six, so it is refused;
        // the next one has four.
        assertEquals("昵称长度2至6个字符", ShadowToast.getTextOfLatestToast());
        nickName.setText("小明同学");
        user.onModifyNickNameClick(null);
        // The save completes asynchronously, so the test waits for the activity to finish before
        // reading the server's record.
        waitFor(user::isFinishing);
        assertEquals("小明同学", server.users.get(uid()).get("nickName"));
        // The server gets the number without the "+86-" prefix.
        assertEquals(phone, server.users.get(uid()).get("phone"));
    }

    @Test
    public void logoutSignsOut() {
        UserActivity user = openUser(launch(newPhone()));
        user.onLogoutClick(null);
        // Logout is confirmed through a dialog, so its positive button is clicked before the
        // signed-out state is checked.
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertNull(AGConnectAuth.getInstance().getCurrentUser());
        assertTrue(user.isFinishing());
    }

    @Test
    public void logoffDeletesTheAccount() {
        String phone = newPhone();
        UserActivity user = openUser(launch(phone));
        user.onLogOffClick(new View(user));
        LogoffActivity logoff = next(user, LogoffActivity.class);
        logoff.onLogoffClick(null);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertNull(AGConnectAuth.getInstance().getCurrentUser());
        assertTrue(logoff.isFinishing());
        // After deletion, the same number signs in again with a different password.
        assertTrue(logIn(Robolectric.setupActivity(LoginActivity.class), phone, "another").isFinishing());
    }

    @Test
    public void changedPasswordIsNeededNextSignIn() {
        String phone = newPhone();
        UserActivity user = openUser(launch(phone));
        user.onModifyPasswordClick(new View(user));
        ChangePwdActivity change = next(user, ChangePwdActivity.class);
        ((EditText) change.findViewById(R.id.et_password)).setText("newpass");
        ((EditText) change.findViewById(R.id.et_password_again)).setText("newpas");
        change.onChangePwdClick(null);
        assertEquals("请两次输入相同的新密码", ShadowToast.getTextOfLatestToast());
        ((EditText) change.findViewById(R.id.et_password_again)).setText("newpass");
        change.onChangePwdClick(null);
        assertTrue(change.isFinishing());
        AGConnectAuth.getInstance().signOut();
        // The old password no longer signs in, while the new one does.
        assertFalse(logIn(Robolectric.setupActivity(LoginActivity.class), phone, "secret").isFinishing());
        assertTrue(logIn(Robolectric.setupActivity(LoginActivity.class), phone, "newpass").isFinishing());
    }

    @Test
    public void phoneAndNicknameRules() {
        // Checks the split after '-' and the four-digit nickname fallback directly.
        assertEquals("13800001234", StringUtils.localPhone("+86-13800001234"));
        assertEquals("用户1234", StringUtils.userNickName("", "+86-13800001234"));
        assertEquals("小明", StringUtils.userNickName("小明", "+86-13800001234"));
    }
}
