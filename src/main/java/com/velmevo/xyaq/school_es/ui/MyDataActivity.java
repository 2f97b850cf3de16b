/*
 * Shows the signed-in user's profile and lets the user change it. The text fields are refilled
 * from PrefsHelper on every onResume, so edits made in EditDataActivity show up on return; skip
 * opens that screen with a key, title, hint and current value. The avatar path runs createPhoto →
 * camera (request 2) or gallery (request 1) → onActivityResult → a crop step whose result comes
 * back as request 3 → the decoded bitmap → UploadHeader. UploadHeader posts the image and, on
 * success, saves the returned URL and sets it as the IM profile face URL. After confirmation, the
 * exit button clears the stored session and restarts the app.
 */
package com.velmevo.xyaq.school_es.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.base.AppManager;
import com.velmevo.xyaq.school_es.base.BaseActivity;
import com.velmevo.xyaq.school_es.base.BaseApplication;
import com.velmevo.xyaq.school_es.util.AppShareData;
import com.velmevo.xyaq.school_es.util.CommonUtil;
import com.velmevo.xyaq.school_es.util.ImageUtils;
import com.velmevo.xyaq.school_es.util.IntentUtils;
import com.velmevo.xyaq.school_es.util.LogUtils;
import com.velmevo.xyaq.school_es.util.PrefsHelper;
import com.velmevo.xyaq.school_es.view.ActionSheetDialog;
import com.velmevo.xyaq.school_es.view.TitleBarView;
import com.velmevo.xyaq.school_es.view.alertview.AlertView;
import com.tencent.TIMCallBack;
import com.tencent.TIMFriendshipManager;

import java.io.IOException;
import java.io.InputStream;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class MyDataActivity extends BaseActivity {
    @Bind(R.id.title_bar)
    TitleBarView mTitleBarView;
    @Bind(R.id.next)
    ImageView next;
    @Bind(R.id.iv_head)
    ImageView iv_head;
    @Bind(R.id.layout_nickName)
    LinearLayout layout_nickName;
    @Bind(R.id.tv_nickName)
    TextView tv_nickName;
    @Bind(R.id.tv_sex)
    TextView tv_sex;
    @Bind(R.id.tv_post)
    TextView tv_post;
    @Bind(R.id.tv_school)
    TextView tv_school;
    @Bind(R.id.tv_phone)
    TextView tv_phone;
    @Bind(R.id.tv_machine)
    TextView tv_machine;
    @Bind(R.id.tv_email)
    TextView tv_email;
    @Bind(R.id.layout_sex)
    LinearLayout layout_sex;
    @Bind(R.id.layout_post)
    LinearLayout layout_post;
    @Bind(R.id.layout_email)
    LinearLayout layout_email;
    @Bind(R.id.layout_machine)
    LinearLayout layout_machine;
    @Bind(R.id.btn_exit)
    Button btn_exit;
    /**
     * A single HTTP client per activity instance, used only by UploadHeader.
     */
    private FinalHttp finalHttp = new FinalHttp();

    /**
     * Holds the cropped avatar decoded in onActivityResult. UploadHeader encodes this field, so it
     * must be set before that call.
     */
    Bitmap bitmap;

    public MyDataActivity() {
        super(R.layout.activity_my_data);
    }

    @Override
    public int getTitleName() {
        return R.string.title_my_data;
    }

    @Override
    public void initView() {
        mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBarView.setBtnLeft(R.mipmap.back, TitleBarView.Orientation.LEFT);
        mTitleBarView.setTitleText(getTitleName());
        // The school name is read once, with an empty-string default. Unlike the fields refreshed
        // in onResume, a later change to xg_enterprise_name is not shown while this screen stays
        // alive.
        tv_school.setText(PrefsHelper.getPrefsHelper().getPref("xg_enterprise_name", ""));
    }

    @Override
    public void initData() {
        // Every listener is this activity, so all taps go through onClick and are told apart by
        // view id. A new tappable view needs both a listener here and a case there.
        mTitleBarView.setBtnLeftOnclickListener(this);
        layout_nickName.setOnClickListener(this);
        layout_email.setOnClickListener(this);
        iv_head.setOnClickListener(this);
        layout_sex.setOnClickListener(this);
        layout_machine.setOnClickListener(this);
        layout_post.setOnClickListener(this);
        btn_exit.setOnClickListener(this);
        next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The arrow and the avatar image both open the same photo-source sheet.
            case R.id.next://头像修改
                createPhoto();
                break;
            case R.id.iv_head://头像修改
                createPhoto();
                break;
            case R.id.title_btn_left://返回
                defaultFinish(SkipType.RIGHT_OUT);
                break;
            case R.id.layout_sex://显示性别
                // Gender cannot be edited from this screen; a tap only shows the current value as
                // a toast.
                toast(tv_sex.getText().toString());
                break;
            case R.id.layout_post://修改职位
                // The first argument is the field key passed to EditDataActivity as "tag". Key,
                // title, hint and current text must stay in this order to match skip's indexing.
                skip("job", "职务", "请输入您的职务", tv_post.getText().toString());
                break;
            case R.id.layout_email://修改邮箱
                skip("email", "邮箱", "请输入您的邮箱", tv_email.getText().toString());
                break;
            case R.id.layout_machine://修改座机
                skip("phone", "座机", "请输入您的座机号码", tv_machine.getText().toString());
                break;
            case R.id.layout_nickName://修改昵称
                skip("UserName", "昵称", "请输入您的昵称", tv_nickName.getText().toString());
                break;
            case R.id.btn_exit://退出
                // The other-buttons array has one entry, "退出", at position 0. Any other position
                // reports "取消" and changes nothing.
                new AlertView("退出", "退出当前账号？", "取消", new String[]{"退出"}, null, this, AlertView.Style.Alert, (object, position) -> {
                    if (position == 0) {
                        toast("退出成功");
                        // Empties every key in the "new" preferences file. commit writes
                        // synchronously, so the stored values are already gone before AppShareData
                        // is cleared, all activities are killed and the app is restarted.
                        SharedPreferences sp = mContext.getSharedPreferences("new", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.clear();
                        editor.commit();

                        AppShareData.loginOut();
                        AppShareData.clear();
                        // 结束所有activity
                        AppManager.getInstance().killAllActivity();
                        BaseApplication.restartApp(MyDataActivity.this);
                    } else {
                        toast("取消");
                    }
                }).show();
                break;
        }
    }

    /**
     *
     * 跳转方法
     * @param tag     依次为标识、标题、提示、内容
     */
    public void skip(String... tag) {
        // Packs the four positional strings under tag, title, hint and content, then opens
        // EditDataActivity. Fewer than four arguments throw ArrayIndexOutOfBoundsException at the
        // first missing index, and extra ones are ignored. Example: the email row passes ("email",
        // "邮箱", its hint, current tv_email text), giving tag=email and content equal to the shown
        // address.
        Bundle bundle = new Bundle();
        bundle.putString("tag", tag[0]);
        bundle.putString("title", tag[1]);
        bundle.putString("hint", tag[2]);
        bundle.putString("content", tag[3]);
        skip(EditDataActivity.class, bundle, SkipType.RIGHT_IN);
    }

    // 拍照图片的输出地址
    private Uri imageUri;
    /**
     * Shows a two-item sheet. The camera item stores a fresh output Uri in imageUri before
     * starting the camera with request code 2, because case 2 of onActivityResult reads the photo
     * location from this field, not from the returned Intent.
     */
    private void createPhoto() {
        try {
            new ActionSheetDialog(MyDataActivity.this)
                    .builder()
                    .setTitle("头像来源")
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.BG,
                            (int which) -> {
                                /*使用系统自带的相机*/
                                Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                imageUri = IntentUtils.getOutputMediaFileUri(MyDataActivity.this);//指定图片输出地址
                                /*将拍取的照片保存到指定URI*/
                                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                // On Android N and later, the grant flag lets the camera app write
                                // into the Uri that this app supplies.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    // 授权给相机应用写入 Uri 的能力
                                    openCameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                }
                                startActivityForResult(openCameraIntent, 2);

                            }).addSheetItem("从手机相册选取", ActionSheetDialog.SheetItemColor.BG, (int which) -> {
                // Opens the gallery picker. Its result is handled as request code 1, where the
                // chosen image's Uri is read from the returned Intent.
                IntentUtils.invokeGallery(MyDataActivity.this);
            })
                    .show();
        } catch (Exception e) {
            // Any exception while building or showing the sheet is only printed, so the tap has no
            // visible effect.
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 没有获取 到图片
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1:// 从相册中选择
                // The picked image's Uri comes from the returned Intent and is handed on to
                // cropping.
                IntentUtils.startPhotoZoom(
                        data.getData(), MyDataActivity.this);
                break;
            case 2:// 从照相机中选择
                // The camera wrote its photo to imageUri, set in createPhoto, so this step depends
                // on the same field still holding that value.
                IntentUtils.startPhotoZoom(
                        imageUri, MyDataActivity.this);
                break;
            case 3:// 从剪切图片返回的数据
                try {
                    // The cropped image is read from the static IntentUtils.uritempFile. When that
                    // is null the result is dropped with no message.
                    if (IntentUtils.uritempFile != null) {
                        InputStream in = getContentResolver().openInputStream(IntentUtils.uritempFile);
                        // decodeStream returns null for data it cannot decode. That case shows
                        // "没有图片" instead of uploading.
                        bitmap = BitmapFactory.decodeStream(in);
                        in.close();
                        if (bitmap != null) {
                            UploadHeader();//上传头像
                        } else {
                            toast("没有图片");
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * 上传头像到服务器
     */
    private void UploadHeader() {
        // Sends PID and the bitmap encoded by CommonUtil.getImageContent as form fields to host +
        // "/api/user/updateInfo". The callback treats status 1 as success, any other status as a
        // server message, and onFailure as a network error.
        AjaxParams params = new AjaxParams();
        params.put("PID", AppShareData.getUserId());
        params.put("avatar", CommonUtil.getImageContent(bitmap));
        finalHttp.post(AppShareData.getHost() + "/api/user/updateInfo", params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                LogUtils.i("dev--->上传头像", s);
                try {
                    JSONObject json = new JSONObject(s);
                    int state = json.optInt("status");
                    if (state == 1) {
                        // AppShareData's avatar URL is cleared before the new value is saved under
                        // xg_avatar_url. The log and display lines below then read it back through
                        // getAvatarUrl.
                        AppShareData.setAvatarUrl(null);
                        JSONObject data = json.optJSONObject("data");
                        String image_url = data.optString("avatar").replace("\\", "");
                        PrefsHelper.getPrefsHelper().savePref("xg_avatar_url", image_url);
                        LogUtils.i("--->上传头像", AppShareData.getAvatarUrl());
                        ImageUtils.display(iv_head, AppShareData.getAvatarUrl(), true);

                        //设置头像
                        TIMFriendshipManager.getInstance().setFaceUrl(image_url, new TIMCallBack() {
                            @Override
                            public void onError(int code, String desc) {
                                System.out.println(desc);
                            }

                            @Override
                            public void onSuccess() {
                                LogUtils.i("IM","上传头像成功");
                            }
                        });

                    } else {
                        // Any status other than 1 shows the server's msg text.
                        BaseActivity.toast(json.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // A network or HTTP failure shows a generic error and leaves the current avatar in
                // place.
                toast(R.string.network_error);
            }
        });
    }


    @Override
    public void onBackPressed() {
        // System back only calls the default behaviour, unlike the title-bar back button, which
        // uses defaultFinish with a RIGHT_OUT transition.
        super.onBackPressed();
    }

    @Override
    public void onResume() { //跳转之后包含的数据会变化
        super.onResume();
        // Refreshes each editable field on every resume so that values saved by EditDataActivity
        // appear after returning. tv_phone reads the xg_iphone key and tv_machine reads xg_phone.
        tv_nickName.setText(PrefsHelper.getPrefsHelper().getPref("xg_nickname_new").toString());
        tv_email.setText(PrefsHelper.getPrefsHelper().getPref("xg_email_new").toString());
        tv_phone.setText(PrefsHelper.getPrefsHelper().getPref("xg_iphone").toString());
        tv_sex.setText(PrefsHelper.getPrefsHelper().getPref("xg_sex_new").toString());
        tv_machine.setText(PrefsHelper.getPrefsHelper().getPref("xg_phone").toString());
        tv_post.setText(PrefsHelper.getPrefsHelper().getPref("xg_post_new").toString());
        ImageUtils.display(iv_head,AppShareData.getAvatarUrl(), true);
    }

}
