/*
 * Drives an app update for a host screen. loadUpdateEntity must run first to pull the update data
 * from the callback. startUpdate then installs an APK already on disk, if it passes isApkInvalid's
 * package-name and signing-certificate check against the installed app. Otherwise it opens a
 * non-cancelable progress dialog, and startDownload fetches the file through HttpClient, feeding
 * the dialog's text and bar. On success the file is checked again before Navigator.installApk; on
 * failure or a bad signature the dialog closes and confirm is re-enabled so the user can retry.
 * Forced updates (getIsupload() == 1) hide cancel and leave the host open after install.
 */
package com.king.weather.settings.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.king.common.config.WeatherConfig;
import com.king.common.net.HttpClient;
import com.king.common.net.interior.DownloadListener;
import com.king.common.ui.util.ThreadUtils;
import com.king.common.util.ErrorReporter;
import com.king.common.util.FileUtils;
import com.king.common.util.FormatUtils;
import com.king.weather.R;
import com.king.weather.WeatherApplication;
import com.king.weather.display.Navigator;
import com.king.weather.net.entity.UpdateEntity;
import com.king.weather.net.request.ApiRequest;

import android.content.pm.Signature;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import io.reactivex.disposables.Disposable;

/**
 * 关于更新弹出框的操作逻辑
 */
class UpdatePresenter implements UpdateContract.UpdateView {

    /**
     * Host screen used to inflate the dialog, read strings, query the package manager and reach
     * the notification service.
     */
    private Activity activity;
    private UpdateContract.UpdateCallback callback;
    /**
     * Null until loadUpdateEntity runs; startUpdate and the download callbacks read version, URL
     * and the forced flag from it.
     */
    private UpdateEntity updateEntity;

    /**
     * 缓存下载任务Disposable
     * 用于手动停止下载
     */
    private Disposable downloadDisposable;
    /**
     * 更新包下载对象
     * 用于订阅下载回调的HttpClient
     */
    private HttpClient downloader;
    /**
     * progress
     */
    private AlertDialog dialog;
    /**
     * progress content
     */
    private TextView progressText;
    /**
     * progress bar
     */
    private NumberProgressBar progressBar;
    /**
     * notification
     */
    private Notification notification;
    /**
     * notification
     */
    private NotificationManager notificationManager;


    UpdatePresenter(Activity activity, UpdateContract.UpdateCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }


    public void loadUpdateEntity() {
        updateEntity = callback.getUpdateEntity();
    }

    public void startUpdate() {
        // The file name is the version plus a fixed suffix, so each version gets its own file in
        // apkDir, e.g. version 2.1 gives a name starting with "2.1_"; startDownload writes to the
        // same name.
        File apkFile = FileUtils.getFile(WeatherConfig.apkDir, updateEntity.getVersion() + "_Gemini.apk");
        //判断指定的apk是否存在和完整，如果正常则直接安装，否则执行下载逻辑
        if (!FileUtils.isFileExists(apkFile) || isApkInvalid(activity, WeatherConfig.apkDir + updateEntity.getVersion() + "_Gemini.apk")) {
            // Confirm stays disabled while downloading; onFailure and a failed signature check in
            // onSuccess turn it back on.
            callback.setConfirmEnabled(false);
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            View view = View.inflate(activity, R.layout.dialog_download, null);

            progressText = view.findViewById(R.id.download_progress);
            progressBar = view.findViewById(R.id.download_bar);
            final TextView cancel = view.findViewById(R.id.download_cancel);
            final TextView hide = view.findViewById(R.id.download_hide);
            // A forced update (isupload == 1) hides cancel, so the download cannot be abandoned
            // from the dialog.
            cancel.setVisibility(updateEntity.getIsupload() == 1 ? View.GONE : View.VISIBLE);
            hide.setVisibility(updateEntity.getIsupload() == 1 ? View.GONE : View.VISIBLE);
            //始终隐藏hide
            hide.setVisibility(View.GONE);

            builder.setView(view);
            //不能点击取消
            builder.setCancelable(false);
            // The dialog field is assigned before startDownload because the download callbacks
            // dismiss it.
            dialog = builder.show();

            //开启下载
            startDownload();

            //不更新
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancels the HttpClient and disposes the subscription, then closes the dialog
                    // and lets the host finish.
                    cancelDownloadTask();
                    dialog.dismiss();
                    callback.finish();
                }
            });

            //隐藏提示
            hide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(WeatherApplication.getInstance(), R.string.update_hide_toast, Toast.LENGTH_SHORT).show();
                    // Posts the notification under id 100, the same id updateDownloadNotification
                    // refreshes and onSuccess cancels.
                    showDownloadNotification(100);
                    dialog.dismiss();
                    callback.finish();
                }
            });

        } else {
            // Reached only when the APK exists and matches the installed app's package name and
            // signatures, so nothing is downloaded.
            Navigator.installApk(apkFile);
            //如果不是强制更新，直接finish
            if (updateEntity.getIsupload() != 1) {
                callback.finish();
            }
        }
    }

    /**
     * Only disposes the subscription; unlike cancelDownloadTask it does not call
     * HttpClient.cancel(). With no download started the field is null and nothing happens.
     */
    public void cancelUpdate() {
        //取消下载
        if (downloadDisposable != null && !downloadDisposable.isDisposed()) {
            downloadDisposable.dispose();
        }
    }

    private void startDownload() {
        // The target path equals the one startUpdate checks, so a completed download is found and
        // reused by a later startUpdate.
        ApiRequest request = new ApiRequest(updateEntity.getDownurl());
        request.setFilePath(WeatherConfig.apkDir + updateEntity.getVersion() + "_Gemini.apk");
        downloader = new HttpClient();
        // The returned Disposable is kept so cancelUpdate and cancelDownloadTask can stop the
        // transfer.
        downloadDisposable = downloader.download(request, new DownloadListener() {
                    /**
                     * 下载失败
                     * @param e 错误
                     */
                    @Override
                    public void onFailure(Throwable e) {
                        // Dialog and callback work is posted to the UI thread; re-enabling confirm
                        // lets the user start the update again.
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                ErrorReporter.report(R.string.update_download_fail);
                                callback.setConfirmEnabled(true);
                            }
                        });
                    }

                    /**
                     * 下载进度
                     */
                    @Override
                    public void onProgress(long fileSize, long downLoadSize) {
                        String currentFormat = FormatUtils.formatSize(downLoadSize);
                        String totalFormat = FormatUtils.formatSize(fileSize);

                        if (progressText != null) {
                            progressText.setText(activity.getString(R.string.update_progress, currentFormat, totalFormat));
                        }

                        if (progressBar != null) {
                            // Raw byte counts serve as max and progress, so the bar shows the
                            // downloaded fraction, e.g. 2,500,000 of 5,000,000 bytes draws half;
                            // both are cast to int.
                            progressBar.setMax((int) fileSize);
                            progressBar.setProgress((int) downLoadSize);
                        }

                        // Does nothing unless showDownloadNotification has already created the
                        // notification.
                        updateDownloadNotification(100, (int) fileSize, (int) downLoadSize);
                    }

                    /**
                     * 完成下载
                     * @param file 下载的文件对象
                     */
                    @Override
                    public void onSuccess(File file, long length) {
                        //下载完成后取消通知
                        if (notification != null) {
                            notificationManager.cancel(100);
                        }

                        //下载完成后校验并安装
                        if (file.exists()) {
                            // A downloaded file gets the same package-name and signature check as
                            // a cached one; a failing file is deleted so the next startUpdate
                            // downloads again.
                            if (isApkInvalid(activity, file.getAbsolutePath())) {
                                file.delete();
                                dialog.dismiss();
                                ErrorReporter.report(R.string.update_download_fail);
                                callback.setConfirmEnabled(true);
                                return;
                            }
                            Navigator.installApk(file);
                        }

                        //如果不是强制更新，关闭弹窗并finish
                        if (updateEntity.getIsupload() != 1) {
                            // Also reached when the file does not exist, without installing; for a
                            // forced update the dialog stays up and the host is not finished.
                            dialog.dismiss();
                            callback.finish();
                        }
                    }
                });
    }

    /**
     * Returns true when the file cannot be parsed as an APK or differs from the installed app in
     * package name or signatures. Exceptions from either lookup are printed and swallowed; if only
     * the installed-app lookup fails, installed stays null and isSignedLikeInstalled rejects the
     * file.
     */
    private boolean isApkInvalid(Context c, String apkPath) {
        PackageInfo pkg = null;
        PackageInfo installed = null;

        try {
            PackageManager pm = c.getPackageManager();
            pkg = pm.getPackageArchiveInfo(
                    apkPath, PackageManager.GET_ACTIVITIES | PackageManager.GET_SIGNATURES);
            installed = pm.getPackageInfo(c.getPackageName(), PackageManager.GET_SIGNATURES);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (pkg == null) {
            return true;
        }
        return !isSignedLikeInstalled(pkg, installed);
    }

    /**
     * 校验安装包的包名和签名与当前应用一致
     */
    private boolean isSignedLikeInstalled(PackageInfo pkg, PackageInfo installed) {
        // Missing installed info, a null package name or a name mismatch fails at once.
        if (installed == null || pkg.packageName == null || !pkg.packageName.equals(installed.packageName)) {
            return false;
        }
        Signature[] apkSignatures = pkg.signatures;
        Signature[] appSignatures = installed.signatures;
        if (apkSignatures == null || appSignatures == null
                || apkSignatures.length == 0 || appSignatures.length == 0) {
            // A missing or empty signature array never counts as a match, so two unsigned packages
            // are not treated as alike.
            return false;
        }
        // Compared as sets, so order and duplicates don't matter: {A,B} equals {B,A}, but {A} does
        // not equal {A,B}; the APK must carry exactly the installed app's certificates.
        return new HashSet<>(Arrays.asList(apkSignatures)).equals(new HashSet<>(Arrays.asList(appSignatures)));
    }

    /**
     * 取消下载
     */
    private void cancelDownloadTask() {
        // Both null checks allow this to run before startDownload has created the client or
        // subscription.
        if (downloader != null) {
            downloader.cancel();
        }

        if (downloadDisposable != null && !downloadDisposable.isDisposed()) {
            downloadDisposable.dispose();
        }
    }

    /**
     * The notification and manager are kept in fields so updateDownloadNotification and onSuccess
     * can reuse them; the custom layout holds the progress bar with id pBar.
     */
    private void showDownloadNotification(int NOTIFICATION_ID) {
        //获取系统通知管理器
        notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        //消息从右侧滑进状态栏的文字内容
        //实例化通知栏
        notification = new Notification();
        notification.tickerText = "正在下载更新包";
        //设置显示时间
        notification.when = System.currentTimeMillis();
        notification.icon = R.mipmap.ic_launcher;
        //点击可自动消失
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.contentView = new RemoteViews(activity.getPackageName(), R.layout.notification_update_progress);
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    /**
     * update notification
     */
    private void updateDownloadNotification(int NOTIFICATION_ID, int fileSize, int downloadSize) {
        if (notification != null) {
            // The current count is shown against fileSize as max, and false keeps the bar
            // determinate; notifying again with the same id replaces the shown notification.
            notification.contentView.setProgressBar(R.id.pBar, fileSize, downloadSize, false);
            notificationManager.notify(NOTIFICATION_ID, notification);
        }
    }
}
