package com.rallerel.news.us.model;

import java.util.List;

/**
 * A page of news: result.data with the page number the server served.
 */
public class CategoryNewsModel {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private List<NewsData> data;
        private int currentPage;

        public List<NewsData> getData() {
            return data;
        }

        public int getCurrentPage() {
            return currentPage;
        }
    }
}
