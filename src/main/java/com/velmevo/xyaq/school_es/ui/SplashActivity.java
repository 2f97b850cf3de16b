/*
 * Shows a first-run guide of three full-screen images in a ViewPager, with a row of dot
 * indicators, and sets the first-run flag to false as soon as it opens. Selecting a page
 * highlights its dot and shows the enter text only on the last page. Tapping that text posts event
 * 2 on the event bus and closes the screen.
 */
package com.velmevo.xyaq.school_es.ui;

import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.base.BaseActivity;
import com.velmevo.xyaq.school_es.base.Event;
import com.velmevo.xyaq.school_es.base.EventBusUtil;
import com.velmevo.xyaq.school_es.util.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends BaseActivity {



	private ViewPager viewpager;
	private TextView tvEnter;
	private LinearLayout ll;
	private List<Integer> mImageList;
	private ArrayList<ImageView> dots;
	private ArrayList<ImageView> images;

	public SplashActivity() {
		super(R.layout.splash);
	}

	@Override
	public int getTitleName() {
		return 0;
	}

	@Override
	public void initView() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		viewpager = (ViewPager) findViewById(R.id.splash_viewpager);
		tvEnter = (TextView) findViewById(R.id.splash_img);
		ll = (LinearLayout) findViewById(R.id.splash_ll);

		// Written when the guide opens, not when it is left, so leaving it any other way still
		// counts as seen.
		PrefsHelper.getPrefsHelper().savePref("xg_isfirstin", false);
		tvEnter.setOnClickListener(v -> {
			// 发送跳转事件
			EventBusUtil.sendEvent(new Event<>(2));

			defaultFinish(SkipType.RIGHT_OUT);
		});
	}

	@Override
	public void initData() {
		mImageList = new ArrayList<>();
		mImageList.add(R.mipmap.splash1);
		mImageList.add(R.mipmap.splash2);
		mImageList.add(R.mipmap.splash3);
		dots = new ArrayList<>();
		images = new ArrayList<>();
		// 第一步准备数据源

		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);


		// Builds one image page and one dot per resource id, keeping both lists in the same order
		// so a page index also picks out its dot.
		for (int i = 0; i < mImageList.size(); i++) {
			// 代表一个引导页面
			ImageView iv = new ImageView(this);

			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);

			iv.setLayoutParams(mParams);

			iv.setImageResource(mImageList.get(i));
			images.add(iv);

			// 图标
			ImageView dot = new ImageView(this);
			dot.setImageResource(R.drawable.circle_bt1);
			// The padding spaces the dots apart inside ll.
			dot.setPadding(15, 15, 15, 15);
			dots.add(dot);
			// 把图标添加到线性布局里面
			ll.addView(dot);
		}

		// 第三步指定数据适配器
		viewpager.setAdapter(new ViewpagerAdapter(images));

		// 当ViewPager中页面的状态发生改变时调用
		viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){


			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {

				// 把集合里面的每一个图标设置默认
				for (ImageView image : dots) {
					// Resets every dot first, then highlights only the selected one, so exactly
					// one dot is ever marked.
					image.setImageResource(R.drawable.circle_bt1);
				}
				// 跳转页面后 把tv隐藏起来
				tvEnter.setVisibility(View.INVISIBLE);
				// 把索引对应的图标设置成选中状态
				dots.get(position).setImageResource(R.drawable.circle_bt2);
				// 如果条转的是最后一页 显示tv 否则 隐藏起来
				if (position == (dots.size() - 1)) {
					// With three images, only position 2 shows the enter text.
					tvEnter.setVisibility(View.VISIBLE);

				}

			}
		});
		// 挪用对应dots的setImageResource(R.drawable.circle_bt2);方法 使第一个点变为选中状态
		dots.get(0).setImageResource(R.drawable.circle_bt2);
		// 如果只有一页 tv显示出来
		if(dots.size() == 1){
			// A one-image guide never selects a later page, so the enter text is shown right away.
			tvEnter.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.remenber_pwd:
			skip(FindPwdActivity.class, SkipType.RIGHT_IN);
			break;

		default:
			break;
		}
	}

	/**
	 * Serves pages from a fixed list of ready-made views instead of creating them, so each
	 * ImageView is added to and removed from the pager as it pages in and out.
	 */
	class ViewpagerAdapter extends PagerAdapter{
		
		

		private List<ImageView> ls;

		public ViewpagerAdapter(List<ImageView> ls) {
			this.ls = ls;
		}

		/**
		 * 返回ViewPager里面有多少个子View
		 */
		@Override
		public int getCount() {

			return ls.size();
		}

		/**
		 * 判断view和object是否是相同的对象
		 */
		@Override
		public boolean isViewFromObject(View view, Object object) {

			// This works because instantiateItem returns the view itself as the page key.
			return view == object;
		}

		/**
		 * 销毁position位置的子View
		 */
		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			// Removes the stored view but keeps it in the list, so it is reused when the page
			// comes back.
			container.removeView(ls.get(position));
		}

		/**
		 * 创建position位置的子View，并设置数据
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(ls.get(position));
			return ls.get(position);
		}
	}
}
