/*
 * Plays one asset track through its own MediaPlayer. The constructor prepares it synchronously, so
 * start can be called at once. A failure to read or prepare becomes an unchecked exception.
 */
package ralvira.framework.impl;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

import ralvira.framework.Music;

public class AndroidMusic implements Music {
    MediaPlayer mediaPlayer;

    public AndroidMusic(AssetFileDescriptor assetDescriptor) {
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(assetDescriptor.getFileDescriptor(),
                    assetDescriptor.getStartOffset(), assetDescriptor.getLength());
            mediaPlayer.prepare();
            assetDescriptor.close();
        } catch (IOException e) {
            throw new RuntimeException("Couldn't load music", e);
        }
    }

    @Override
    public void play(int position) {
        // Without a seek, start resumes from the player's current position.
        if (position >= 0)
            mediaPlayer.seekTo(position);
        mediaPlayer.start();
    }

    @Override
    public void pause() {
        // pause is sent only to a player that is playing, so it is never called on a stopped or
        // unstarted player.
        if (mediaPlayer.isPlaying())
            mediaPlayer.pause();
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    @Override
    public void setLooping(boolean looping) {
        mediaPlayer.setLooping(looping);
    }

    @Override
    public void setVolume(float volume) {
        // Same level on both channels, from 0 to 1.
        mediaPlayer.setVolume(volume, volume);
    }
}
