/*
 * Shows students grouped by class in an expandable list loaded from the server, filters it by
 * name, and uploads a photo for a tapped student. initData fetches the groups, labels each with
 * its count of students who have a photo, and fills both the shown list and an unfiltered copy
 * that searches read. Tapping a student records its id and opens a camera or gallery chooser.
 * onActivityResult then decodes, rotates and compresses the picture on a worker thread, cuts out a
 * face, and posts a result code to MyHandler, which calls uploadHeader on the main thread when a
 * face was found. A successful upload reloads the list through initData.
 */
package com.velmevo.xyaq.school_es.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ExpandableListView;

import butterknife.Bind;

import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.adapter.StudentAdapter;
import com.velmevo.xyaq.school_es.base.BaseActivity;
import com.velmevo.xyaq.school_es.model.Result;
import com.velmevo.xyaq.school_es.model.StudentListModel;
import com.velmevo.xyaq.school_es.model.StudentModel;
import com.velmevo.xyaq.school_es.util.AppShareData;
import com.velmevo.xyaq.school_es.util.CommonUtil;
import com.velmevo.xyaq.school_es.util.Constants;
import com.velmevo.xyaq.school_es.util.FaceCorp;
import com.velmevo.xyaq.school_es.util.IntentUtils;
import com.velmevo.xyaq.school_es.util.LogUtils;
import com.velmevo.xyaq.school_es.util.TextUtil;
import com.velmevo.xyaq.school_es.util.ToastUtils;
import com.velmevo.xyaq.school_es.util.Util;
import com.velmevo.xyaq.school_es.util.capture.ToolsFile;
import com.velmevo.xyaq.school_es.view.ActionSheetDialog;
import com.velmevo.xyaq.school_es.view.SearchEditText;
import com.velmevo.xyaq.school_es.view.TitleBarView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 学生管理
 */
public class StudentListActivity extends BaseActivity {
    /**
     * uploadHeader increments this before each upload and sends the full photo on even values, the
     * cropped face on odd ones. Starting at 1, the first upload (index 2) sends the full photo,
     * the second (index 3) the face.
     */
    int index = 1;

    @Bind(R.id.title_bar)
    TitleBarView titleBarView;
    @Bind(R.id.exp_listview)
    ExpandableListView expListView;
    @Bind(R.id.ed_search)
    SearchEditText edSearch;
    StudentAdapter adapter;

    /**
     * The list handed to the adapter. The code only changes it in place with clear and addAll,
     * followed by notifyDataSetChanged, so the groups on screen are always the ones in this list.
     */
    List<StudentListModel> listStudent;
    /**
     * Scratch list for one search. It is refilled on each search and copied into listStudent only
     * when it has matches.
     */
    List<StudentListModel> tempListStudent;
    /**
     * The groups as last loaded. Searches filter from here and onClear restores the list from here.
     */
    List<StudentListModel> loadedListStudent;
    /**
     * Set when a child row is tapped, before the photo source dialog opens. The photo flows read
     * it later; uploadHeader does nothing while it is null.
     */
    private String mStudentId;
    /**
     * The chosen photo after rotation and compression. uploadHeader sends it on even index values,
     * and onDestroy recycles it.
     */
    Bitmap bitmap;
    /**
     * The face cut from bitmap by FaceCorp. It is null when no face was found.
     */
    Bitmap faceBitmap;
    /**
     * Carries the result code from the worker threads in onActivityResult back to the thread that
     * created it in initView.
     */
    MyHandler handler;

    @Override
    public int getTitleName() {
        return R.string.title_student;
    }

    public StudentListActivity() {
        super(R.layout.activity_student_list);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initView() {
        // The handler uses the no-argument Handler constructor, so it posts to the looper of the
        // thread running initView.
        handler = new MyHandler(this);

        listStudent = new ArrayList<>();
        tempListStudent = new ArrayList<>();
        loadedListStudent = new ArrayList<>();
        titleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
        titleBarView.setTitleText(getTitleName());
        titleBarView.setBtnLeft(R.mipmap.back, TitleBarView.Orientation.LEFT);
        // The back button closes the screen with the RIGHT_OUT transition.
        titleBarView.setBtnLeftOnclickListener(v -> defaultFinish(SkipType.RIGHT_OUT));

        adapter = new StudentAdapter(this, listStudent);
        expListView.setAdapter(adapter);
        expListView.setOnChildClickListener((ExpandableListView parent, View v, int groupPosition, int childPosition, long id) -> {
            // The student is looked up in listStudent, the groups currently shown, so positions
            // match the screen even while search results are displayed.
            mStudentId = listStudent.get(groupPosition).getListStudent().get(childPosition).getStudentId();
            createPhoto();
            return false;
        });
        // The adapter passes the student's photo url here. An empty url means no photo has been
        // uploaded yet, and only a toast is shown.
        adapter.setStudentCallBack(url -> {
            if(TextUtil.isEmpty(url)) {
                ToastUtils.show("暂未上传头像");
            } else {
                // PhotoActivity reads this static list, so it is cleared first and then holds only
                // this one url.
                PhotoActivity.bitmapUrl.clear();
                PhotoActivity.bitmapUrl.add(url);
                Intent intent = new Intent(mContext, PhotoActivity.class);
                intent.putExtra("ID", 0);
                intent.putExtra("isUrl", true);
                startActivity(intent);
            }
        });

        edSearch.setOnSearchClickListener(new SearchEditText.OnSearchClickListener() {
            @Override
            public void onSearchClick(View view) {
                String search = edSearch.getText().toString().trim();
                // An empty or blank query returns at once and leaves the current list unchanged.
                if (TextUtil.isEmpty(search))
                    return;
                // Matching uses String.contains, a case-sensitive substring test that always runs
                // over the full loaded groups, so consecutive searches do not narrow each other.
                // For example, "an" keeps "Zhang" and "Wang" but not "ANNA".
                if (listStudent != null && listStudent.size() > 0) {
                    tempListStudent.clear();
                    for (StudentListModel s : loadedListStudent) {
                        List<StudentModel> student = new ArrayList<>();
                        for (StudentModel st : s.getListStudent()) {
                            if (st.getStudentName().contains(search)) {
                                student.add(st);
                            }
                        }
                        if (student.size() > 0) {
                            // A group with matches is shown as a copy holding only them. Groups with
                            // no match are left out of the result.
                            StudentListModel found = new StudentListModel();
                            found.setClassName(s.getClassName());
                            // The label counts only the matches, so a class of 30 with 2 matching
                            // names shows a total of 2, without the uploaded count.
                            found.setClassCount("总人数：" + student.size());
                            found.setListStudent(student);
                            tempListStudent.add(found);
                        }
                    }
                }

                // When nothing matches, the previous list stays on screen and only a toast is
                // shown.
                if (tempListStudent.size() > 0) {
                    listStudent.clear();
                    listStudent.addAll(tempListStudent);
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtils.show("未查询到相关信息");
                }
            }

            @Override
            public void onClear() {
                // Clearing the search box restores every group from the last load.
                listStudent.clear();
                listStudent.addAll(loadedListStudent);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void initData() {
        // The dialog is dismissed in onFinished, which runs after both success and error.
        loading.setText("加载数据...");
        loading.show();
        RequestParams params = new RequestParams(AppShareData.getHost() + Constants.URL_STUDENT_LIST);
        params.addBodyParameter("PID", AppShareData.getUserId());
        x.http().get(params, new CommonCallback<String>() {
            @Override
            public void onSuccess(String str) {
                LogUtils.i("学生信息：" + str);
                // The TypeReference keeps the generic type, so data is parsed as a list of
                // StudentListModel and not as raw JSON objects.
                Result<List<StudentListModel>> res = JSON.parseObject(str, new TypeReference<Result<List<StudentListModel>>>() {
                });
                // The shown list is emptied before the status check, so any status other than 1
                // leaves the screen empty.
                listStudent.clear();
                if (res.getStatus() == 1) {

                    List<StudentListModel> data = res.getData();
                    int sum;
                    int count;
                    // Null data leaves the shown list empty. The loaded copy below is then emptied
                    // too.
                    if (data != null) {
                        for (StudentListModel datum : data) {
                            count = 0;
                            sum = datum.getListStudent().size();
                            for (StudentModel studentModel : datum.getListStudent()) {
                                if (!TextUtil.isEmpty(studentModel.getStudentPhoto())) {
                                    count += 1;
                                }
                            }
                            // For example, a class with 30 students, 12 of whom have a non-empty
                            // photo url, is labelled "总人数：30/已上传：12".
                            datum.setClassCount("总人数：" + sum + "/已上传：" + count);
                        }
                        listStudent.addAll(data);
                    }
                    // Snapshot of the full result, which searches filter and onClear restores.
                    loadedListStudent.clear();
                    loadedListStudent.addAll(listStudent);
                } else {
                    toast("暂无数据");
                }
                // Runs for both statuses, so an emptied list is also redrawn.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Util.showException(ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Guarded with isShowing, because the upload handler may already have dismissed
                // the shared dialog.
                if (loading.isShowing())
                    loading.dismiss();
            }
        });
    }

    /**
     * Target uri for the camera, set when the camera item is chosen. Request code 2 reads it back.
     */
    private Uri imageUri;

    /**
     * Opens a two-item chooser. The camera item starts request 2 with output to imageUri, and the
     * gallery item starts request 1. Both are handled in onActivityResult.
     */
    private void createPhoto() {
        try {
            new ActionSheetDialog(this).builder()
                    .setTitle("头像来源")
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.BG, (int which) -> {
                        //调用系统相机
                        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        imageUri = IntentUtils.getOutputMediaFileUri(this);
                        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                            // From Android N on, this flag grants the camera app write access to
                            // imageUri so it can store the picture there.
                            openCameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        }
                        startActivityForResult(openCameraIntent, 2);
                    })
                    .addSheetItem("从手机相册选取", ActionSheetDialog.SheetItemColor.BG, (int which) -> {
                        startActivityForResult(IntentUtils.invokeGallery(), 1);
                    })
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, and the loading dialog is not shown.
        if (resultCode == RESULT_OK) {
            // Result codes read by MyHandler: 0 means the image could not be loaded, 1 means a
            // face was found, and 2 means no face was found.
            Message msg = new Message();
            switch (requestCode) {
                case 1: //相册
                    loading.setText("正在上传头像");
                    loading.show();
                    new Thread(() -> {
                        // Looper.prepare gives this worker thread a message queue. It is quit
                        // before Looper.loop below, so the loop returns and the thread ends.
                        Looper.prepare();
                        try {
                            // data.getData() is the uri of the picture picked in the gallery.
                            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                            LogUtils.i("压缩前：" + getBitmapSize(bitmap));

                            // The EXIF rotation is read from the file path of the picked uri. A
                            // positive angle rotates the bitmap before compression and face
                            // detection.
                            int degree = IntentUtils.readPictureDegree(IntentUtils.getPathFromUri(this, data.getData()));
                            if (degree > 0) {
                                bitmap = IntentUtils.rotateBitmap(bitmap, degree);
                                LogUtils.i("旋转图片大小：" + getBitmapSize(bitmap));
                            }
                            bitmap = IntentUtils.comp(bitmap);
                            LogUtils.i("压缩后：" + getBitmapSize(bitmap));

                            // The code starts as 0, so a null bitmap after comp is reported as a
                            // load failure.
                            msg.what = 0;
                            if (bitmap != null) {
                                faceBitmap = FaceCorp.cutFace(bitmap, this);
                                LogUtils.i("裁剪人脸大小：" + getBitmapSize(faceBitmap));
                                if (faceBitmap != null) {
                                    msg.what = 1;
                                } else {
                                    msg.what = 2;
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            msg.what = 0;
                        }
                        // The message goes to the handler's thread. quitSafely marks this looper
                        // to stop, so loop returns and the worker ends.
                        handler.sendMessage(msg);
                        Looper.myLooper().quitSafely();
                        Looper.loop();
                    }).start();
                    break;
                case 2: //拍照
                    loading.setText("正在上传头像");
                    loading.show();
                    new Thread(() -> {
                        Looper.prepare();
                        try {
                            // Reads the file the camera wrote to imageUri. The rotation is read
                            // from IntentUtils.mediaFile.
                            bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri);
                            LogUtils.i("压缩前：" + getBitmapSize(bitmap));

                            int degree = IntentUtils.readPictureDegree(IntentUtils.mediaFile.getAbsolutePath());
                            if (degree > 0) {
                                bitmap = IntentUtils.rotateBitmap(bitmap, degree);
                                LogUtils.i("旋转图片大小：" + getBitmapSize(bitmap));
                            }
                            bitmap = IntentUtils.comp(bitmap);
                            LogUtils.i("压缩后：" + getBitmapSize(bitmap));

                            msg.what = 0;
                            if (bitmap != null) {
                                faceBitmap = FaceCorp.cutFace(bitmap, this);
                                if (faceBitmap != null) {
                                    // Logs the compressed photo size next to the face size.
                                    LogUtils.i("裁剪人脸大小：" + getBitmapSize(bitmap) + "==" + getBitmapSize(faceBitmap));
                                    msg.what = 1;
                                } else {
                                    msg.what = 2;
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            msg.what = 0;
                        }

                        handler.sendMessage(msg);
                        Looper.myLooper().quitSafely();
                        Looper.loop();
                    }).start();
                    break;
                // Request 3 is handled on the main thread without a worker or handler: it decodes
                // IntentUtils.uritempFile, cuts the face, and uploads directly. A null uri does
                // nothing, and no face shows a toast and returns.
                case 3: //裁剪头像
                    try {
                        if (IntentUtils.uritempFile != null) {
                            bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(IntentUtils.uritempFile));
                            LogUtils.i("压缩前：" + getBitmapSize(bitmap));

                            faceBitmap = FaceCorp.cutFace(bitmap, this);

                            if (faceBitmap == null) {
                                toast("未发现人脸信息");
                                return;
                            }
                            LogUtils.i("裁剪人脸大小：" + getBitmapSize(faceBitmap));
                            uploadHeader();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * Returns the pixel memory of a bitmap in bytes, or 0 for null. For example, a 1000×800
     * ARGB_8888 bitmap gives 1000 × 4 × 800 = 3,200,000.
     */
    public static int getBitmapSize(Bitmap bitmap) {
        if (bitmap == null) {
            return 0;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            ToolsFile.formatFileSize(bitmap.getByteCount());
            return bitmap.getByteCount();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ToolsFile.formatFileSize(bitmap.getAllocationByteCount());
            return bitmap.getAllocationByteCount();
        } else {
            ToolsFile.formatFileSize(bitmap.getRowBytes() * bitmap.getHeight());
            return bitmap.getRowBytes() * bitmap.getHeight();
        }
    }

    /**
     * 上传头像
     */
    private void uploadHeader() {
        // Without a selected student nothing is sent. The loading dialog then stays dismissed,
        // because MyHandler closed it before calling here.
        if (mStudentId != null) {
            index++;
            loading.setText("加载数据...");
            loading.show();
            // The image is posted for the current enterprise account and the selected student. The
            // index parity decides whether the full photo or the face is sent.
            RequestParams params = new RequestParams(AppShareData.getHost() + "/api/Student/save_img");
            params.addBodyParameter("account_id", AppShareData.getEnterpriseId());
            params.addBodyParameter("student_id", mStudentId);
            if (index % 2 == 0) {
                params.addBodyParameter("img", CommonUtil.getImageContent(bitmap));
            } else {
                params.addBodyParameter("img", CommonUtil.getImageContent(faceBitmap));
            }
            x.http().post(params, new CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    LogUtils.i("学生上传头像：" + s);
                    Result<String> res = JSON.parseObject(s, new TypeReference<Result<String>>() {
                    });
                    if (res.getStatus() == 1) {
                        toast("头像上传成功");
                        // Reloading refreshes the uploaded counts and photo urls shown in the
                        // list.
                        initData();
                    } else {
                        toast("头像上传失败");
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    toast("头像上传异常，请重试！");
                }

                @Override
                public void onCancelled(CancelledException e) {

                }

                @Override
                public void onFinished() {
                    // The dialog is closed on every outcome, including errors.
                    loading.dismiss();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both bitmaps are recycled and nulled when the screen is destroyed, so they cannot be
        // reused afterwards.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        if (faceBitmap != null) {
            faceBitmap.recycle();
            faceBitmap = null;
        }
    }

    /**
     * Static nested class holding only a weak reference, so a pending message does not keep a
     * destroyed activity alive. Messages that arrive after the activity was collected are dropped.
     */
    public static class MyHandler extends Handler {
        //对当前Handler的主类进行弱引用，得到对应的实例对象
        private final WeakReference<StudentListActivity> mActivity;

        public MyHandler(StudentListActivity activity) {
            this.mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final StudentListActivity activity = mActivity.get(); //先判断内部类是否被回收

            if (activity != null) {
                // The dialog is dismissed before dispatching, because case 1 calls uploadHeader,
                // which shows it again for the request.
                if (activity.loading.isShowing()) {
                    activity.loading.dismiss();
                }
                // Codes come from onActivityResult. Only code 1 leads to an upload, and any
                // unknown code is treated as a load failure.
                switch (msg.what) {
                    case 0:
                        ToastUtils.show("加载图片失败");
                        break;
                    case 1:
                        activity.uploadHeader();
                        break;
                    case 2:
                        ToastUtils.show("上传失败，未检测到人脸信息");
                        break;
                    default:
                        ToastUtils.show("加载图片失败");
                        break;
                }
            }
        }
    }
}
