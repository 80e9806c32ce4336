package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A .sprite file: the number of frames in the figure's image row, then how many game frames each
 * is held. Shared by the enemies and the walking NPCs.
 */
public final class Animation {

    public final int frames;     // 图像一行的帧数
    public final int ticks;      // 每帧停留的游戏帧数

    public Animation(String path) {
        int n = 1;
        int t = 1;
        InputStream is = this.getClass().getResourceAsStream(path);
        if (is != null) {
            DataInputStream dis = new DataInputStream(is);
            try {
                n = dis.readByte();
                t = dis.readByte();
            } catch (IOException e) {
                // A short file reads as missing.
                n = 1;
                t = 1;
            }
            try { dis.close(); }
            catch (IOException e) { }
        }
        // A count below 1 is broken too: it could not be divided by.
        if (n < 1 || t < 1) {
            n = 1;
            t = 1;
        }
        this.frames = n;
        this.ticks = t;
    }

    public final int frameAt(int counter) {
        return (counter / this.ticks) % this.frames;
    }
}
