/*
 * Shows a back button above a vertical list of nine health entries and closes with a fade-out.
 * onCreate applies the optional lock-screen flags, builds the views and adapter in initView, wires
 * the back button and then fills the list with loadHealthInfo, which needs the adapter that
 * initView creates.
 */
package com.pelrivik.stopdrinking.view.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrivik.stopdrinking.MApp;
import com.pelrivik.stopdrinking.R;
import com.pelrivik.stopdrinking.container.HealthListAdapter;
import com.pelrivik.stopdrinking.manager.RecycleUtils;
import com.pelrivik.stopdrinking.model.Common.HealthData;

public class HealthInfoActivity extends BaseActivity {
    Button btnBack;
    TextView textTitle;
    RecyclerView listHealthInfo;
    HealthListAdapter healthListAdapter;
    LinearLayoutManager linearLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_healthinfo);

        // When the "lockscreen_front" preference is true (default false), the window shows over
        // the lock screen and dismisses the keyguard.
        boolean is_front = MApp.getMAppContext().getDataManager().getPrefBoolean("lockscreen_front", false);
        if (is_front)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        initView();
        setBtnClickListener();
        loadHealthInfo();
    }

    /**
     * Clears the adapter first so a second call does not add duplicates, then adds entries with
     * health_id 1 through 9 and nothing else set, and redraws once.
     */
    public void loadHealthInfo() {
        healthListAdapter.clear();
        for (int j = 1; j <= 9; j++) {
            HealthData newHealthData = new HealthData();
            newHealthData.health_id = j;
            healthListAdapter.addData(newHealthData);
        }
        healthListAdapter.notifyDataSetChanged();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the exit uses the fade-out animation and no enter animation.
        overridePendingTransition(0, R.anim.fade_out);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RecycleUtils.recursiveRecycle(getWindow().getDecorView());
        System.gc();
    }

    private void initView() {
        btnBack = findViewById(R.id.btnBack);
        textTitle = findViewById(R.id.textTitle);
        MApp.getMAppContext().setNormalFontToView(textTitle);

        listHealthInfo = findViewById(R.id.listHealthInfo);
        linearLayoutManager = new LinearLayoutManager(this);
        listHealthInfo.setLayoutManager(linearLayoutManager);
        healthListAdapter = new HealthListAdapter(this);
        listHealthInfo.setAdapter(healthListAdapter);
    }

    private void setBtnClickListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on ACTION_DOWN goes through finish so the fade-out applies; other keys go to the
        // default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    finish();
                    return true;
                default:
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
