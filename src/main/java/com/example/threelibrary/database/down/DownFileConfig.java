package com.example.threelibrary.database.down;

import org.xutils.DbManager;

/**
 * xUtils settings of the download database, which holds the DownFile rows.
 */
public class DownFileConfig {
    public static DbManager.DaoConfig downDaoConfig = new DbManager.DaoConfig()
            .setDbName("down.db")
            .setDbVersion(1);
}
