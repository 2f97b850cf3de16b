package com.velmevo.xyaq.school_es.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

import com.velmevo.xyaq.school_es.model.VersionModel;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;

/**
 * The update of the app: when the server's version is newer than the installed one, a dialog
 * shows the notes; the APK is downloaded to mLocalFilepath and handed to the installer.
 */
public class AppUpdateUtils {

    /** Where the last downloaded APK lies (the installer is opened on it again after a detour). */
    public static String mLocalFilepath;

    private static Context mContext;
    private static Activity mActivity;
    private static VersionModel mVersion;
    private static boolean mShowDialog;
    private static boolean mShowProgress;

    /**
     * @param showDialog   ask before downloading (a forced update can't be declined)
     * @param showProgress show the download progress
     */
    public static void init(Context context, Activity activity, VersionModel version, boolean showDialog, boolean showProgress) {
        mContext = context;
        mActivity = activity;
        mVersion = version;
        mShowDialog = showDialog;
        mShowProgress = showProgress;
        mLocalFilepath = AppCacheUtils.getPathByFolderType(AppCacheUtils.FolderType.apk)
                + File.separator + "school_es_" + version.getVersionCode() + ".apk";
    }

    /** Does nothing when the installed version is as new as the server's. */
    public static void update() {
        if (mVersion == null || mVersion.getVersionCode() <= APKUtils.getVersionCode(mContext)) {
            LogUtils.i("AppUpdateUtils", "no newer version");
            return;
        }
        if (!mShowDialog) {
            download();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
                .setTitle("发现新版本 " + TextUtil.isEmptyText(mVersion.getVersion()))
                .setMessage(TextUtil.isEmptyText(mVersion.getTips()))
                .setPositiveButton("立即更新", (dialog, which) -> download());
        boolean forced = mVersion.getIs_force() == 1;
        if (!forced) {
            builder.setNegativeButton("以后再说", null);
        }
        builder.setCancelable(!forced);
        builder.show();
    }

    private static void download() {
        final ProgressDialog progress = mShowProgress ? new ProgressDialog(mActivity) : null;
        if (progress != null) {
            progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progress.setMessage("正在下载新版本");
            progress.setCancelable(false);
            progress.show();
        }
        RequestParams params = new RequestParams(mVersion.getUpgrade_url());
        params.setSaveFilePath(mLocalFilepath);
        params.setAutoRename(false);
        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onSuccess(File file) {
                APKUtils.install(mActivity, file);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showException(ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                if (progress != null) {
                    progress.dismiss();
                }
            }

            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                if (progress != null && total > 0) {
                    progress.setMax(100);
                    progress.setProgress((int) (current * 100 / total));
                }
            }
        });
    }
}
