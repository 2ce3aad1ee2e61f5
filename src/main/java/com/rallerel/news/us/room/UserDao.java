package com.rallerel.news.us.room;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.rallerel.news.us.model.Category;
import com.rallerel.news.us.model.NewsData;

import java.util.List;

@Dao
public interface UserDao {

    @Query("SELECT * FROM Category")
    List<Category> getCategories();

    @Query("SELECT * FROM Category WHERE id = :id")
    Category getCategory(int id);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertCategories(List<Category> categories);

    @Query("SELECT * FROM NewsData WHERE category_id = :categoryId ORDER BY timeinmin")
    List<NewsData> getNews(String categoryId);

    @Query("SELECT * FROM NewsData ORDER BY timeinmin")
    List<NewsData> getAllNews();

    /**
     * A page of 20 for the TOP feed: very important news first, then the newest.
     */
    @Query("SELECT * FROM NewsData ORDER BY veryImportant DESC, timeinmin LIMIT 20 OFFSET :offset")
    List<NewsData> getTop(int offset);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertNews(List<NewsData> news);

    @Query("DELETE FROM NewsData WHERE veryImportant = 1")
    void deleteVeryImportantNews();
}
