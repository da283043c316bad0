package app.audio2

import android.content.Context
import app.model2.ArticleSummary

/**
 * The radio's player before a session plays anything: it plays nothing. The session connector
 * swaps it for a text-to-speech player once an article is to be read.
 */
class PlaceholderPlayer : Player {
    override fun reset() {}
    override fun getState(): Int = 0
    override fun prepare(context: Context, articleSummary: ArticleSummary) {}
    override fun open(context: Context, audioSourceUrl: String, mediaSessionSupported: Boolean) {}
    override fun release() {}
    override fun start() {}
    override fun pause() {}
    override fun seekTo(pos: Long) {}
    override fun setSpeed2(level: Int) {}
    override fun isPlaying(): Boolean = false
    override fun getPosition(): Long = 0
    override fun getDuration(): Long = 0
}
