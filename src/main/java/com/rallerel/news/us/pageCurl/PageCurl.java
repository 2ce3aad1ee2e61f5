package com.rallerel.news.us.pageCurl;

/**
 * A page that can be drawn curled: 0 lies flat, -1 and 1 are fully turned away to either side.
 */
public interface PageCurl {
    void setCurlFactor(float curlFactor);
}
