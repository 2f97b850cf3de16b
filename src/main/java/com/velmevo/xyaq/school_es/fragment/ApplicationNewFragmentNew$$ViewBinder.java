/*
 * Connects the fragment's view fields and its single click handler to an inflated layout. bind
 * looks up each id in source through the finder, casts the view into the field of the matching
 * type, and attaches debouncing listeners that forward four ids to target.onClicks; unbind sets
 * the same fields back to null. The lookups are required ones, so every id must exist in the
 * layout passed as source, and the fields must be set before the fragment's own code reads them.
 */
package com.velmevo.xyaq.school_es.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velmevo.xyaq.school_es.R;

/**
 * Typed on T rather than the fragment itself, so one binder can fill the fields of the fragment or
 * any subclass, writing them directly as package-visible fields.
 */
public class ApplicationNewFragmentNew$$ViewBinder<T extends ApplicationNewFragmentNew> implements ButterKnife.ViewBinder<T> {
    /**
     * Each description string is used only for the error ButterKnife reports when the id is
     * missing from source or the view has the wrong type; it has no effect when the lookup
     * succeeds.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // A single local is reused for every lookup, so at each listener below it holds the view
        // found just before, which is the one that gets the click handler.
        View view;
        view = finder.findRequiredView(source, R.id.title_btn_left, "field 'btnLeft'");
        target.btnLeft = finder.castView(view, R.id.title_btn_left, "field 'btnLeft'");
        view = finder.findRequiredView(source, R.id.title_img_right, "field 'btnRight'");
        target.btnRight = finder.castView(view, R.id.title_img_right, "field 'btnRight'");
        view = finder.findRequiredView(source, R.id.gv_layout, "field 'gv'");
        target.gv = finder.castView(view, R.id.gv_layout, "field 'gv'");
        view = finder.findRequiredView(source, R.id.tv_top1, "field 'tv_top1'");
        target.tv_top1 = finder.castView(view, R.id.tv_top1, "field 'tv_top1'");
        view = finder.findRequiredView(source, R.id.tv_top2, "field 'tv_top2'");
        target.tv_top2 = finder.castView(view, R.id.tv_top2, "field 'tv_top2'");
        view = finder.findRequiredView(source, R.id.tv_rank_1, "field 'tv_rank_1'");
        target.tv_rank_1 = finder.castView(view, R.id.tv_rank_1, "field 'tv_rank_1'");
        view = finder.findRequiredView(source, R.id.tv_rank_2, "field 'tv_rank_2'");
        target.tv_rank_2 = finder.castView(view, R.id.tv_rank_2, "field 'tv_rank_2'");
        view = finder.findRequiredView(source, R.id.tv_greetings, "field 'tv_greetings'");
        target.tv_greetings = finder.castView(view, R.id.tv_greetings, "field 'tv_greetings'");
        view = finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'");
        target.swipeRefreshLayout = finder.castView(view, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'");
        view = finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
        target.scrollView = finder.castView(view, R.id.scrollView, "field 'scrollView'");
        view = finder.findRequiredView(source, R.id.title_txt, "field 'title_txt'");
        target.title_txt = finder.castView(view, R.id.title_txt, "field 'title_txt'");
        view = finder.findRequiredView(source, R.id.banner, "field 'banner'");
        target.banner = finder.castView(view, R.id.banner, "field 'banner'");
        view = finder.findRequiredView(source, R.id.viewpager_xc, "field 'viewpager_xc'");
        target.viewpager_xc = finder.castView(view, R.id.viewpager_xc, "field 'viewpager_xc'");
        // type_change is both a field and a click target: the view found here is cast into the
        // field and then receives the listener, and its description names both uses.
        view = finder.findRequiredView(source, R.id.type_change, "field 'type_change' and method 'onClicks'");
        target.type_change = finder.castView(view, R.id.type_change, "field 'type_change'");
        // DebouncingOnClickListener drops a click that arrives before the previous one has been
        // handled, so a fast double tap reaches onClicks once; doClick passes on the clicked view,
        // whose id onClicks switches on.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClicks(view);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_safe, "field 'tv_safe'");
        target.tv_safe = finder.castView(view, R.id.tv_safe, "field 'tv_safe'");
        view = finder.findRequiredView(source, R.id.layout_notice, "field 'layout_notice'");
        target.layout_notice = finder.castView(view, R.id.layout_notice, "field 'layout_notice'");
        view = finder.findRequiredView(source, R.id.tv_notice_1, "field 'tv_notice_1'");
        target.tv_notice_1 = finder.castView(view, R.id.tv_notice_1, "field 'tv_notice_1'");
        view = finder.findRequiredView(source, R.id.tv_notice_2, "field 'tv_notice_2'");
        target.tv_notice_2 = finder.castView(view, R.id.tv_notice_2, "field 'tv_notice_2'");
        view = finder.findRequiredView(source, R.id.iv_arr, "field 'iv_arr'");
        target.iv_arr = finder.castView(view, R.id.iv_arr, "field 'iv_arr'");
        view = finder.findRequiredView(source, R.id.layout_bd, "field 'layout_bd'");
        target.layout_bd = finder.castView(view, R.id.layout_bd, "field 'layout_bd'");
        // The layout id is listView while the field is listViewNew; the description uses the field
        // name, so an error message names listViewNew.
        view = finder.findRequiredView(source, R.id.listView, "field 'listViewNew'");
        target.listViewNew = finder.castView(view, R.id.listView, "field 'listViewNew'");
        view = finder.findRequiredView(source, R.id.linearLayout3, "field 'linearLayout3'");
        target.linearLayout3 = finder.castView(view, R.id.linearLayout3, "field 'linearLayout3'");
        view = finder.findRequiredView(source, R.id.tv_type, "field 'tv_type'");
        target.tv_type = finder.castView(view, R.id.tv_type, "field 'tv_type'");
        // tv_bd, iv_notice and next are looked up only to attach listeners; having no field, they
        // are not touched by unbind.
        view = finder.findRequiredView(source, R.id.tv_bd, "method 'onClicks'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClicks(view);
            }
        });
        view = finder.findRequiredView(source, R.id.iv_notice, "method 'onClicks'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClicks(view);
            }
        });
        view = finder.findRequiredView(source, R.id.next, "method 'onClicks'");
        // Same forwarding as the three listeners above, so all four ids end up in the one onClicks
        // switch.
        view.setOnClickListener(new DebouncingOnClickListener()

        {
            @Override
            public void doClick(View view) {
                target.onClicks(view);
            }
        });
    }

    /**
     * Nulls the 23 fields bind filled, so the fragment no longer holds references to the views;
     * the click listeners stay attached to the views themselves and are not removed here.
     */
    @Override
    public void unbind(T target) {
        target.btnLeft = null;
        target.btnRight = null;
        target.gv = null;
        target.tv_top1 = null;
        target.tv_top2 = null;
        target.tv_rank_1 = null;
        target.tv_rank_2 = null;
        target.tv_greetings = null;
        target.swipeRefreshLayout = null;
        target.scrollView = null;
        target.title_txt = null;
        target.banner = null;
        target.viewpager_xc = null;
        target.type_change = null;
        target.tv_safe = null;
        target.layout_notice = null;
        target.tv_notice_1 = null;
        target.tv_notice_2 = null;
        target.iv_arr = null;
        target.layout_bd = null;
        target.listViewNew = null;
        target.linearLayout3 = null;
        target.tv_type = null;
    }
}
