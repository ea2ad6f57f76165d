/*
 * Prompts the user to download an APK from one URL. The constructor takes the context and URL, and
 * setTitle and setMessage fill the dialog before shownoticeDialog shows it. The positive button
 * enqueues the file with the system DownloadManager into the app's external Downloads folder, then
 * toasts the file name. The negative button only closes the dialog.
 */
package com.example.threelibrary.util;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;
import android.webkit.URLUtil;
import android.widget.Toast;

/**
 * Asks whether to download an app, then downloads its APK through the system DownloadManager.
 */
public class UpdateUnit {
    /**
     * Used both to guess the file name and as the MIME type of the download.
     */
    private static final String APK_MIME = "application/vnd.android.package-archive";
    private final Context context;
    private final String url;
    private String title;
    private String message;

    public UpdateUnit(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public UpdateUnit setTitle(String title) {
        this.title = title;
        return this;
    }

    public UpdateUnit setMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * Call setTitle and setMessage first; a value left unset stays null, and the dialog shows
     * nothing for it.
     */
    public void shownoticeDialog() {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void download() {
        // The name comes from the URL's last segment; because the type is given, a segment without
        // an extension, such as "downapp", gets an .apk extension.
        String name = URLUtil.guessFileName(url, null, APK_MIME);
        // The notification stays after the download completes. The app-specific external Downloads
        // directory needs no storage permission.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setTitle(title)
                .setMimeType(APK_MIME)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, name);
        ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        Toast.makeText(context, "开始下载" + name, Toast.LENGTH_SHORT).show();
    }
}
