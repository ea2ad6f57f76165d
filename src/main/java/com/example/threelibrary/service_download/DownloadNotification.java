package com.example.threelibrary.service_download;

/**
 * The download service's notification; the service keeps a field for it but never shows one.
 */
public class DownloadNotification {
}
