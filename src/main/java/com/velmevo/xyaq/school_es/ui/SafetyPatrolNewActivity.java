/*
 * Lists today's patrol tasks by name and time and routes a tapped task by its is_valid field.
 * Tasks not yet patrolled start the patrol screen for request 1, so a finished patrol reloads the
 * list through onActivityResult. Done tasks open the detail screen without waiting for a result.
 */
package com.velmevo.xyaq.school_es.ui;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.util.PrefsHelper;

/**
 * Today's patrol tasks (grid app_id 2, the banner popup). A task not yet patrolled opens
 * SafetyPatrolActivity, a done one SafetyPatrolActivityDetail, with the task's extras. With pref
 * insp_nfc "1" the title button opens the NFC patrol.
 */
public class SafetyPatrolNewActivity extends RowListActivity {

    public SafetyPatrolNewActivity() {
        super(R.string.title_safety_patrol_new);
    }

    @Override
    public void initView() {
        super.initView();
        // The NFC button appears only when pref insp_nfc is "1". The pref defaults to "0", so
        // otherwise the right button stays hidden.
        if ("1".equals(PrefsHelper.getPrefsHelper().getPref("insp_nfc", "0"))) {
            mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.VISIBLE);
            mTitleBarView.setBtnRight("NFC巡查");
            mTitleBarView.setBtnRightOnclickListener(v -> skip(NFCActivity.class, SkipType.RIGHT_IN));
        }
    }

    @Override
    protected void onRowClick(JSONObject row) {
        Bundle bundle = new Bundle();
        for (String key : new String[]{"task_time", "data_type", "task_name", "insp_id", "insp_name",
                "flow_id", "date", "task_type", "is_valid"}) {
            // Keys missing from the row are left out of the bundle instead of being stored as
            // null.
            if (row.getString(key) != null) {
                bundle.putString(key, row.getString(key));
            }
        }
        String valid = row.getString("is_valid");
        // Null, empty or "0" count as not yet patrolled. Any other value, such as "1", opens the
        // detail view.
        if (valid == null || valid.equals("") || valid.equals("0")) {
            skip(SafetyPatrolActivity.class, 1, bundle, SkipType.RIGHT_IN);
        } else {
            skip(SafetyPatrolActivityDetail.class, bundle, SkipType.RIGHT_IN);
        }
    }

    @Override
    public void initData() {
        loadRows("/Api/Inspection/new_list", row -> row.getString("task_name") + "  " + row.getString("task_time"));
    }

    /** A patrol sent from SafetyPatrolActivity (request 1): the list shows it done. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // Refetches the whole list, replacing the current rows.
            initData();
        }
    }
}
