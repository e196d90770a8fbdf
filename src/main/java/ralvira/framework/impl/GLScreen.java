/*
 * A screen that draws through OpenGL; its game must be a GLGame, or the cast in the constructor
 * throws.
 */
package ralvira.framework.impl;

import ralvira.framework.Game;
import ralvira.framework.Screen;

public abstract class GLScreen extends Screen {
    protected final GLGraphics glGraphics;
    protected final GLGame glGame;

    public GLScreen(Game game) {
        super(game);
        glGame = (GLGame) game;
        glGraphics = glGame.getGLGraphics();
    }
}
