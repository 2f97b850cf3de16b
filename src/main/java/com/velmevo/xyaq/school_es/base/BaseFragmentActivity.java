package com.velmevo.xyaq.school_es.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.ui.SkipType;
import com.velmevo.xyaq.school_es.util.ToastUtils;
import com.velmevo.xyaq.school_es.view.LoadingDialog;

import net.tsz.afinal.FinalHttp;

import butterknife.ButterKnife;

/**
 * Base of the screens that hold fragments (MainActivity, SafetyPatrolActivity). Same start order as
 * BaseActivity; its skip(...) forms end with an int transition code instead of a SkipType.
 */
public abstract class BaseFragmentActivity extends AppCompatActivity implements View.OnClickListener {

    /** Transition code of skip(...): the new screen slides in from the right. */
    public static final int SKIP_RIGHT_IN = 101;

    private final int layoutResId;
    protected Context mContext;
    protected LoadingDialog loading;
    protected String TAG;
    protected FinalHttp fh;

    public BaseFragmentActivity(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        setContentView(layoutResId);
        ButterKnife.bind(this);
        mContext = this;
        loading = new LoadingDialog(this);
        TAG = getClass().getSimpleName();
        fh = new FinalHttp();
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
        if (isFinishing()) {
            // finishActivity also finishes it, which must not happen on a configuration change
            AppManager.getInstance().finishActivity(this);
        }
        super.onDestroy();
    }

    public abstract int getTitleName();

    public abstract void initView();

    public abstract void initData();

    @Override
    public abstract void onClick(View v);

    public void skip(Class<?> cls, int flag) {
        startActivity(new Intent(this, cls));
        overrideTransition(flag);
    }

    public void skip(Class<?> cls, Bundle bundle, int flag) {
        Intent intent = new Intent(this, cls);
        intent.putExtras(bundle);
        startActivity(intent);
        overrideTransition(flag);
    }

    public void skip(Class<?> cls, int requestCode, Bundle bundle, int flag) {
        Intent intent = new Intent(this, cls);
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
        overrideTransition(flag);
    }

    public void defaultFinish(SkipType type) {
        finish();
        BaseActivity.overrideTransition(this, type);
    }

    public void toast(String text) {
        ToastUtils.show(text);
    }

    private void overrideTransition(int flag) {
        if (flag == SKIP_RIGHT_IN) {
            overridePendingTransition(R.anim.skip_right_in, R.anim.skip_left_out);
        }
    }
}
