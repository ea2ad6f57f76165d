/*
 * Runs downloads handed in through start intents using the Aria download library, and
 * post-processes finished files. downLoad applies queue and speed settings from
 * BaseApplication.config, creates or resumes the task by file type, and stores the resulting task
 * id in the xUtils download database. It also caches the DownFile's ad URL under a key built from
 * the MD5 of the target path. When a video task completes, onTaskCompeleteFromChild reads that key
 * back; mergeVideoAd fetches or reuses the ad clip and doMerge appends it with FFmpeg. For type 4
 * M3U8 tasks, mergeFile replaces Aria's TS merge step by decrypting and joining the segments
 * itself.
 */
package com.example.threelibrary.service_download;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Base64;
import android.util.Log;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.M3U8Entity;
import com.arialyy.aria.core.download.m3u8.M3U8VodOption;
import com.arialyy.aria.core.processor.ITsMergeHandler;
import com.arialyy.aria.core.processor.IVodTsUrlConverter;
import com.arialyy.aria.core.task.DownloadTask;
import com.example.threelibrary.BaseApplication;
import com.example.threelibrary.circle.weichatsamplevideo.FileUtils;
import com.example.threelibrary.database.down.DownFile;
import com.example.threelibrary.util.MD5Util;
import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.TrStatic;
import com.orhanobut.logger.Logger;
import com.xiqu.delete2019818.DopenSsl;

import io.microshow.rxffmpeg.RxFFmpegInvoke;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Started service; each start intent carries one DownFile, and all task state lives in Aria and
 * the download database rather than in instance fields.
 */
public class BaseDownloadAriaService extends Service {


    private static final String DOWNLOAD_URL = "http://rs.0.gaoshouyou.com/d/df/db/03df9eab61dbc48a5939f671f05f1cdf.apk";
    private DownloadNotification mNotify;
    FileInputStream fileInputStream = null;


    /**
     * Reads the serializable extra "downFile" and starts or resumes its download; a null intent,
     * which Android can pass when restarting the service, is ignored.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Bundle extras = intent.getExtras();
            DownFile downFile = (DownFile) extras.getSerializable("downFile");
            if (downFile != null) {
                downLoad(downFile);
            }
        }
        // Returns Service's default restart mode, so the command is not tied to any particular
        // startId.
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only driven through start
        // intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * 下载完成后，视频文件如有广告则合并广告视频
     *
     * @param task 下载任务
     */
    public void onTaskCompeleteFromChild(DownloadTask task) {

        // The cache key is the MD5 of the entity's file path, so it matches the key written in
        // downLoad only when that path equals the DownFile path passed to setFilePath.
        String md5 = MD5Util.md5(task.getDownloadEntity().getFilePath());
        // Only files under the video download directory get the ad step; other downloads go
        // straight to the toast.
        if (task.getFilePath().indexOf(TrStatic.PATH_DOWN_VIDEO) > -1) {
            // The cached value is the ad URL stored by downLoad; an empty value means the item has
            // no ad to append.
            String adId = TrStatic.getCacheStr("forAd_" + md5);
            if (!StringUtils.isEmpty(adId)) {
                mergeVideoAd(task.getEntity().getFilePath(), adId);
            }
            // The key is removed whether or not a merge ran, so a later completion of the same
            // path will not append the ad again.
            TrStatic.delCache("forAd_" + md5);
        }
        TrStatic.Dtoast("下载完成");
    }




    /**
     * File types 3 and 4 are M3U8 downloads that take the VOD option; types 1 and 2 are plain
     * downloads. A DownFile with taskId 0 gets a new Aria task, and any other id resumes the
     * existing one. Any other type leaves taskId unchanged and creates or resumes nothing.
     */
    public void downLoad(DownFile downFile) {
        // merge(true) makes Aria combine the TS segments into one file after download; type 4
        // swaps in a custom merge handler below.
        M3U8VodOption option = new M3U8VodOption();
        option.merge(true);
        int maxTsNum = BaseApplication.config.getMaxTsNum();
        // A configured value of 0 is treated as unset, so the segment queue falls back to 5
        // parallel TS downloads.
        if (maxTsNum == 0) {
            option.setMaxTsQueueNum(5);
        } else {
            option.setMaxTsQueueNum(maxTsNum);
        }
        int maxTaskNum = BaseApplication.config.getMaxTaskNum();
        int maxSpeed = BaseApplication.config.getMaxSpeed();
        // Task count and speed limits are applied to Aria's global download config on every call,
        // not per task, so the latest DownFile's start changes limits for every running download.
        Aria.get(this).getDownloadConfig().setMaxTaskNum(maxTaskNum).setMaxSpeed(maxSpeed);


        // Runs on the segment URL list Aria parses from the playlist, before segments are fetched.
        option.setVodTsUrlConvert(new IVodTsUrlConverter() {
            @Override
            public List<String> convert(String m3u8Url, List<String> tsUrl) {
                // For M3U8 type 3001, each segment URL has every occurrence of the m3u8Tihuan text
                // replaced with m3u8Http. For example, "a.com/x/1.ts" with "a.com" mapped to
                // "b.com" becomes "b.com/x/1.ts". Other types keep the URLs unchanged.
                if (downFile.getM3u8Type() == 3001) {
                    List<String> reList = new ArrayList<>();
                    for (String s : tsUrl) {
                        s = s.replace(downFile.getM3u8Tihuan(), downFile.m3u8Http);
                        reList.add(s);
                    }
                    return reList;
                }
                return tsUrl;
            }
        });


        if (downFile.getFileType() == 4) {
            option.setMergeHandler(new ITsMergeHandler() {
                @Override
                public boolean merge(M3U8Entity m3U8Entity, List<String> tsPath) {
                    long startTime = System.currentTimeMillis();
                    Log.d("xiqu","time_startTime:___"+startTime);
                    // The handler writes the joined output to downFile.path, and its boolean
                    // result reports whether the merge succeeded.
                    boolean b = mergeFile(downFile.path, tsPath);
                    long endTime = System.currentTimeMillis();
                    Log.d("xiqu","time_endTime:___"+endTime);
                    Log.d("xiqu","time_jiange:___"+(endTime-startTime));
                    return b;
                }
            });
        }

        // Starts as the stored id so the resume branches keep it; only the create branches replace
        // it with the id Aria returns.
        long taskId = downFile.taskId;

        // Written before the task starts so the ad URL is in place when the completion callback
        // runs, even if the download finishes quickly.
        TrStatic.putCacheStr("forAd_" + MD5Util.md5(downFile.getPath()), downFile.getVideoAdUrl());

        // Types 3 and 4 share the same option object; the merge handler is attached to it only for
        // type 4.
        if (downFile.getFileType() == 3 || downFile.getFileType() == 4) {//下载的任务不能每次都创建新的
            if (taskId == 0) {
                // create() returns the new task id; setFilePath fixes where Aria writes the
                // result, and the completion callback depends on that path.
                taskId = Aria.download(this).load(downFile.getUrl()).setFilePath(downFile.getPath()).m3u8VodOption(option).create();//如果不存在就重新创建
            } else {
                // Resume looks the task up by its stored id; the option is passed again because it
                // is not reloaded from the earlier create.
                Aria.download(this).load(downFile.taskId).m3u8VodOption(option).resume();
            }
        }

        // Plain single-file download, so no M3U8 option is attached.
        if (downFile.getFileType() == 1) {
            if (taskId == 0) {
                taskId = Aria.download(this).load(downFile.getUrl()).setFilePath(downFile.getPath()).create();//如果不存在就重新创建
            } else {
                Aria.download(this).load(downFile.taskId).resume();
            }
        }
        // Same create-or-resume path as type 1; the two types differ only in how the rest of the
        // app treats them.
        if (downFile.getFileType() == 2) {
            if (taskId == 0) {
                taskId = Aria.download(this).load(downFile.getUrl()).setFilePath(downFile.getPath()).create();//如果不存在就重新创建
            } else {
                Aria.download(this).load(downFile.taskId).resume();
            }
        }


        // An id of -1 is treated as a failed create, so the user sees a failure toast and nothing
        // is saved.
        if (taskId == -1) {
            TrStatic.Dtoast(BaseApplication.app, "下载失败");
            return;
        }
        // The task id is written into the task's extended field as text, so it can be recovered
        // later from Aria's own records.
        Aria.download(this).load(taskId).setExtendField(taskId + "").save();//保存任务参数


        DownFile downFileRecord = null;
        try {
            // The DownFile row must already exist under its mId; if it is missing, the new task id
            // is not stored and the user sees a failure.
            downFileRecord = BaseApplication.dbDown.findById(DownFile.class, downFile.getmId());
            if (downFileRecord == null) {
                TrStatic.Dtoast(BaseApplication.app, "下载失败");
                return;
            }
            // replace() writes back the whole row with the new id, so a later start of the same
            // item resumes the task instead of creating another.
            downFileRecord.setTaskId(taskId);
            BaseApplication.dbDown.replace(downFileRecord);
        } catch (DbException e) {
            TrStatic.Dtoast(BaseApplication.app, "下载失败");
            e.printStackTrace();
        }


    }


    /**
     * Reads each segment fully into memory, then writes all segments to outPutFilePath in list
     * order. Segments are decrypted first only when the output path contains "#_". It returns
     * false as soon as any listed segment file is missing, or on an IOException.
     */
    public boolean mergeFile3(String outPutFilePath, List<String> filePathList) {
        File outPutFile = new File(outPutFilePath);


        // The AES key and IV are recovered at runtime by DopenSsl.commenDecodeByAES from embedded
        // Base64 data. The results are then used through String.getBytes.
        String key = "" + new String(DopenSsl.commenDecodeByAES(TrStatic.sApp, Base64.decode("swssQU73abq4kebnhjI4fbfyNWY7BI+YiGLuqzgR27A=", Base64.NO_WRAP)));
        String iv = "" + new String(DopenSsl.commenDecodeByAES(TrStatic.sApp, Base64.decode("swssQU73abq4kebnhjI4fQNITJ5dhPy4PxFHrkNHYozIjBrlWwR4sBRe9LK1GgoZ", Base64.NO_WRAP)));
        FileOutputStream outputStream = null;

        FileChannel outChanner = null;
        try {
            // Creating the file first ensures the path exists; the FileOutputStream below
            // truncates any earlier content anyway.
            if (!outPutFile.exists()) {
                outPutFile.createNewFile();
            }

            // Opening the output before checking segments means a missing segment leaves a partly
            // created or emptied output file.
            outputStream = new FileOutputStream(outPutFilePath);
            outChanner = outputStream.getChannel();
            List<InputStream> fileInputStreamList = new LinkedList<>();
            for (String strFilePath : filePathList) {

                File nextFile = new File(strFilePath);
                // The in-memory streams gathered so far are closed and the list is cleared before
                // returning false.
                if (!nextFile.exists()) {
                    // list 清理
                    for (InputStream fis : fileInputStreamList) {
                        fis.close();
                    }
                    fileInputStreamList.clear();
                    return false;
                }

                InputStream inputStream = new FileInputStream(strFilePath);


                byte[] targetArray=null;
                // The array is sized from available() and filled by a single read call, so the
                // segment is held in memory as one byte array.
                byte[] destArray = new byte[inputStream.available()];
                inputStream.read(destArray);
                inputStream.close();
                // The "#_" marker in the output path selects decrypting each segment with the AES
                // key and IV; without it the raw bytes are joined unchanged.
                if(outPutFilePath.indexOf("#_")>-1) {
                    targetArray = DopenSsl.decodeByAES(key.getBytes(), iv.getBytes(), destArray);
                    ByteArrayInputStream stream1 = new ByteArrayInputStream(targetArray);
                    fileInputStreamList.add(stream1);
                } else {
                    ByteArrayInputStream stream1 = new ByteArrayInputStream(destArray);
                    fileInputStreamList.add(stream1);
                }

            }

            // NIO 合并
            Enumeration<InputStream> en = Collections.enumeration(fileInputStreamList);
            // SequenceInputStream reads the segment streams one after another, so output order
            // follows filePathList.
            SequenceInputStream sequenceInputStream = new SequenceInputStream(en);
            ReadableByteChannel textChannel = Channels.newChannel(sequenceInputStream);
            // The copy buffer holds 8196 bytes (8 * 1024 + 4).
            final ByteBuffer byteBuffer = ByteBuffer.allocate(8 * 1024 + 4);
            // flip exposes the bytes just read for writing, and compact moves any bytes the
            // channel did not write to the front before the next read.
            while (textChannel.read(byteBuffer) != -1) {
                byteBuffer.flip();
                outChanner.write(byteBuffer);
                byteBuffer.compact();

            }

            textChannel.close();
            sequenceInputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (null != outChanner) {
                    outChanner.close();
                }
                if (outputStream != null)
                    outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Reached only when every segment was found and no IOException occurred.
        return true;
    }




    /**
     * Same output and "#_" rule as mergeFile3, but unencrypted segments are streamed straight from
     * their FileInputStream instead of being copied into memory. Only segments that need
     * decryption are fully buffered.
     */
    public boolean mergeFileGood(String outPutFilePath, List<String> filePathList) {
        File outPutFile = new File(outPutFilePath);


        String key = "" + new String(DopenSsl.commenDecodeByAES(TrStatic.sApp, Base64.decode("swssQU73abq4kebnhjI4fbfyNWY7BI+YiGLuqzgR27A=", Base64.NO_WRAP)));
        String iv = "" + new String(DopenSsl.commenDecodeByAES(TrStatic.sApp, Base64.decode("swssQU73abq4kebnhjI4fQNITJ5dhPy4PxFHrkNHYozIjBrlWwR4sBRe9LK1GgoZ", Base64.NO_WRAP)));
        FileOutputStream outputStream = null;

        FileChannel outChanner = null;
        try {
            if (!outPutFile.exists()) {
                outPutFile.createNewFile();
            }

            outputStream = new FileOutputStream(outPutFilePath);
            outChanner = outputStream.getChannel();
            List<InputStream> fileInputStreamList = new LinkedList<>();
            for (String strFilePath : filePathList) {

                File nextFile = new File(strFilePath);
                if (!nextFile.exists()) {
                    Logger.d(String.format("合并文件失败，文件【%s】不存在", strFilePath));
                    // list 清理
                    for (InputStream fis : fileInputStreamList) {
                        fis.close();
                    }
                    fileInputStreamList.clear();

                    return false;
                }

                InputStream inputStream = new FileInputStream(strFilePath);
                // For encrypted paths the whole segment must be in memory, because decodeByAES
                // works on a complete byte array.
                if (outPutFilePath.indexOf("#_") > -1) { //判断是直接合并还是先解密合并
                    byte[] destArray = new byte[inputStream.available()];
                    inputStream.read(destArray);
                    inputStream.close();
                    byte[] targetArray = DopenSsl.decodeByAES(key.getBytes(), iv.getBytes(), destArray);
                    InputStream stream1 = new ByteArrayInputStream(targetArray);
                    fileInputStreamList.add(stream1);
                } else {
                    // The open FileInputStream is handed to the SequenceInputStream, which closes
                    // it when it moves to the next stream or is closed itself.
                    fileInputStreamList.add(inputStream);
                }
            }

            // NIO 合并
            Enumeration<InputStream> en = Collections.enumeration(fileInputStreamList);
            SequenceInputStream sequenceInputStream = new SequenceInputStream(en);
            ReadableByteChannel textChannel = Channels.newChannel(sequenceInputStream);
            final ByteBuffer byteBuffer = ByteBuffer.allocate(8 * 1024 + 4);
            while (textChannel.read(byteBuffer) != -1) {
                byteBuffer.flip();
                outChanner.write(byteBuffer);
                byteBuffer.compact();

            }

            textChannel.close();
            sequenceInputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (null != outChanner) {
                    outChanner.close();
                }
                if (outputStream != null)
                    outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return true;
    }





    /**
     * This is the merge used for type 4 downloads. Every segment is read fully and AES-decrypted,
     * with no "#_" check, then appended in list order through a buffered stream. It returns false
     * on the first missing segment or any IOException, and true once all segments are written.
     */
    public boolean mergeFile(String outPutFilePath, List<String> filePathList) {
        File outPutFile = new File(outPutFilePath);


        // The key and IV are recovered here from the same embedded data as in the other merge
        // methods.
        String key = "" + new String(DopenSsl.commenDecodeByAES(TrStatic.sApp, Base64.decode("swssQU73abq4kebnhjI4fbfyNWY7BI+YiGLuqzgR27A=", Base64.NO_WRAP)));
        String iv = "" + new String(DopenSsl.commenDecodeByAES(TrStatic.sApp, Base64.decode("swssQU73abq4kebnhjI4fQNITJ5dhPy4PxFHrkNHYozIjBrlWwR4sBRe9LK1GgoZ", Base64.NO_WRAP)));
        FileOutputStream outputStream = null;
        BufferedOutputStream buffOutput = null;
        try {
            if (!outPutFile.exists()) {
                outPutFile.createNewFile();
            }
            outputStream = new FileOutputStream(outPutFilePath);
            buffOutput = new BufferedOutputStream(outputStream);

            // Segments are written in the order Aria lists them, which is the playlist order.
            for (String strFilePath : filePathList) {

                File nextFile = new File(strFilePath);
                // Segments already written stay in the output; the finally block still closes the
                // output streams.
                if (!nextFile.exists()) {
                    Logger.d(String.format("合并文件失败，文件【%s】不存在", strFilePath));

                    return false;
                }

                InputStream inputStream = new FileInputStream(strFilePath);
                // IOUtils.toByteArray reads until end of stream, so the whole segment is loaded
                // regardless of what available() reports.
                byte[] destArray = IOUtils.toByteArray(inputStream);
                byte[] targetArray = DopenSsl.decodeByAES(key.getBytes(), iv.getBytes(), destArray);

                // The buffered stream batches the writes and flushes them when it is closed in
                // finally.
                buffOutput.write(targetArray);

                inputStream.close();
            }
            // The return value is decided here, but finally still runs first and closes the
            // buffered stream, flushing its last bytes to disk.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                // Closing the buffered stream also closes outputStream, so the second close only
                // matters if the buffered wrapper was never created.
                if (buffOutput != null) {
                    buffOutput.close();
                }
                if (outputStream != null)
                    outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Binder whose getService returns the enclosing service instance.
     */
    public class MyBinder extends Binder {
        public BaseDownloadAriaService getService() {
            return BaseDownloadAriaService.this;
        }
    }


    /**
     * v2Path is the ad's URL, and the ad is appended to the video at v1Path. The ad file is cached
     * locally and named by the MD5 of its URL, so each ad URL is downloaded at most once.
     */
    public void mergeVideoAd(String v1Path, String v2Path) {
        // mkdir creates only the last directory level, so the parent of the ad directory must
        // already exist.
        String videoAdFile = TrStatic.PATH_DOWN_VIDEO_AD;
        File file = new File(videoAdFile);
        if (!file.exists()) {
            file.mkdir();
        }
        // For example, an ad URL whose MD5 is "abc" is stored as PATH_DOWN_VIDEO_AD + "abc.mp4".
        final String videoAdUrlPath = TrStatic.PATH_DOWN_VIDEO_AD + MD5Util.md5(v2Path) + ".mp4";

        // If the cached ad file already exists, the download is skipped and the merge starts at
        // once.
        if (!new File(videoAdUrlPath).exists()) { //文件不存在，去下载

            RequestParams params = new RequestParams(v2Path);// 请求网址, 文件下载地址
            params.setSaveFilePath(videoAdUrlPath); // 保存文件路径
            // Auto-rename is off so the file lands exactly at videoAdUrlPath, which the existence
            // check and merge rely on.
            params.setAutoRename(false); // 是否根据头信息自动命名文件
            // 使用xutils 开始下载
            x.http().get(
                    params, new Callback.ProgressCallback<File>() {
                        @Override
                        public void onSuccess(File arg0) {
                            // The file is checked again before merging; if the ad download fails,
                            // onError does nothing and the video is left without the ad.
                            if (new File(videoAdUrlPath).exists()) {
                                doMerge(v1Path, videoAdUrlPath);
                            }
                        }

                        @Override
                        public void onLoading(long total, long current,
                                              boolean isDownloading) {
                            Log.i("JAVA", "current：" + current + "，total：" + total);

                        }

                        @Override
                        public void onError(Throwable arg0, boolean arg1) {

                        }

                        @Override
                        public void onCancelled(Callback.CancelledException arg0) {
                        }

                        @Override
                        public void onFinished() {
                        }

                        @Override
                        public void onWaiting() {
                        }

                        @Override
                        public void onStarted() {
                        }

                    });

        } else {
            doMerge(v1Path, videoAdUrlPath);
        }

    }

    /**
     * Runs on an xUtils background task: both files are first remuxed to MPEG-TS, then FFmpeg's
     * concat protocol joins them back into v1Path, with the main video first and the ad second.
     * The commands are split on single spaces, so the paths must not contain spaces.
     */
    public void doMerge(String v1Path, String v2Path) {
        x.task().run(new Runnable() {
            @Override
            public void run() {
                // Every ".mp4" in the path is removed to form the temp names. For example,
                // "/d/v.mp4" gives "/d/v_a.ts" and "/d/v_b.ts".
                String videoPath1 = v1Path.replace(".mp4", "");
                String outPutPathA = videoPath1 + "_a.ts";
                String outPutPathB = videoPath1 + "_b.ts";
                // The bitstream filter turns MP4-framed H.264 into Annex B start codes, which the
                // MPEG-TS container needs so the two streams can be joined by copying without
                // re-encoding.
                String cmdFormA = "ffmpeg -y -i " + v1Path + " -c copy -bsf:v h264_mp4toannexb -f mpegts " + outPutPathA;
                String cmdFormB = "ffmpeg -y -i " + v2Path + " -c copy -bsf:v h264_mp4toannexb -f mpegts " + outPutPathB;
                // The output is the original v1Path, so the merged file replaces the downloaded
                // video in place; aac_adtstoasc converts the AAC audio back into the form MP4
                // needs.
                String cmdFormComplie = "ffmpeg -y -i concat:" + outPutPathA + "|" + outPutPathB + " -c copy -bsf:a aac_adtstoasc " + v1Path;
                long l = System.currentTimeMillis();
                Logger.d("cmdcdm开始");
                // runCommand blocks until FFmpeg exits, which is why this work runs inside
                // x.task() rather than on the caller's thread.
                int resultA = RxFFmpegInvoke.getInstance().runCommand(cmdFormA.split(" "), null);
                long l2 = System.currentTimeMillis();
                Logger.d("cmdcdm间隔1" + (l2 - l));
                int resultB = RxFFmpegInvoke.getInstance().runCommand(cmdFormB.split(" "), null);
                long l3 = System.currentTimeMillis();
                Logger.d("cmdcdm间隔2" + (l3 - l2));
                // A non-zero exit code from either remux stops the merge, so the original video is
                // left unchanged.
                if (resultA != 0 || resultB != 0) {
                    Logger.d("失败");
                    return;
                }

                String[] split = cmdFormComplie.split(" ");
                // The concat step runs asynchronously; the temp TS files are deleted only in
                // onFinish, so they remain on disk after an error or cancel.
                RxFFmpegInvoke.getInstance().runCommandAsync(split, new RxFFmpegInvoke.IFFmpegListener() {
                    @Override
                    public void onFinish() {
                        Logger.d("成功");
                        // Both intermediate TS files are deleted once the joined file has been
                        // written.
                        FileUtils.deleteFile(outPutPathA);
                        FileUtils.deleteFile(outPutPathB);
                        long l4 = System.currentTimeMillis();
                        Logger.d("cmdcdm间隔3" + (l4 - l3));
                    }

                    @Override
                    public void onProgress(int progress, long progressTime) {

                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(String message) {
                        Logger.d("失败");
                    }
                });

            }
        });


    }


    /**
     * Joins the ad bytes and then the video bytes as raw data into a temp file, then asks FFmpeg
     * to copy its streams into a second temp file. The original v1Path file is not modified.
     */
    public void doMerge1(String v1Path, String v2Path) {


        // Ad first, video second: this list fixes the byte order in the joined file.
        List<String> strings = new ArrayList<>();
        strings.add(v2Path);
        strings.add(v1Path);

        System.out.println("来合并来");

        // The suffixes are added after the full path. For example, "/d/v.mp4" gives
        // "/d/v.mp4temp-2.mp4" and "/d/v.mp4temp_3.mp4".
        String v3Path = v1Path + "temp-2.mp4";
        String v4Path = v1Path + "temp_3.mp4";

        File outPutFile = new File(v3Path);
        FileOutputStream outputStream = null;
        FileChannel outChanner = null;

        try {
            if (!outPutFile.exists()) {
                outPutFile.createNewFile();
            }

            outputStream = new FileOutputStream(v3Path);
            outChanner = outputStream.getChannel();
            List<InputStream> fileInputStreamList = new LinkedList<>();
            for (String strFilePath : strings) {

                File nextFile = new File(strFilePath);
                if (!nextFile.exists()) {
                    // list 清理
                    for (InputStream fis : fileInputStreamList) {
                        fis.close();
                    }
                    fileInputStreamList.clear();
                    return;
                }

                InputStream inputStream = new FileInputStream(strFilePath);
                // Each input is sized from available() and loaded whole into memory before being
                // queued.
                final byte[] destArray = new byte[inputStream.available()];
                inputStream.read(destArray);
                inputStream.close();
                InputStream stream1 = new ByteArrayInputStream(destArray);
                fileInputStreamList.add(stream1);
            }

            // NIO 合并
            Enumeration<InputStream> en = Collections.enumeration(fileInputStreamList);
            SequenceInputStream sequenceInputStream = new SequenceInputStream(en);
            ReadableByteChannel textChannel = Channels.newChannel(sequenceInputStream);
            final ByteBuffer byteBuffer = ByteBuffer.allocate(8 * 1024 + 4);
            while (textChannel.read(byteBuffer) != -1) {
                byteBuffer.flip();
                outChanner.write(byteBuffer);
                byteBuffer.compact();

            }
            textChannel.close();
            sequenceInputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (outChanner != null) {
                    outChanner.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        // -vcodec copy and -acodec copy rewrite the container without re-encoding, and -y
        // overwrites any earlier temp_3 output.
        String cmd = "ffmpeg -y -i " + v3Path + " -vcodec copy -acodec copy " + v4Path;
        final String[] cmddd = cmd.split(" ");
        Logger.d("ffmpeg开始了");
        // The same message is logged for finish, progress, cancel and error, so the log does not
        // show which outcome occurred.
        RxFFmpegInvoke.getInstance().runCommandAsync(cmddd, new RxFFmpegInvoke.IFFmpegListener() {
            @Override
            public void onFinish() {
                Logger.d("ffmpeg结束了");
            }

            @Override
            public void onProgress(int progress, long progressTime) {
                Logger.d("ffmpeg结束了");
            }

            @Override
            public void onCancel() {
                Logger.d("ffmpeg结束了");
            }

            @Override
            public void onError(String message) {
                Logger.d("ffmpeg结束了");
            }
        });


    }

}
