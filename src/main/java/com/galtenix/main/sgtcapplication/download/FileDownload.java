/*
 * Downloads a server file to a local path while a background thread reports transfer speed, both
 * through one listener held in static fields. download writes the running byte count to mTotal,
 * and the speed thread samples it once a second, so the reported speed is bytes per second.
 * setDownloadListener must come before download, which calls the listener without a null check.
 * Setting mContinueDownload false stops a running download, which then returns null.
 */
package com.galtenix.main.sgtcapplication.download;

import com.orange.common.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.galtenix.main.sgtcapplication.util.ServerSetting;

public class FileDownload {
    public interface DownloadListener {
        void setFileSize(double  size);
        void setFileprogress(int percent);
        void setFileDownloadEnd(String path);
        void setFileNetSpeed( double  speed);
    }
    private static DownloadListener mDownloadListener;
    private static double  mTotal=0.0;
    public static ThreadNetWordSpeed mThreadNetWordSpeed = new ThreadNetWordSpeed();
    public static boolean mContinueDownload =true;
    public static  void setDownloadListener(DownloadListener back){
        mDownloadListener =back;
    }
    public static void startThread(){
        // A Thread can be started only once, so a second call throws IllegalThreadStateException.
        mThreadNetWordSpeed.start();
    }

    public static  void setIsSpeedThreadRunning(boolean flag){
        mThreadNetWordSpeed.setIsSpeed(flag);
    }

    private static  class ThreadNetWordSpeed  extends  Thread {
        private  boolean mIsSpeed =true;
        public  void setIsSpeed (boolean flag){
            this.mIsSpeed=flag;
        }
            public void run() {
                double oldTotal = 0.0;
                while (true) {
                    if(mDownloadListener !=null){
                        // Difference between two samples one second apart; for example 20480 then
                        // 30720 bytes reports 10240.
                        mDownloadListener.setFileNetSpeed(mTotal - oldTotal);

                    }
                    oldTotal = mTotal;//记录上一次已经读取出来的文件总长度
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // Checked only after the sleep, so after setIsSpeed(false) the thread may
                    // report once more and ends within about a second.
                    if(!mIsSpeed){
                        break;
                    }
                }
            }
    }

    public static File download(String downloadUrl, String fileName) {
        try {
            mContinueDownload = true;
            URL url = new URL(ServerSetting.url(downloadUrl));
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5 * 1000);
            conn.setRequestMethod("GET");
            // Only status 200 proceeds; any other status, or an IOException during the transfer,
            // yields null.
            if (conn.getResponseCode() == 200) { //  访问链接成功，返回码为200,
                //读取文件信息
                double   fileSize = conn.getContentLength();

                Log.e("------->","fileSize"+fileSize);
                mDownloadListener.setFileSize(fileSize);
                double  total = 0;
                int progress = 0;//当前进度
                InputStream is = conn.getInputStream();
                File file = new File(fileName);
                // Any old file at the path is removed and missing parent folders are created
                // before writing.
                if (file.exists()) {
                    file.delete();
                }
                file.getParentFile().mkdirs();
                FileOutputStream os = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int len = 0;
                //将downloadUrl 的内容下载到 fileName 这个文件里面
                while (-1 != (len = is.read(buffer))) {//该方法返回读取到的字节数
                    os.write(buffer, 0, len);//将读取到的数据写到指定的 fileName 里
                    total+=len;
                    mTotal =total;
                    // For example 512 of 2048 bytes gives 25.
                    int currentProgress = (int) (total/fileSize*100);
                    // Reports only when progress rises by at least one whole percent, so at most
                    // about 100 calls.
                    // A server that sends no length (-1, or 0) leaves the percent unknown: none is reported.
                    if (fileSize > 0 && (currentProgress - progress) >= 1) {
                        progress = currentProgress;
                        mDownloadListener.setFileprogress(progress);
                    }
                    // Checked after each 1024-byte read, so an abort takes effect at the next
                    // buffer.
                    if(!mContinueDownload)
                    {
                        return null;
                    }
                }
                os.flush();
                os.close();
                is.close();
                // Called only after the whole stream is written and flushed.
                mDownloadListener.setFileDownloadEnd(fileName);
                return file;
            } else {//该链接未响应，返回null
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

}
