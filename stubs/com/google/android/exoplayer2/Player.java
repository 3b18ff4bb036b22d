// Stand-in for ExoPlayer's Player (not served): the repeat mode constants.
package com.google.android.exoplayer2;

public interface Player {
    int REPEAT_MODE_OFF = 0;
    int REPEAT_MODE_ONE = 1;
}
