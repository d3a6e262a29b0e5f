/*
 * Drives MainActivity's home tab in Robolectric. Each test starts the app with launch(), which
 * signs in with a new phone number or stays signed out, and writes UserCode rows or a winning
 * CodeInfo straight into Cloud DB zones with store(). comeBack() then pauses and resumes
 * MainActivity so it reloads them. The tests cover the signed-out empty view, adding a code
 * through AddActivity, matching codes against the zone named by the app server's config, deleting
 * with a long press, and the switch to PayActivity once the free adds run out.
 */
package net.taldano.yaohaopro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import net.taldano.yaohaopro.huawei.CodeInfo;
import net.taldano.yaohaopro.huawei.UserCode;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTestBase {

    /**
     * Builds a row owned by uid; the home list is expected to show only rows whose uid matches the
     * signed-in user.
     */
    private static UserCode userCode(String uid, String name, String code) {
        UserCode userCode = new UserCode();
        userCode.setUid(uid);
        userCode.setName(name);
        userCode.setCode(code);
        return userCode;
    }

    @Test
    public void signedOutShowsEmptyViewAndAddAsksToLogIn() {
        MainActivity main = launch(null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.emptyView).getVisibility());
        main.findViewById(R.id.bottomAddButton).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        next(main, LoginActivity.class);
    }

    @Test
    public void addedCodeIsListedForItsOwnerOnly() throws Exception {
        MainActivity main = launch(newPhone());
        // A row under a different uid, so the single row counted after saving shows that the list
        // filters by owner.
        store("UserZone", userCode("another-uid", "李四", "9999"));
        main.findViewById(R.id.addButton).performClick();
        assertEquals("免费试用", ShadowToast.getTextOfLatestToast());
        AddActivity add = next(main, AddActivity.class);
        // With both fields empty, saving only shows the prompt toast and leaves AddActivity open.
        add.onSaveClick(null);
        assertEquals("请输入姓名和摇号编码", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        ((EditText) add.findViewById(R.id.et_name)).setText("张三");
        ((EditText) add.findViewById(R.id.et_code)).setText("5501100123456");
        add.onSaveClick(null);
        assertTrue(add.isFinishing());
        // The saved code is checked only after MainActivity is paused and resumed.
        comeBack();
        ListView list = main.findViewById(R.id.listView);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("张三", ((TextView) row.findViewById(R.id.name)).getText());
        assertEquals("5501100123456", ((TextView) row.findViewById(R.id.code)).getText());
    }

    @Test
    public void searchFindsWinningCodesInTheConfigZone() throws Exception {
        MainActivity main = launch(newPhone());
        store("UserZone", userCode(uid(), "张三", "5501100123456"));
        store("UserZone", userCode(uid(), "王五", "5501100654321"));
        CodeInfo winner = new CodeInfo();
        winner.setCode("5501100123456");
        // The winning code goes into ZONE, the zone name that the app server's /config answer
        // returns, so the search can only find it after that answer arrives.
        store(ZONE, winner);
        comeBack();
        TextView title = main.findViewById(R.id.top_title);
        // The title turns into INFO only once the config answer has been applied, so the searches
        // below run with ZONE known.
        waitFor(() -> INFO.contentEquals(title.getText()));
        ListView list = main.findViewById(R.id.listView);
        // Rows are expected in store order: row 0 holds 张三's code, which matches the stored
        // CodeInfo, and row 1 holds 王五's code, which has no match.
        list.getAdapter().getView(0, null, list).findViewById(R.id.searchButton).performClick();
        assertEquals("恭喜您，中签了！", ShadowToast.getTextOfLatestToast());
        list.getAdapter().getView(1, null, list).findViewById(R.id.searchButton).performClick();
        assertEquals("抱歉,没中签.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void longPressDeletesTheCode() throws Exception {
        MainActivity main = launch(newPhone());
        store("UserZone", userCode(uid(), "张三", "5501100123456"));
        store("UserZone", userCode(uid(), "王五", "5501100654321"));
        comeBack();
        ListView list = main.findViewById(R.id.listView);
        // Calls the long-click listener directly for position 0. Confirming the dialog deletes 张三,
        // which leaves 王五 as the only item.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("王五", ((UserCode) list.getAdapter().getItem(0)).getName());
    }

    @Test
    public void fourthFreeUseOpensPay() {
        MainActivity main = launch(newPhone());
        // The first three adds each open AddActivity without saving, and the fourth opens
        // PayActivity, so a new account gets three free uses.
        for (int i = 0; i < 3; i++) {
            main.findViewById(R.id.addButton).performClick();
            next(main, AddActivity.class);
        }
        main.findViewById(R.id.addButton).performClick();
        next(main, PayActivity.class);
    }
}
