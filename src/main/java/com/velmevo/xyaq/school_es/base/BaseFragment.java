/*
 * Common base for the app's fragments, in the style of BaseActivity. onCreateView inflates the
 * constructor's layout and binds ButterKnife to that view. It then sets mContext, the loading
 * dialog and TAG before initView and getData run, so both can use them. skip starts an activity
 * from the host and applies the SkipType animations through BaseActivity.overrideTransition.
 */
package com.velmevo.xyaq.school_es.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmevo.xyaq.school_es.ui.SkipType;
import com.velmevo.xyaq.school_es.util.ToastUtils;
import com.velmevo.xyaq.school_es.view.LoadingDialog;

import butterknife.ButterKnife;

/**
 * Base of the app's fragments: inflates the layout, binds the views, then calls initView and getData.
 * The views stay bound until the fragment is gone (late callbacks still write them).
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    private final int layoutResId;
    protected Context mContext;
    protected LoadingDialog loading;
    protected String TAG;

    public BaseFragment(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(layoutResId, container, false);
        ButterKnife.bind(this, view);
        // The host activity, taken again on each onCreateView.
        mContext = getActivity();
        loading = new LoadingDialog(mContext);
        TAG = getClass().getSimpleName();
        initView(view);
        // Runs on every view creation, so a fragment whose view is rebuilt, for instance on return
        // from the back stack, loads its data again.
        getData();
        return view;
    }

    public abstract int getTitleName();

    protected abstract void initView(View view);

    public abstract void getData();

    @Override
    public abstract void onClick(View v);

    public void skip(Class<?> cls, SkipType type) {
        startActivity(new Intent(getActivity(), cls));
        // Applied to the host activity, since the transition belongs to the activity that started
        // the new screen.
        BaseActivity.overrideTransition(getActivity(), type);
    }

    public void skip(Class<?> cls, Bundle bundle, SkipType type) {
        Intent intent = new Intent(getActivity(), cls);
        intent.putExtras(bundle);
        startActivity(intent);
        BaseActivity.overrideTransition(getActivity(), type);
    }

    public void toast(String text) {
        ToastUtils.show(text);
    }
}
