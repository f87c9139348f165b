/*
 * Room database holding the MessageDateEntity table, opened lazily as one shared instance per
 * process. getDao hands out its DAO. closeDatabase drops the instance, so the next getInstance or
 * getDao call builds a fresh one.
 */
package com.dalmevan.dalmevan.room.message_date;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.dalmevan.dalmevan.App;

@Database(entities = {MessageDateEntity.class},
        version = 1, exportSchema = false)

public abstract class MessageDateDB extends RoomDatabase {
    public static final String DATABASE_NAME = "dalmevan_message_date_list.db";
    // volatile so the double-checked locking in getInstance never publishes a half-built instance
    // to another thread.
    private static volatile MessageDateDB singleton = null;

    public abstract MessageDateDao messageDateDao();

    public static MessageDateDB getInstance() {
        if (singleton == null) {
            synchronized (MessageDateDB.class) {
                if (singleton == null) {
                    // Builds from the application context so the database holds no Activity.
                    // allowMainThreadQueries stops Room from throwing when a query runs on the
                    // main thread.
                    singleton = Room.databaseBuilder(App.getInstance().getApplicationContext(),
                            MessageDateDB.class,
                            DATABASE_NAME).allowMainThreadQueries().build();
                }
            }
        }
        return singleton;
    }

    public static void closeDatabase() {
        // The reference is cleared only if the database was open; a closed but non-null instance
        // is left in place.
        if (singleton != null && singleton.isOpen()) {
            singleton.close();
            singleton = null;
        }
    }

    public static MessageDateDao getDao() {
        // Goes through getInstance on every call, so a DAO requested after closeDatabase reopens
        // the database.
        return getInstance().messageDateDao();
    }
}
