// Stand-in for ijkplayer, which is not served: Android's MediaPlayer under its name (see the class comment).
package tv.danmaku.ijk.media.player;

import android.media.MediaPlayer;

/**
 * Stands in for ijkplayer's IjkMediaPlayer (tv.danmaku.ijk.media:ijkplayer-java with native
 * libraries, not served): Android's own MediaPlayer under ijkplayer's name.
 */
public class IjkMediaPlayer extends MediaPlayer {
}
