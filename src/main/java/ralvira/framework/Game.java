/*
 * Hands a screen the input, asset, graphics and audio services, and sets or reports which screen
 * runs.
 */
package ralvira.framework;

public interface Game {
    public Input getInput();

    public FileIO getFileIO();

    public Graphics getGraphics();

    public Audio getAudio();

    public void setScreen(Screen screen);

    public Screen getCurrentScreen();

    public Screen getStartScreen();
}
