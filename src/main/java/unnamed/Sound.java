/*
 * Keeps one background music player for the whole game, built on the first play from the bundled
 * MIDI file, realized once and set to loop forever (loop count -1); later plays only reapply the
 * volume and start it again. The volume lives in a static field, so it outlives any player and is
 * applied to the next one created.
 */
package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.control.VolumeControl;

/**
 * The background music: a looping MIDI player at the volume. Music starts off.
 */
public final class Sound {

    private static Sound instance;
    private static int volume = 50;
    /**
     * Only stored and returned here; play and stop do not read it.
     */
    private boolean enabled;
    private javax.microedition.media.Player player;

    private Sound() {
    }

    public static Sound getInstance() {
        if (instance == null) {
            instance = new Sound();
        }
        return instance;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final void play() {
        try {
            if (this.player == null) {
                this.player = Manager.createPlayer(
                        getClass().getResourceAsStream("/music/bg.mid"), "audio/midi");
                this.player.realize();
                this.player.setLoopCount(-1);
            }
            setVolume(volume);
            this.player.start();
        } catch (Exception e) {
            System.out.println("play sound error: " + e);
        }
    }

    public final void stop() {
        try {
            if (this.player != null) {
                this.player.stop();
            }
        } catch (Exception e) {
            System.out.println("stop sound error: " + e);
        }
    }

    public static int getVolume() {
        return volume;
    }

    /**
     * Keeps the volume within 0..100 and applies it to the playing music.
     */
    public final void setVolume(int v) {
        volume = v < 0 ? 0 : (v > 100 ? 100 : v);
        if (this.player != null) {
            VolumeControl control = (VolumeControl) this.player.getControl("VolumeControl");
            if (control != null) {
                control.setLevel(volume);
            }
        }
    }
}
