/*
 * Common base for the app's screens. onCreate registers the screen with AppManager, sets the
 * layout given to the constructor and binds the ButterKnife fields. It then sets mContext, creates
 * the loading dialog and only then calls initView and initData, so both can use bound views. The
 * skip and defaultFinish helpers start or close a screen and then apply the animations a SkipType
 * names, which has to happen after startActivity or finish to take effect.
 */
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

import butterknife.ButterKnife;

/**
 * Base of the app's screens: sets the layout, binds the views, then calls initView and initData.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    private final int layoutResId;
    protected Context mContext;
    protected LoadingDialog loading;
    protected String TAG;

    public BaseActivity(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the finishActivity call in onDestroy, which takes the screen off the stack
        // again.
        AppManager.getInstance().addActivity(this);
        setContentView(layoutResId);
        // Has to follow setContentView, because binding looks up views in the layout just set.
        ButterKnife.bind(this);
        mContext = this;
        loading = new LoadingDialog(this);
        // The concrete subclass's simple name, not BaseActivity's.
        TAG = getClass().getSimpleName();
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        if (loading != null && loading.isShowing()) {
            // A dialog still showing when its window goes away would leak that window, so it is
            // dismissed first.
            loading.dismiss();
        }
        if (isFinishing()) {
            // finishActivity also finishes it, which must not happen on a configuration change
            AppManager.getInstance().finishActivity(this);
        }
        super.onDestroy();
    }

    /** String resource of the screen's title, or 0. */
    public abstract int getTitleName();

    public abstract void initView();

    public abstract void initData();

    @Override
    public abstract void onClick(View v);

    public void skip(Class<?> cls, SkipType type) {
        startActivity(new Intent(this, cls));
        overrideTransition(this, type);
    }

    public void skip(Class<?> cls, Bundle bundle, SkipType type) {
        Intent intent = new Intent(this, cls);
        intent.putExtras(bundle);
        startActivity(intent);
        overrideTransition(this, type);
    }

    public void skip(Class<?> cls, int requestCode, SkipType type) {
        startActivityForResult(new Intent(this, cls), requestCode);
        overrideTransition(this, type);
    }

    public void skip(Class<?> cls, int requestCode, Bundle bundle, SkipType type) {
        Intent intent = new Intent(this, cls);
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
        overrideTransition(this, type);
    }

    /** Closes the screen with the given transition; null closes it with the system's default one. */
    public void defaultFinish(SkipType type) {
        // finish() comes first because overridePendingTransition applies to the transition that
        // call has just queued.
        finish();
        overrideTransition(this, type);
    }

    public static void toast(String text) {
        ToastUtils.show(text);
    }

    public void toast(int resId) {
        ToastUtils.show(resId);
    }

    /** The enter/exit animations that a SkipType names (null: keep the default). */
    static void overrideTransition(android.app.Activity activity, SkipType type) {
        // Null returns at once and keeps the system's default animation.
        if (type == null) {
            return;
        }
        switch (type) {
            case RIGHT_IN:
                // RIGHT_IN brings the new screen in from the right while the old one leaves to the
                // left; RIGHT_OUT plays the reverse.
                activity.overridePendingTransition(R.anim.skip_right_in, R.anim.skip_left_out);
                break;
            case RIGHT_OUT:
                activity.overridePendingTransition(R.anim.skip_left_in, R.anim.skip_right_out);
                break;
            case BOTTOM_IN:
                // BOTTOM_IN slides the new screen up while the old one stays in place; BOTTOM_OUT
                // is its reverse.
                activity.overridePendingTransition(R.anim.skip_bottom_in, R.anim.skip_stay);
                break;
            case BOTTOM_OUT:
                activity.overridePendingTransition(R.anim.skip_stay, R.anim.skip_bottom_out);
                break;
            case OTHER:
                activity.overridePendingTransition(R.anim.skip_fade_in, R.anim.skip_fade_out);
                break;
        }
    }
}
