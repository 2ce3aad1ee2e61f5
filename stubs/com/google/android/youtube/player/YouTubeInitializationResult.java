// Stand-in for the YouTube player initialization result.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SUCCESS
}
