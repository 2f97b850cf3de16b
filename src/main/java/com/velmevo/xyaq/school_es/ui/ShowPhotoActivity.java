/*
 * Full-screen pager for the image URLs passed in the "ls" extra. initView makes one TouchImageView
 * per URL and hands the views to MyPageAdapter. When a page is created, the adapter attaches a tap
 * listener that closes the screen and a long-press listener that offers to save the image. Saving
 * reads the static bitmap list at the page's index, so that list must hold a bitmap at each shown
 * position. Nothing in this class fills that list.
 */
package com.velmevo.xyaq.school_es.ui;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.base.BaseActivity;
import com.velmevo.xyaq.school_es.util.Bimp;
import com.velmevo.xyaq.school_es.util.DateFormatEnum;
import com.velmevo.xyaq.school_es.util.DateUtils;
import com.velmevo.xyaq.school_es.util.LogUtils;
import com.velmevo.xyaq.school_es.view.ActionSheetDialog;
import com.velmevo.xyaq.school_es.view.TouchImageView;

import java.util.ArrayList;
import java.util.List;

public class ShowPhotoActivity extends BaseActivity {

	private ViewPager pager;
	private MyPageAdapter adapter;
	private ArrayList<View> listViews = null;
	private ArrayList<String> listImage = null;
	/**
	 * Static, so it is shared by every instance of the activity. Entry i is the bitmap saved for
	 * page i.
	 */
	public static List<Bitmap> bitmap = new ArrayList<>();
	/**
	 * Registered on the pager, but every callback is empty.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int currentIndex) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	public ShowPhotoActivity() {
		super(R.layout.activity_photo);
	}

	@Override
	public int getTitleName() {
		return 0;
	}

	@Override
	public void initData() {
	}

	@Override
	public void initView() {
		pager = (ViewPager) findViewById(R.id.viewpager);
		pager.setOnPageChangeListener(pageChangeListener);

		// If "ls" is missing, the exception is only printed. listViews stays null, the adapter
		// reports 0 pages, and the pager is empty.
		try{
			listImage = getIntent().getStringArrayListExtra("ls");
			for (int i = 0; i < listImage.size(); i++) {
				initListViews(listImage.get(i));
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		adapter = new MyPageAdapter(listViews);
		pager.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {

	}

	private void initListViews(String iconUrl) {
		// The list is created when the first URL arrives, so no URLs means it stays null.
		if (listViews == null)
			listViews = new ArrayList<View>();
		TouchImageView img = new TouchImageView(this);
		img.setImageUrl(iconUrl,false);
		listViews.add(img);
	}

	class MyPageAdapter extends PagerAdapter {

		private ArrayList<View> listViews;
		private int size;

		public MyPageAdapter(ArrayList<View> listViews) {
			this.listViews = listViews;
			// The size is captured here. A later change to the list is not seen unless
			// setListViews is called.
			size = listViews == null ? 0 : listViews.size();
		}

		public void setListViews(ArrayList<View> listViews) {
			this.listViews = listViews;
			size = listViews == null ? 0 : listViews.size();
		}

		public int getCount() {
			return size;
		}

		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager discard and rebuild every page when
			// notifyDataSetChanged is called.
			return POSITION_NONE;
		}

		/**
		 * Because getCount returns size, positions fall between 0 and size-1, and the modulo
		 * leaves them unchanged. For example, with 3 pages, position 2 gives index 2.
		 */
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(listViews.get(position % size));
		}

		public void finishUpdate(View container) {
		}

		public Object instantiateItem(View container, int position) {
			// Listeners are attached again each time a page is instantiated, replacing any earlier
			// ones on the same view.
			listViews.get(position).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					defaultFinish(SkipType.RIGHT_OUT);
				}
			});

			// long press offers to save the picture to the album
			listViews.get(position).setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					new ActionSheetDialog(mContext).builder().setTitle("是否保存到相册?").setCancelable(true).setCanceledOnTouchOutside(true).addSheetItem("确定", ActionSheetDialog.SheetItemColor.BG, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							// The file name is the current time in the yymdhms format with colons
							// removed, followed by "_hidden.jpg". The bitmap is taken at this
							// page's position.
							Bimp.saveHeadImage(mContext,bitmap.get(position),DateUtils.getToDate(DateFormatEnum.yymdhms.getType().replace(":",""))+"_hidden.jpg");
						}
					}).show();
					return true;
				}
			});
			// The view is inserted at index 0. A failure is only logged, and the same view is
			// still returned as the page key.
			try {
				( (ViewPager) container).addView(listViews.get(position % size), 0);
			} catch (Exception e) {
				LogUtils.e("Exception",e.getMessage());
			}
			return listViews.get(position % size);
		}

		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its own view.
			return view == object;
		}
	}

}
