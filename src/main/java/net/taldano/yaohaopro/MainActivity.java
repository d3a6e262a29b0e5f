/*
 * All three tabs share one container, and the radio group's checked id picks what goes in it. Each
 * call builds a new fragment instance rather than reusing one, so a tab's state is rebuilt every
 * time it is shown again.
 */
package net.taldano.yaohaopro;

import android.os.Bundle;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * Three tabs: 中签查询, 摇号信息 and 我的.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        RadioGroup tabs = findViewById(R.id.tabs);
        tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                showTab(checkedId);
            }
        });
        // Fills the container at start, because the listener fires only on later changes. An id
        // matching neither the list nor the settings tab, including -1 when nothing is checked,
        // falls back to the home fragment.
        showTab(tabs.getCheckedRadioButtonId());
    }

    /**
     * Replaces the shown fragment, so only the tab that shows is resumed.
     */
    private void showTab(int tabId) {
        Fragment fragment;
        if (tabId == R.id.tab_list) {
            fragment = new ListFragment();
        } else if (tabId == R.id.tab_set) {
            fragment = new SetFragment();
        } else {
            fragment = new HomeFragment();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
