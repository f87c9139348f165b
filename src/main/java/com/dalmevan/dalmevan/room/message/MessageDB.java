/*
 * Keeps one Room database per process, built on first use from the application context, and hands
 * out its MessageDao through getDao(); closeDatabase() shuts it and drops the cached instance, so
 * the next getInstance() call builds a fresh one.
 */
package com.dalmevan.dalmevan.room.message;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.dalmevan.dalmevan.App;

public abstract class MessageDB extends RoomDatabase {

    private static volatile MessageDB singleton = null;

    public static final String DATABASE_NAME = "dalmevan_message_list.db";

    public abstract MessageDao messageDao();

    public static MessageDB getInstance() {

        if (singleton == null) {

            synchronized (MessageDB.class) {

                if (singleton == null) {
                    // allowMainThreadQueries lets every DAO call run on whatever thread calls it,
                    // including the UI thread.
                    singleton = Room.databaseBuilder(App.getInstance().getApplicationContext(),
                            MessageDB.class, DATABASE_NAME)
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }

        return singleton;
    }

    public static void closeDatabase() {
        if (singleton != null && singleton.isOpen()) {
            singleton.close();
            singleton = null;
        }
    }

    public static MessageDao getDao() {
        return MessageDB.getInstance().messageDao();
    }
}
