package com.example.threelibrary.mysql.down;

import android.content.Context;

/**
 * The library's name for the download-task database; the app's controller holds the logic.
 */
public class TasksManagerDBController extends com.obrania.duchulai.mysql.TasksManagerDBController {
    public TasksManagerDBController(Context context) {
        super(context);
    }
}
