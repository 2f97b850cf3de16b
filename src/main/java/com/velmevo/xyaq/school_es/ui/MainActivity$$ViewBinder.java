package com.velmevo.xyaq.school_es.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.velmevo.xyaq.school_es.R;

public class MainActivity$$ViewBinder<T extends com.velmevo.xyaq.school_es.ui.MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.layout_application, "field 'layout_application'");
    target.layout_application = finder.castView(view, R.id.layout_application, "field 'layout_application'");
    view = finder.findRequiredView(source, R.id.layout_new, "field 'layout_new'");
    target.layout_new = finder.castView(view, R.id.layout_new, "field 'layout_new'");
    view = finder.findRequiredView(source, R.id.layout_statistical, "field 'layout_statistical'");
    target.layout_statistical = finder.castView(view, R.id.layout_statistical, "field 'layout_statistical'");
    view = finder.findRequiredView(source, R.id.layout_setting, "field 'layout_setting'");
    target.layout_setting = finder.castView(view, R.id.layout_setting, "field 'layout_setting'");
    view = finder.findRequiredView(source, R.id.tab_img_1, "field 'image1'");
    target.image1 = finder.castView(view, R.id.tab_img_1, "field 'image1'");
    view = finder.findRequiredView(source, R.id.tab_img_2, "field 'image2'");
    target.image2 = finder.castView(view, R.id.tab_img_2, "field 'image2'");
    view = finder.findRequiredView(source, R.id.tab_img_3, "field 'image3'");
    target.image3 = finder.castView(view, R.id.tab_img_3, "field 'image3'");
    view = finder.findRequiredView(source, R.id.tab_img_4, "field 'image4'");
    target.image4 = finder.castView(view, R.id.tab_img_4, "field 'image4'");
    view = finder.findRequiredView(source, R.id.tab_text_1, "field 'tv1'");
    target.tv1 = finder.castView(view, R.id.tab_text_1, "field 'tv1'");
    view = finder.findRequiredView(source, R.id.tab_text_2, "field 'tv2'");
    target.tv2 = finder.castView(view, R.id.tab_text_2, "field 'tv2'");
    view = finder.findRequiredView(source, R.id.tab_text_3, "field 'tv3'");
    target.tv3 = finder.castView(view, R.id.tab_text_3, "field 'tv3'");
    view = finder.findRequiredView(source, R.id.tab_text_4, "field 'tv4'");
    target.tv4 = finder.castView(view, R.id.tab_text_4, "field 'tv4'");
    view = finder.findRequiredView(source, R.id.tv_count, "field 'tv_count'");
    target.tv_count = finder.castView(view, R.id.tv_count, "field 'tv_count'");
    view = finder.findRequiredView(source, R.id.tv_news_count, "field 'tvCount'");
    target.tvCount = finder.castView(view, R.id.tv_news_count, "field 'tvCount'");
  }

  @Override
  public void unbind(T target) {
    target.layout_application = null;
    target.layout_new = null;
    target.layout_statistical = null;
    target.layout_setting = null;
    target.image1 = null;
    target.image2 = null;
    target.image3 = null;
    target.image4 = null;
    target.tv1 = null;
    target.tv2 = null;
    target.tv3 = null;
    target.tv4 = null;
    target.tv_count = null;
    target.tvCount = null;
  }
}
