// Stand-in for the Play in-app review token.
package com.google.android.play.core.review;

public class ReviewInfo {
}
