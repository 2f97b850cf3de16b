/*
 * Shows the people chosen in the picker as one line of names. The select button starts the picker
 * with request CODE_SELECT. onActivityResult reads the picked list from extra name and writes the
 * names into tv_people. Nothing is loaded when the screen opens, so the line stays empty until the
 * first pick.
 */
package com.velmevo.xyaq.school_es.ui;

import android.os.Bundle;
import android.view.View;
import android.content.Intent;
import android.widget.TextView;

import java.util.List;

import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.base.BaseActivity;
import com.velmevo.xyaq.school_es.view.TitleBarView;
import com.velmevo.xyaq.school_es.model.FriendsModel;

/**
 * The school's staff (grid app_id 19): the button opens the people picker (SelectPeopleActivity,
 * result 101 with "name") and the picked people are listed.
 */
public class OrganizationalActivity extends BaseActivity {
    TitleBarView mTitleBarView;
    TextView tv_people;
    /**
     * Request code for the picker; onActivityResult checks it before reading any result.
     */
    static final int CODE_SELECT = 100;

    public OrganizationalActivity() {
        super(R.layout.activity_organizational);
    }

    @Override
    public int getTitleName() {
        return R.string.title_organizational;
    }

    @Override
    public void initView() {
        mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
        mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBarView.setBtnLeft(R.mipmap.back, TitleBarView.Orientation.LEFT);
        mTitleBarView.setTitleText(getTitleName());
        mTitleBarView.setBtnLeftOnclickListener(this);
        tv_people = (TextView) findViewById(R.id.tv_people);
        findViewById(R.id.btn_select).setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_btn_left) {
            defaultFinish(SkipType.RIGHT_OUT);
        }
        if (v.getId() == R.id.btn_select) {
            skip(SelectPeopleActivity.class, CODE_SELECT, SkipType.RIGHT_IN);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SelectPeopleActivity answers with result code 101.
        if (requestCode == CODE_SELECT && resultCode == 101 && data != null) {
            // The extra is read as a serializable list of FriendsModel; the cast is unchecked.
            List<FriendsModel> people = (List<FriendsModel>) data.getSerializableExtra("name");
            StringBuilder sb = new StringBuilder();
            for (FriendsModel m : people) {
                // Each name is followed by two spaces, so picking A and B shows "A  B  ". A new
                // pick replaces the previous text instead of adding to it.
                sb.append(m.getName()).append("  ");
            }
            tv_people.setText(sb.toString());
        }
    }
}
