/*
 * Stores download tasks in a SQLite table that TasksManagerDBOpenHelper creates, through one
 * writable database opened in the constructor and shared by every method. addTask inserts a model
 * keyed by an id derived from url and path. updateFileSize later fills the fileSize column, which
 * addTask leaves unset. removeTask deletes by id, and getAllTasks reads every row back.
 */
package com.obrania.duchulai.mysql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class TasksManagerDBController {
    public Context context;;
    /**
     * Kept open for the controller's lifetime; every query and write goes through it.
     */
    private final SQLiteDatabase db;
    public static final String  TABLE_NAME = "tasksmanger";

    public TasksManagerDBController(Context context) {
        TasksManagerDBOpenHelper helper = new TasksManagerDBOpenHelper(context);
        db = helper.getWritableDatabase();
        this.context=context;
    }
    /**
     * @return 返回数据库中保存的下载信息
     */
    public List<TasksManagerModel> getAllTasks() {
        Cursor c = db.rawQuery("SELECT * FROM " + TABLE_NAME, null);
        List<TasksManagerModel> list = new ArrayList<>();
        try {
            // Rows are walked from last to first, so the list is in reverse of the cursor's order.
            // An empty table returns the empty list, and the finally block still closes the
            // cursor.
            if (!c.moveToLast()) {
                return list;
            }
            do {
                final int count = c.getColumnCount();
                TasksManagerModel model = new TasksManagerModel();
                // Columns are looked up by name, so each must exist in the table the helper built.
                model.setId(c.getInt(c.getColumnIndex("id")));
                model.setName(c.getString(c.getColumnIndex("name")));
                model.setUrl(c.getString(c.getColumnIndex("url")));
                model.setPath(c.getString(c.getColumnIndex("path")));
                model.setFromsource(c.getString(c.getColumnIndex("fromsource")));
                model.setXiquId(c.getString(c.getColumnIndex("xiquId")));
                model.setFileSize(c.getString(c.getColumnIndex("fileSize")));
                model.setCoverImg(c.getString(c.getColumnIndex("coverImg")));
                model.setParentMId(c.getString(c.getColumnIndex("parentMId")));
                list.add(model);
            } while (c.moveToPrevious());
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

    /**
     * 添加需要下载的任务
     * @param url
     * @param path
     */
    public TasksManagerModel addTask(String url, String path,
                                     String name, String fromsource, String xiquId, String fileicon,String parentMId) {
        // Without both url and path no id can be derived, so nothing is stored and null is
        // returned.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) {
            return null;
        }

        // The same url and path always give the same id. Since id is the primary key, adding that
        // pair twice makes insert return -1 and this method return null.
        final int id = FileDownloadUtils.generateId(url, path);
        final TasksManagerModel tasksManagerModel = new TasksManagerModel();
        tasksManagerModel.setId(id);
        tasksManagerModel.setName(name);
        tasksManagerModel.setUrl(url);
        tasksManagerModel.setPath(path);
        tasksManagerModel.setFromsource(fromsource);
        tasksManagerModel.setXiquId(xiquId);
        tasksManagerModel.setCoverImg(fileicon);
        tasksManagerModel.setParentMId(parentMId);
        long inserrst = db.insert(TABLE_NAME, null, tasksManagerModel.toContentValues());
        final boolean succeed = inserrst != -1;
        return succeed ? tasksManagerModel : null;
    }
    /**
     * The number of deleted rows is only logged; it is zero when no id matches.
     */
    public void removeTask(String id) {
        String whereClause = "id=?";
        String[] wherekey ={String.valueOf(id)};
        long index = db.delete(TABLE_NAME, whereClause, wherekey);//返回当前被改动的行数
        Logger.d(index);
    }
    /**
     * 更改文件的大小
     * @param id
     * @param fileSize
     */
    public void updateFileSize(String id, String fileSize) {
        String whereClause = "id=?";
        String[] wherekey ={String.valueOf(id)};
        ContentValues values = new ContentValues();
        values.put("fileSize", fileSize);
        // Only fileSize changes. An unknown id updates zero rows, and the caller is not told.
        long index = db.update(TABLE_NAME, values, whereClause, wherekey);
        Logger.d(index);
    }
}
