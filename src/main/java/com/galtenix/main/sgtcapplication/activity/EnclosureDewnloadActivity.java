/*
 * Shows a download page for one attachment and opens the file once it arrives. onCreate reads the
 * "url" and "name" extras. initView then sets up the title bar, the progress bar and the file-type
 * icon, and starts the download. download builds the target path inside the attachment folder,
 * refuses names that resolve outside it, and registers a listener on FileDownload. It then runs
 * FileDownload.download on a worker thread, and the listener posts each update back with
 * runOnUiThread before touching views. The listener and the continue flag are static on
 * FileDownload, so they are shared with every other user of that class.
 */
package com.galtenix.main.sgtcapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtenix.main.sgtcapplication.R;
import com.galtenix.main.sgtcapplication.customview.SpringProgressView;
import com.galtenix.main.sgtcapplication.download.FileDownload;
import com.galtenix.main.sgtcapplication.util.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * 附件下载页
 */
public class EnclosureDewnloadActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Included title-bar layout; the back button and the title text are looked up inside it rather
     * than in the whole page.
     */
    private View mIldEnclosureDownload;
    private Button mBtnBack;
    private TextView mTvTitleName;
    private SpringProgressView mSpDownload;
    private TextView mTvLoading;
    /** 附件下载地址 **/
    private String mUrl;
    /** 附件名字 **/
    private String mName;
    /** 下载附件图标 **/
    private ImageView mIvIconEnclosureDownload;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enclosure_download);
        // Both extras come from the page that starts this one, and nothing here checks them for
        // null.
        Intent intent = getIntent();
        mUrl = intent.getStringExtra("url");
        mName = intent.getStringExtra("name");
        initView();    // 初始化布局
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears FileDownload's shared continue flag whenever this page goes away, which stops a
        // running download at its next read.
        FileDownload.mContinueDownload = false;
    }

    /**
     * 初始化布局
     */
    private void initView()
    {
        mIldEnclosureDownload = findViewById(R.id.ild_enclosure_download);
        mBtnBack = (Button)mIldEnclosureDownload.findViewById(R.id.btn_back);
        mBtnBack.setVisibility(View.VISIBLE);
        mBtnBack.setOnClickListener(this);
        mTvTitleName = (TextView) mIldEnclosureDownload.findViewById(R.id.tv_title_name);
        mTvTitleName.setVisibility(View.VISIBLE);
        mSpDownload = (SpringProgressView) findViewById(R.id.sp_enclosure_download);
        // The bar is scaled 0 to 100, so each progress value the listener reports is shown
        // directly as a percentage.
        mSpDownload.setMaxCount(100.f);
        mSpDownload.setCurrentCount(0.f);
        mTvLoading = (TextView) findViewById(R.id.tv_enclosure_loading);
        mIvIconEnclosureDownload = (ImageView) findViewById(R.id.iv_icon_enclosure_download);

        // download runs before the title and icon are set, so if it rejects the path and calls
        // finish(), the rest of initView still runs on the closing page.
        download(mUrl);
        // String concatenation turns a missing name into the text "null" rather than throwing.
        mTvTitleName.setText(""+mName);

        // The comparison is case-sensitive, so an extension returned as "PDF" falls through to
        // ic_more. An empty extension leaves the layout's default icon.
        String fileType = FileUtils.getExtensionName(mName);
        if(!TextUtils.isEmpty(fileType))
        {
            if("doc".equals(fileType) || "docx".equals(fileType))
            {
                mIvIconEnclosureDownload.setImageResource(R.mipmap.ic_doc);
            }
            else if("xls".equals(fileType) || "xlsx".equals(fileType))
            {
                mIvIconEnclosureDownload.setImageResource(R.mipmap.ic_xls);
            }
            else if("pdf".equals(fileType))
            {
                mIvIconEnclosureDownload.setImageResource(R.mipmap.ic_pdf);
            }
            else
            {
                mIvIconEnclosureDownload.setImageResource(R.mipmap.ic_more);
            }
        }
    }

    /**
     * 文件下载
     */
    private void download(String url) {
        // Example: a name "a.pdf" gives ENLOSURE_DOWNlOAD_PATH + "/a.pdf".
        final String path = FileUtils.ENLOSURE_DOWNlOAD_PATH + "/" + mName;
        // A name such as "../x" resolves outside the folder, so the page closes without
        // downloading.
        if (!isInDownloadDir(new File(path))) {
            finish();
            return;
        }
        // Setting the listener replaces any listener set earlier, since it is held statically by
        // FileDownload.
        FileDownload.setDownloadListener(new FileDownload.DownloadListener() {
            @Override
            public void setFileSize(final double size) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mSpDownload.setMaxCount(100.f);
                        mSpDownload.setCurrentCount(0.f);
                        mTvLoading.setText("已完成" + 0 + "%");
                    }
                });
            }

            // progress is taken as a percentage, for example 42 gives a bar at 42 of 100 and the
            // label "已完成42%".
            @Override
            public void setFileprogress(final int progress) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mSpDownload.setCurrentCount(progress);
                        mTvLoading.setText("已完成" + progress + "%");
                    }
                });
            }

            @Override
            public void setFileNetSpeed(final double netSpeed) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void setFileDownloadEnd(final String strurl) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mSpDownload.setCurrentCount(100.f);
                        mTvLoading.setText("已完成100%");
                        FileUtils.openFile(strurl,mName,EnclosureDewnloadActivity.this);
                        finish();
                    }
                });
            }
        });
        new ThreadDownload(url, path).start();
    }
    /**
     * Both paths are canonicalised, so "..", "." and symlinks are resolved before the comparison.
     * The required prefix is the base plus a separator, so the folder itself and a sibling such as
     * "<base>2/x" are both rejected. If either path cannot be resolved, false is returned.
     */
    private static boolean isInDownloadDir(File file) {
        try {
            String base = new File(FileUtils.ENLOSURE_DOWNlOAD_PATH).getCanonicalPath();
            return file.getCanonicalPath().startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    //线程下载文件
    private class ThreadDownload extends Thread {
        private String url;
        private String path;
        public ThreadDownload(String url, String path) {
            this.url = url;
            this.path = path;
        }

        @Override
        public void run() {
            // The whole download call runs on this worker thread; progress reaches the page only
            // through the listener registered in download.
            FileDownload.download(url, path);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id)
        {
            // Closing here also triggers onDestroy, which clears the continue flag and so stops an
            // unfinished download.
            case R.id.btn_back:
                finish();
                break;
        }
    }
}
