package unnamed;

import java.io.DataInputStream;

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
        try {
            DataInputStream dis = new DataInputStream(getClass().getResourceAsStream(path));
            n = dis.readByte();
            t = dis.readByte();
            dis.close();
        } catch (Exception e) {
            // A missing or short file shows the first frame.
            System.out.println("load sprite error: " + path);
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
