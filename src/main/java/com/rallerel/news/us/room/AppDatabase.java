package com.rallerel.news.us.room;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.rallerel.news.us.model.Category;
import com.rallerel.news.us.model.NewsData;

@Database(entities = {Category.class, NewsData.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    public abstract UserDao Dao();
}
