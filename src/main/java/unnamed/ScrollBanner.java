/*
 * Draws the loading screen: loadScript picks a tip from a resource and restarts the timer, and
 * paint then runs one of three sweep animations, the tip and a progress bar that fills over 3000
 * ms. The done flag blocks reloading while a load is shown; paint clears it after 3000 ms once
 * loading is ready, the state is not 2, or the game is paused. Then paint may also switch
 * GameState to 16 and enter the screen Menu's selection picks.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * 载入画面：滚动效果、小窍门与进度条
 */
public final class ScrollBanner {
    
    private static ScrollBanner instance = null;
    
    private int startTime;
    /**
     * Advanced once per paint to drive the sweeps; scrollX above 1 also gates the progress bar.
     */
    private int scrollX;
    private int scrollY;
    private boolean done = false;
    /**
     * Sweep kind: 0 horizontal, 1 vertical, 2 both; loadScript advances it so consecutive loads
     * alternate.
     */
    private byte phase;
    private static StringBuffer text;
    private ScrollBanner() {
        text = new StringBuffer();
    }
    public static ScrollBanner getInstance() {
        if(instance == null) {
            instance = new ScrollBanner();
        }
        return instance;
    }
    public final void paint(Graphics g, int totalLoading) {
        switch (phase) {
            case 0:
                Panel.sweepHorizontal(g, 0, 0, 240, 1, scrollX++, 35);
                break;
            case 1:
                Panel.sweepVertical(g, 0, 0, 1, 320, scrollX++, 35);
                break;
            case 2:
                Panel.sweepHorizontal(g, 0, 0, 240, 1, scrollY++, 35);
                Panel.sweepVertical(g, 0, 0, 1, 320, scrollX++, 35);
            default:
                break;
        }
        // 进度条最多走 3000 毫秒
        int nowTime = (int) (System.currentTimeMillis() - this.startTime);
        if (nowTime >= 3000) {
            nowTime = 3000;
            if (GameState.loadReady || GameState.state != 2 || GameState.game_pause) {
                this.done = false;
                // When Draw.chance(30) passes on unpaused state 2, the state becomes 16 with
                // Menu's selection set to 0 or 1 by Draw.chance(50).
                if (!GameState.game_pause && Draw.chance(30) && GameState.state == 2) {
                    GameState.state = 16;
                    if (Draw.chance(50)) {
                        Menu.setSelection(0);
                    } else {
                        Menu.setSelection(1);
                    }
                }
            }
            if (GameState.state == 16) {
                GameState.enter(Screen.targets[Menu.getSelection()]);
            }
            Draw.drawRegion(g, Draw.spriteSheet,
                  229 - GameState.game_frame,
                  309, 33, 0, 11, 11);
            // Reset each paint past 3000 ms, so the sweeps stay at step 10 and the bar keeps
            // showing.
            this.scrollX = 10;
            this.scrollY = 10;
        }
        if ((GameState.state == 16 || GameState.state == 2) && !GameState.game_pause) {
            Draw.drawText(g, "小窍门", Screen.DIALOG_MARGIN, 10);
            Draw.drawText(g, text.toString(), Screen.DIALOG_MARGIN, 40 );
        }
        // scrollX reaches 2 on the second paint after loadScript zeroes it; width is nowTime * 200
        // / 3000, e.g. 1500 ms gives 100 px.
        if (this.scrollX > 1) {
            g.setColor(0x66ff33);
            g.fillRoundRect(20, 260, nowTime * 200 / 3000, 4, 4, 4);
            g.setColor(0xffdf2f);
            g.drawRoundRect(20, 260, 200, 4, 4, 4);
        }
    }

    public final boolean isDone() {
        return this.done;
    }

    public final void loadScript(boolean valid) {
        // Ignored while a load is shown, so repeated calls do not restart the tip or timer.
        if (this.done) {
            return;
        }
        this.done = true;
        this.startTime = (int) System.currentTimeMillis();
        int skip = Draw.randomInt(33, true);
        DataInputStream dis = new DataInputStream(getClass().getResourceAsStream("/script/load.s"));
        try {
            dis.readUTF();
            // Skips the leading string and then skip tips, so the tip shown is the string after
            // them. If the file holds fewer, readUTF throws, and text keeps the previous tip
            // because it is cleared only after the skips succeed.
            for (int i = 0; i < skip; i++) {
                dis.readUTF();
            }
            text.delete(0, text.length());
            text.append(dis.readUTF());
            dis.close();
        } catch (IOException ex) {
            System.out.println("load utf error!");
            try {
                dis.close();
            } catch (IOException e) {
            }
        }
        this.scrollX = 0;
        this.scrollY = 0;
        this.phase ++;
        if(this.phase > 2) {
            this.phase = 0;
        }
    }
}
