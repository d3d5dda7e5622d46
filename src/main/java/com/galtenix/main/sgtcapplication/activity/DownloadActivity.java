/*
 * Downloads and installs updates: either a single APK or a list of H5 web-content zip packages,
 * while showing progress, a file counter and network speed. onCreate starts the shared
 * FileDownload speed thread, gets storage permission where needed, then getIntentMsgDownload picks
 * the update kind from the launching Intent. Each file is fetched on a ThreadDownload thread, and
 * FileDownload's single static listener reports back; every callback hops to the UI thread. H5
 * packages are downloaded in turn and MD5-checked, then unzipped in turn into a temporary
 * directory, copied into place and their versions saved before returning to MainActivity. A
 * verified APK goes to the system installer.
 */
package com.galtenix.main.sgtcapplication.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.galtenix.main.sgtcapplication.R;
import com.galtenix.main.sgtcapplication.archiver.IArchiverListener;
import com.galtenix.main.sgtcapplication.archiver.ZipArchiver;
import com.orange.common.Log;
import com.galtenix.main.sgtcapplication.customview.SpringProgressView;
import com.galtenix.main.sgtcapplication.download.FileDownload;
import com.galtenix.main.sgtcapplication.model.UpdateAppResponse;
import com.galtenix.main.sgtcapplication.model.UpdateH5InfoResponse;
import com.galtenix.main.sgtcapplication.model.UpdateH5ListResponse;
import com.galtenix.main.sgtcapplication.model.UpdateH5Response;
import com.galtenix.main.sgtcapplication.util.FileUtils;
import com.galtenix.main.sgtcapplication.util.LogUtils;
import com.galtenix.main.sgtcapplication.util.Utils;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DownloadActivity extends BaseActivity {

    /**
     * Set only on the APK path, and read again when the download ends and on retry.
     */
    private UpdateAppResponse mUpdateAppResponse;
    /**
     * Set only on the H5 path; the package list itself is kept in mDownLoadLinkH5.
     */
    private UpdateH5Response mUpdateH5Response;

    private SpringProgressView mSpDownload;
    private TextView mTvLoading;
    private TextView mTvUpdateNumber;
    private TextView mTvUpdateSpeed;

    private Intent mIntent;
    /**
     * Packages to fetch, in the order the server listed them; they are downloaded in this order.
     */
    private List<UpdateH5InfoResponse> mDownLoadLinkH5;
    /**
     * Local paths of archives that passed the MD5 check, in download order. They are unzipped in
     * the same order and deleted once all are installed.
     */
    private List<String> mFileLink = new ArrayList<>();
    /**
     * Index of the H5 package now downloading, which also serves as the count already verified for
     * the counter label.
     */
    private int mIndexDownLink = 0;
    /**
     * Index of the next archive in mFileLink to unzip, which also serves as the count already
     * unzipped.
     */
    private int mIndexFilePath = 0;
    private List<String> mFilePath;
    /**
     * Request code matched in onRequestPermissionsResult so other permission results are ignored.
     */
    private static final int PERMISSIONS_CODE = 8224;
    private String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        initView();
        mIntent = getIntent();
        // The running flag is set before startThread so the speed thread is allowed to run as soon
        // as it starts. It is cleared again once the downloads finish.
        FileDownload.setIsSpeedThreadRunning(true);
        // A failure to start the speed thread is only logged. The download still goes ahead, just
        // without speed updates.
        try {
            FileDownload.startThread();
        }catch (Exception e){
            LogUtils.d("DownloadActivity Start Thread Exception Error");
        }

        // Below API 23 the storage permission is granted at install time, so the download starts
        // at once. From API 23 it starts here only if the permission is already held; otherwise it
        // waits for onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= 23){
            if (ContextCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED){
                ActivityCompat.requestPermissions(this, permissions, PERMISSIONS_CODE);
            }else {
                getIntentMsgDownload();
            }
        }else {
            getIntentMsgDownload();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSIONS_CODE){
            if (Build.VERSION.SDK_INT >= 23){
                // An interrupted request comes back with no results and counts as denied.
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED){
                    shouldShowRequestPermissionRationale(permissions[0]);
                    // Nothing can be downloaded without storage: say so and go back, as the back key cannot.
                    Utils.toastUtil(this, "未获得存储权限，无法下载更新");
                    finish();
                }else {
                    getIntentMsgDownload();
                }
            }else {
                getIntentMsgDownload();
            }
        }
    }

    private void initView() {
        mSpDownload = (SpringProgressView)findViewById(R.id.sp_download);
        // A maximum of 100 lets the percent values from the download callbacks be passed straight
        // to setCurrentCount.
        mSpDownload.setMaxCount(100);
        mSpDownload.setCurrentCount(0);
        mTvLoading = (TextView)findViewById(R.id.tv_loading);
        mTvUpdateNumber = (TextView)findViewById(R.id.tv_update_number);
        mTvUpdateSpeed = (TextView)findViewById(R.id.tv_update_speed);
    }

    private void getIntentMsgDownload(){
        // All later work reads extras from mIntent, which onCreate sets before any call here.
        if (mIntent ==null){return;}
        String updateType = mIntent.getStringExtra("update_type");
        // An update_type of exactly "App" selects the APK path; a missing or any other value
        // selects the H5 path. Both paths read a nested bundle "update_msg" that holds the
        // response under the same key.
        if(TextUtils.isEmpty(updateType)||!"App".equals(updateType)){
            Bundle bundle = mIntent.getExtras();
            Bundle updateMsg = bundle.getBundle("update_msg");
            mUpdateH5Response = (UpdateH5Response)updateMsg.getSerializable("update_msg");
            if (mUpdateH5Response !=null){
                UpdateH5ListResponse result = mUpdateH5Response.getResult();
                if (result !=null){
                    mDownLoadLinkH5 = result.getH5New();
                    if (mDownLoadLinkH5 !=null && mDownLoadLinkH5.size()>0){
                        // The label shows the 1-based number of the file in progress over the
                        // total. With three packages it starts at "1/3".
                        mTvUpdateNumber.setText("1/"+mDownLoadLinkH5.size());
                    }
                    // Restarts from the first package, and downloadH5 then fetches only that one.
                    // Each later package is started from the end callback of the one before.
                    mIndexDownLink = 0;
                    downloadH5();
                }
            }
        }else {
            Bundle bundle = mIntent.getExtras();
            Bundle updateMsg = bundle.getBundle("update_msg");
            if (updateMsg != null){
                mUpdateAppResponse = (UpdateAppResponse)updateMsg.getSerializable("update_msg");
                if(mUpdateAppResponse !=null){
                    // The counter is fixed at "1/1" because the APK path downloads a single file.
                    downloadUpdateApk(mUpdateAppResponse.getResult().getDownLink());
                    mTvUpdateNumber.setText("1/1");
                }
            }
        }
    }

    private void downloadH5(){
        if (mDownLoadLinkH5 !=null && mDownLoadLinkH5.size()>0){
            // Guards the index so that a call after the last package starts nothing.
            if (mIndexDownLink < mDownLoadLinkH5.size()){
                downloadUpdateH5(mDownLoadLinkH5.get(mIndexDownLink).getDownLink());
            }
        }
    }

    private void downloadUpdateH5(String url){
        // The local file keeps the name taken from the URL, under the shared update download
        // directory.
        final String fileName = FileUtils.getFileName(url);
        final String filePath = FileUtils.DOWNLOAD_UPDATE_FILE_PATH +"/"+ fileName;
        // FileDownload holds a single static listener, so it is replaced before each download
        // starts. Callbacks arrive on the download thread, which is why each one posts its view
        // changes with runOnUiThread.
        FileDownload.setDownloadListener(new FileDownload.DownloadListener(  ) {
            @Override
            public void setFileSize(double fileSize) {
                DownloadActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mSpDownload.setMaxCount(100);
                        mSpDownload.setCurrentCount(0);
                        mTvLoading.setText("已完成0%");
                    }
                });
            }

            @Override
            public void setFileprogress(final int filePercent) {
                DownloadActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        mSpDownload.setCurrentCount(filePercent);
                        mTvLoading.setText("已完成"+filePercent+"%");
                    }
                });
            }

            @Override
            public void setFileDownloadEnd(final String strUrl) {
                DownloadActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The finished file is checked against the MD5 listed for the current
                        // package. A mismatch stops the chain and offers a retry of the whole H5
                        // list (dialog type 1).
                        File file = new File(strUrl);
                        String fileMD5 = FileUtils.getFileMD5(file);
                        if (!mDownLoadLinkH5.get(mIndexDownLink).getMd5().equals(fileMD5)){
                            showAlerDialog("数据校验失败!请重新下载",1);
                        } else if (mIndexDownLink < mDownLoadLinkH5.size()){
                            // After a verified file the index moves to the next package and the
                            // label shows how many are done. With three packages, the third
                            // success sets it to 3 and the label to "3/3".
                            mIndexDownLink++;
                            mTvUpdateNumber.setText(mIndexDownLink+"/"+mDownLoadLinkH5.size());
                            mFileLink.add(strUrl);
                            // When every package has been verified, both indexes go back to zero,
                            // the speed thread is told to stop, and the unzip phase begins.
                            // Otherwise the next package is downloaded.
                            if(mIndexDownLink == mDownLoadLinkH5.size()){
                                mIndexDownLink = 0;
                                mIndexFilePath = 0;
                                FileDownload.setIsSpeedThreadRunning(false);
                                mTvUpdateSpeed.setText(getString(R.string.speeding));
                                decompressionListH5();
                            }else {
                                downloadH5();
                            }
                        }
                    }
                });
            }

            @Override
            public void setFileNetSpeed(final double speedFileKb) {
                DownloadActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The incoming value is divided by 1024 once for KB/S and a second time
                        // for M/S when above 1024. For example 2097152 gives 2048, which is above
                        // 1024, so 2 M/S is shown. 512000 gives 500, shown as 500 KB/S.
                        double havespeed = speedFileKb/1024;
                        if (havespeed >1024){
                            mTvUpdateSpeed.setText(Utils.doubleToString(havespeed/1024)+"M/S");
                        }else {
                            mTvUpdateSpeed.setText(Utils.doubleToString(havespeed)+"KB/S");
                        }
                    }
                });
            }
        });
        // The listener is set before the thread starts, so every callback from this download
        // reaches it.
        new ThreadDownload(url,filePath).start();
    }


    private void downloadUpdateApk(String url){
        String fileName = FileUtils.getFileName(url);
        final String filePath = FileUtils.DOWNLOAD_UPDATE_FILE_PATH +"/"+ fileName;
        FileDownload.setDownloadListener(new FileDownload.DownloadListener(  ) {
            @Override
            public void setFileSize(double fileSize) {
                DownloadActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mSpDownload.setMaxCount(100);
                        mSpDownload.setCurrentCount(0);
                        mTvLoading.setText("已完成0%");
                    }
                });
            }

            @Override
            public void setFileprogress(final int filePercent) {
                DownloadActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mSpDownload.setCurrentCount(filePercent);
                        mTvLoading.setText("已完成"+filePercent+"%");
                    }
                });
            }

            @Override
            public void setFileDownloadEnd(final String strUrl) {
                DownloadActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The bar is forced to 100% and the speed thread is stopped before the MD5
                        // check. A mismatch offers a retry of the APK download (dialog type 0).
                        mSpDownload.setCurrentCount(100);
                        mTvLoading.setText("已完成100%");
                        FileDownload.setIsSpeedThreadRunning(false);
                        mTvUpdateSpeed.setText("0KB/S");
                        File file = new File(strUrl);
                        String fileMD5 = FileUtils.getFileMD5(file);
                        if (!mUpdateAppResponse.getResult().getMd5().equals(fileMD5)){
                            showAlerDialog("数据校验失败！请重新下载",0);
                        }else {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            //判断是否是AndroidN以及更高的版本
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                                Uri contentUri = FileProvider.getUriForFile(DownloadActivity.this,
                                        "com.galtenix.main.fileprovider",file);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                intent.setDataAndType(contentUri,"application/vnd.android.package-archive");
                            } else {
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setDataAndType(Uri.fromFile(new File(strUrl)),
                                        "application/vnd.android.package-archive");
                            }
                            // The installer takes over, and this screen closes once it has been
                            // launched.
                            startActivity(intent);
                            finish();
                        }
                    }
                });
            }

            @Override
            public void setFileNetSpeed(final double speedFileKb) {
                DownloadActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        double havespeed = speedFileKb/1024;
                        if (havespeed >1024){
                            mTvUpdateSpeed.setText(Utils.doubleToString(havespeed/1024)+"M/S");
                        }else {
                            mTvUpdateSpeed.setText(Utils.doubleToString(havespeed)+"KB/S");
                        }
                    }
                });
            }
        });
        new ThreadDownload(url,filePath).start();
    }

    private void decompressionListH5(){
        // Unzips the archive at mIndexFilePath. Once the index reaches the end of mFileLink,
        // nothing more is started.
        if (mFileLink.size()>0&&mFileLink.size()>mIndexFilePath){
            String mFilePath = mFileLink.get(mIndexFilePath);
            decompressionH5(mFilePath);
        }
    }
    private void decompressionH5(String fileOutput){
        // The temporary directory is created first so the unzipper has a target.
        if (!FileUtils.fileExistAtPath(FileUtils.DOWNLOAD_UPDATE_H5_TEMP_DIR_PATH)){
            FileUtils.CreateFileDir(FileUtils.DOWNLOAD_UPDATE_H5_TEMP_DIR_PATH);
        }

        new ZipArchiver().doUnArchiver(fileOutput, FileUtils.DOWNLOAD_UPDATE_H5_TEMP_DIR_PATH, "", new IArchiverListener() {
            @Override
            public void onStartArchiver() {
                mTvLoading.setText("正在解压...");
            }

            @Override
            public void onProgressArchiver(int currentPosition, int unZipFileCount) {

            }

            @Override
            public void onEndArchiver() {
                // Each finished archive moves the index on, updates the counter and starts the
                // next one. When the index equals the list size, the content is installed.
                if (mIndexFilePath < mFileLink.size()){
                    mIndexFilePath++;
                    mTvUpdateNumber.setText(mIndexFilePath+"/"+ mFileLink.size());
                    decompressionListH5();
                    if (mIndexFilePath == mFileLink.size()){
                        mTvLoading.setText(getString(R.string.speeded));
                        mTvUpdateSpeed.setText(getString(R.string.speeded));
                        // For each of MC, TH and UT, the installed directory is deleted only when
                        // the new temporary copy exists. A package left out of this update
                        // therefore keeps its old content, and the copy over it follows.
                        if (new File(FileUtils.H5_FILE_MC_PATH).exists() && new File(FileUtils.DOWNLOAD_UPDATE_H5_TEMP_MC_PATH).exists()){
                            FileUtils.DeleteDir(FileUtils.H5_FILE_MC_PATH);
                        }
                        FileUtils.copyDir(FileUtils.DOWNLOAD_UPDATE_H5_TEMP_MC_PATH,FileUtils.H5_FILE_MC_PATH);
                        if (new File(FileUtils.H5_FILE_TH_PATH).exists() && new File(FileUtils.DOWNLOAD_UPDATE_H5_TEMP_TH_PATH).exists()){
                            FileUtils.DeleteDir(FileUtils.H5_FILE_TH_PATH);
                        }
                        FileUtils.copyDir(FileUtils.DOWNLOAD_UPDATE_H5_TEMP_TH_PATH,FileUtils.H5_FILE_TH_PATH);
                        if (new File(FileUtils.H5_FILE_UT_PATH).exists() && new File(FileUtils.DOWNLOAD_UPDATE_H5_TEMP_UT_PATH).exists()){
                            FileUtils.DeleteDir(FileUtils.H5_FILE_UT_PATH);
                        }
                        FileUtils.copyDir(FileUtils.DOWNLOAD_UPDATE_H5_TEMP_UT_PATH,FileUtils.H5_FILE_UT_PATH);
                        // With the content copied, the temporary tree and every downloaded archive
                        // are removed.
                        FileUtils.DeleteDir(FileUtils.DOWNLOAD_UPDATE_H5_TEMP_DIR_PATH);
                        for (String filePath:mFileLink){
                            FileUtils.DeleteFile(filePath);
                        }
                        // Installed versions are saved under update_version_mc, update_version_ut
                        // and update_version_th. Names other than these three are skipped.
                        SharedPreferences.Editor edit = getSharedPreferences("download_update_h5_version", MODE_PRIVATE).edit();
                        for (UpdateH5InfoResponse h5:mDownLoadLinkH5){
                            try {
                                // The version is parsed through BigDecimal and its plain form, so
                                // a value such as 1E+1 is stored as 10. A version with a fraction,
                                // such as 1.5, makes parseInt throw; that entry is logged and not
                                // saved.
                                BigDecimal bigDecimal = new BigDecimal(h5.getH5Version());
                                if ("MC".equals(h5.getH5Name())){
                                    edit.putInt("update_version_mc",Integer.parseInt(bigDecimal.toPlainString()));
                                }else if("UT".equals(h5.getH5Name())){
                                    edit.putInt("update_version_ut",Integer.parseInt(bigDecimal.toPlainString()));
                                }else if ("TH".equals(h5.getH5Name())){
                                    edit.putInt("update_version_th",Integer.parseInt(bigDecimal.toPlainString()));
                                }
                                edit.commit();
                            }catch (Exception e){
                                Log.d("DownloadActivity Integer.parseInt Error","Exception:"+e);
                            }
                        }
                        mDownLoadLinkH5.clear();
                        // MainActivity is opened one second later, leaving time to see the
                        // finished state.
                        new Timer().schedule(new TimerTask() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(DownloadActivity.this,MainActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        },1000);
                    }
                }
            }
        });
    }

    private void showAlerDialog(String message, final int type){
        // Type 0 refers to the APK download and type 1 to the H5 list; the retry button restarts
        // the matching one.
        final AlertDialog alertDialog = new AlertDialog.Builder(DownloadActivity.this, R.style.alterdialog).create();
        // show() runs first so the dialog window exists before its content is replaced with the
        // custom layout.
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.jpush_logon_dialog);
        TextView textView = (TextView)window.findViewById(R.id.tv_jpush_msg);
        textView.setText(message);
        Button btnRetry = (Button)window.findViewById(R.id.btn_jpush_notice_save);
        btnRetry.setText(getString(R.string.retry_dialog));
        Button btnClose = (Button)window.findViewById(R.id.btn_jpush_notice_close);
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 0){
                    downloadUpdateApk(mUpdateAppResponse.getResult().getDownLink());
                }else if (type == 1){
                    // H5 retry starts again from the first package.
                    mIndexDownLink = 0;
                    downloadH5();
                }
                alertDialog.dismiss();
            }
        });
        // Closing gives up on the update and returns to MainActivity.
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                Intent intent = new Intent(DownloadActivity.this,MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // For the back key the base handler is skipped and false is returned, so back does not
        // leave the screen while work is in progress.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs the FileDownload.download call off the UI thread. Progress and completion come back
     * through the listener set just before start.
     */
    private class ThreadDownload extends Thread{
        private String url;
        private String path;

        public ThreadDownload(String url, String path) {
            this.url = url;
            this.path = path;
        }

        @Override
        public void run() {
            FileDownload.download(url,path);
        }
    }
}
