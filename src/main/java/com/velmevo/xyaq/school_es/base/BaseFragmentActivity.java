/*
 * Extends BaseActivity for screens that host fragments. It adds a FinalHttp client, which is built
 * at the very start of onCreate. It also adds skip variants that take an int transition code,
 * which the private overrideTransition maps to animations.
 */
package com.velmevo.xyaq.school_es.base;

import android.content.Intent;
import android.os.Bundle;

import com.velmevo.xyaq.school_es.R;

import net.tsz.afinal.FinalHttp;

/**
 * Base of the screens that hold fragments (MainActivity, SafetyPatrolActivity): BaseActivity with
 * an HTTP client, and skip(...) forms that end with an int transition code instead of a SkipType.
 */
public abstract class BaseFragmentActivity extends BaseActivity {

    /** Transition code of skip(...): the new screen slides in from the right. */
    public static final int SKIP_RIGHT_IN = 101;

    /**
     * Protected so that subclasses send their requests through this one client.
     */
    protected FinalHttp fh;

    public BaseFragmentActivity(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        fh = new FinalHttp(); // before initView and initData, which BaseActivity calls
        super.onCreate(savedInstanceState);
    }

    public void skip(Class<?> cls, int flag) {
        startActivity(new Intent(this, cls));
        // This is the private int overload, not BaseActivity's static SkipType one.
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

    private void overrideTransition(int flag) {
        // Only SKIP_RIGHT_IN has an animation; any other code, such as 0, keeps the system
        // default.
        if (flag == SKIP_RIGHT_IN) {
            overridePendingTransition(R.anim.skip_right_in, R.anim.skip_left_out);
        }
    }
}
