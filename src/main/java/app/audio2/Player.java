/*
 * Declares an audio player contract: preparing from an article summary or opening a source URL,
 * transport controls, a speed level, and position and duration queries.
 */
package app.audio2;

import android.content.Context;

import app.model2.ArticleSummary;

public interface Player {
    void reset();
    int getState();
    void prepare  (Context context, ArticleSummary articleSummary);
    void open     (Context context, String audioSourceUrl, boolean mediaSessionSupported);
    void release();
    void start();
    void pause();
    void seekTo(long pos);
    void setSpeed2(int level);
    boolean isPlaying();
    long getPosition();
    long getDuration();
}
