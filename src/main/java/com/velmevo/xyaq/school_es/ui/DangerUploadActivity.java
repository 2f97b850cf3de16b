/*
 * Collects a hazard report for one failed patrol item. initView binds the description field, the
 * degree radio group and the submit button. initData reads the item text and the task and item ids
 * from the extras. Submitting stores a DangerModel with those ids and the description in the local
 * database. It then returns the chosen degree label with RESULT_OK and closes the screen.
 */
package com.velmevo.xyaq.school_es.ui;

import android.os.Bundle;
import android.view.View;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.base.BaseActivity;
import com.velmevo.xyaq.school_es.view.TitleBarView;
import com.velmevo.xyaq.school_es.db.DBHandler;
import com.velmevo.xyaq.school_es.model.DangerModel;

/**
 * Reports a hazard for a failed patrol item (SafetyPatrolActivity, request 1003, extras tag,
 * content, taskId, itemId): keeps it in the local DB for the patrol's submit and returns "degree".
 */
public class DangerUploadActivity extends BaseActivity {
    TitleBarView mTitleBarView;
    TextView tv_content;
    EditText ed_description;
    RadioGroup rg_degree;
    private String taskId;
    private String itemId;

    public DangerUploadActivity() {
        super(R.layout.activity_danger_upload);
    }

    @Override
    public int getTitleName() {
        return R.string.title_danger_upload;
    }

    @Override
    public void initView() {
        mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
        mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBarView.setBtnLeft(R.mipmap.back, TitleBarView.Orientation.LEFT);
        mTitleBarView.setTitleText(getTitleName());
        mTitleBarView.setBtnLeftOnclickListener(this);
        tv_content = (TextView) findViewById(R.id.tv_content);
        ed_description = (EditText) findViewById(R.id.ed_description);
        rg_degree = (RadioGroup) findViewById(R.id.rg_degree);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    public void initData() {
        Bundle b = getIntent().getExtras();
        tv_content.setText(b.getString("content", ""));
        // Missing ids default to empty strings, so the stored record never receives null ids from
        // these extras.
        taskId = b.getString("taskId", "");
        itemId = b.getString("itemId", "");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_btn_left) {
            defaultFinish(SkipType.RIGHT_OUT);
        }
        if (v.getId() == R.id.btn_submit) {
            // Any selection other than rb_degree_2 gives 一般隐患. For example, with no button checked
            // the group reports -1, which falls to the general label.
            String degree = rg_degree.getCheckedRadioButtonId() == R.id.rb_degree_2 ? "重大隐患" : "一般隐患";
            DangerModel model = new DangerModel();
            model.setTaskid(taskId);
            model.setItemid(itemId);
            model.setDescription(ed_description.getText().toString());
            // The record is written before the result is set, so it already exists when the caller
            // handles RESULT_OK.
            DBHandler.getInstance(this).AddDanger(model);
            Intent intent = new Intent();
            intent.putExtra("degree", degree);
            setResult(RESULT_OK, intent);
            defaultFinish(SkipType.RIGHT_OUT);
        }
    }
}
