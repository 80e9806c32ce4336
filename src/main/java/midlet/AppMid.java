/*
 * Runs the MIDlet lifecycle around one GameState canvas. startApp builds the canvas and its loop
 * thread only once. Every start or pause only flips the shared static pause flag.
 */
package midlet;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameState;

/**
 * The game's MIDlet: creates the canvas once, shows it and runs its loop.
 */
public final class AppMid extends MIDlet {

    /**
     * Set by the constructor so that the static quit can reach the running MIDlet.
     */
    private static AppMid instance;
    private GameState game;

    public AppMid() {
        instance = this;
    }

    public static AppMid getInstance() {
        return instance;
    }

    public final void startApp() {
        // startApp is called again on each resume, so this check keeps one canvas and one loop
        // thread.
        if (this.game == null) {
            this.game = new GameState();
            new Thread(this.game).start();
        }
        GameState.game_pause = false;
        Display.getDisplay(this).setCurrent(this.game);
    }

    public final void pauseApp() {
        GameState.game_pause = true;
    }

    public final void destroyApp(boolean unconditional) {
        this.game.stop();
    }

    public static void quit() {
        instance.destroyApp(true);
        instance.notifyDestroyed();
    }
}
