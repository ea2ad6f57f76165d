package com.example.threelibrary.database.history;

import org.xutils.DbManager;

/**
 * xUtils settings of the history database, which holds the History rows.
 */
public class HistoryConfig {
    public static DbManager.DaoConfig historyDaoConfig = new DbManager.DaoConfig()
            .setDbName("history.db")
            .setDbVersion(1);
}
