package com.rallerel.news.us.model;

/**
 * The profile of a user asked for by id; the same shape as UserProfileResponse.
 */
public class Profile2Response extends UserProfileResponse {
}
