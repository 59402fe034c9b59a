/*
 * Drives the app update flow. checkUpdate compares the server version with the installed one and,
 * on any difference, opens a prompt that can't be cancelled. Choosing download shows a progress
 * dialog while the app engine fetches the package, then opens the system installer on the saved
 * file. A failure or a missing file shows a toast and reopens the prompt, so the loop repeats
 * until the user installs or cancels, and cancelling finishes the activity.
 */
package com.fenneren.ddkd.uitls;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.fenneren.ddkd.BaseApp;
import com.fenneren.ddkd.R;
import com.fenneren.ddkd.widget.CustomDialog;
import com.fenneren.ddkd.widget.NumberProgressBar;
import com.fentetia.api.util.OkHttpClientManager;

import java.io.File;

public class UpdateManager {

    public static void checkUpdate(final Activity activity, String version){
        String currentVersion = "";
        // The installed version name is cached on BaseApp after the first package lookup, so later
        // checks skip the PackageManager.
        if (!TextUtils.isEmpty(BaseApp.getCurrentVersion())){
            currentVersion = BaseApp.getCurrentVersion();
        }else {
            PackageManager pm = activity.getPackageManager();
            //getPackageInfo方法第一个参数为包名，第二个参数可以填0或者PackageManager.GET_ACTIVITIES,PackageManager.GET_SERVICES等等
            PackageInfo pi = null;
            try {
                pi = pm.getPackageInfo(activity.getPackageName(), 0);
                BaseApp.setCurrentVersion(pi.versionName);
                currentVersion = pi.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // If the package lookup fails, the current version is set equal to the server
                // version, so no prompt appears.
                currentVersion = version;
            }
        }

        // This is plain string inequality, not an ordering: a server "1.2" against an installed
        // "1.3" still prompts. version must be non-null.
        if (!version.equals(currentVersion)) {
            showDialog(activity);
        }
    }

    private static void showDialog(final Activity activity) {
        final CustomDialog customDialog = new CustomDialog(activity).setMessage("有新版本更新，请下载!").setNegativeText("取消")
                .setPositiveText("下载").setListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadAndInstall(activity);
            }
        }).setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel finishes the calling activity. Back presses and outside touches are
                // turned off below, so the two buttons are the only ways to close the prompt.
                activity.finish();
            }
        });

        customDialog.setCanceledOnTouchOutside(false);
        customDialog.setCancelable(false);
        customDialog.show();
    }

    public static void downloadAndInstall(final Activity activity){
        View view = LayoutInflater.from(activity).inflate(R.layout.download_layout, null);
        final NumberProgressBar bar = (NumberProgressBar) view.findViewById(R.id.number_progress);

        final AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        BaseApp.getAppEngine().downloadApp(new OkHttpClientManager.DownloadStatusListener() {
            @Override
            public void onProgress(long totalBytes, long downloadedBytes) {
                // The multiplication happens in long before the cast, so large files don't
                // overflow int: 3,000,000 of 12,000,000 bytes gives 25. A non-positive total
                // leaves the bar unchanged.
                if (totalBytes > 0){
                    bar.setProgress((int)(downloadedBytes * 100 / totalBytes));
                }
            }

            @Override
            public void onDownloadComplete(String path) {
                File file = new File(path);
                // A reported path that has no file behind it is handled like a failed download.
                if (!file.exists()){
                    dialog.dismiss();
                    repeatDown(activity);
                }else{
                    dialog.dismiss(); // 结束掉进度条对话框

                    // 安装新的apk文件
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse("file://" + file.toString()),"application/vnd.android.package-archive");
                    activity.startActivity(intent);
                }
            }

            @Override
            public void onDownloadFailed(String errorMessage) {
                dialog.dismiss();
                repeatDown(activity);
            }
        });
    }

    private static void repeatDown(Activity activity){
        ToastUtils.showToast("下载失败");
        showDialog(activity);
    }
}
