package com.rallerel.news.us.room;

import android.content.Context;

import androidx.room.Room;

/**
 * The one Room database of the app: the categories and the cached news. The screens query it on
 * the main thread.
 */
public class DatabaseClient {
    private static DatabaseClient instance;
    private final AppDatabase appDatabase;

    private DatabaseClient(Context context) {
        appDatabase = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "news")
                .allowMainThreadQueries()
                .build();
    }

    public static synchronized DatabaseClient getInstance(Context context) {
        if (instance == null)
            instance = new DatabaseClient(context);
        return instance;
    }

    public AppDatabase getAppDatabase() {
        return appDatabase;
    }
}
