package ralvira.framework;

public interface Music {
    /**
     * A position of 0 or more starts from there in milliseconds; -1 carries on where it paused.
     */
    public void play(int position);

    public void pause();

    public boolean isPlaying();

    public void setLooping(boolean looping);

    public void setVolume(float volume);
}
