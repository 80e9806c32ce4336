/*
 * Drives the title flow as a small state machine shared by update and paint. update reads and
 * clears GameState key flags and moves state, subState, cursor, linkIndex and slideOffset, and
 * paint draws whatever those fields select on a 240-wide layout. State -1 plays an intro where the
 * dchilun, xchilun and letter images slide in, then waits for any key; state 0 is the main menu;
 * states 1 to 5 are the sound, text, about, links and quit-confirm pages. Starting a game drops
 * every menu image first, so loadImages must run again before this screen paints.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import midlet.AppMid;

/**
 * 菜单, 载入界面等
 */
public final class MenuScreen {

    /**
     * Page id: -1 intro, 0 main menu, 1 sound, 2 and 6 story and controls text, 3 about, 4 links,
     * 5 quit confirm; update and paint both switch on it.
     */
    private byte state;

    /**
     * Selected link row on state 4, kept in 0..2 by wrap-around; it is not reset on leaving, so
     * returning shows the last row.
     */
    private byte linkIndex = 0;

    /**
     * Intro stage inside state -1: 0 a short pause on the background, 1 the slide-in, 2 waiting
     * for a key.
     */
    private byte subState;
    /**
     * Receives start() when either of the first two menu entries is chosen.
     */
    private GameState game;
    private Image background;
    /**
     * During the slide paint pairs dchilun1 with xchilun2, dchilun2 with xchilun3 and dchilun3
     * with xchilun1; the resting screens show only dchilun1 and xchilun1.
     */
    private Image dchilun1;
    private Image dchilun2;
    private Image dchilun3;
    private Image xchilun1;
    private Image xchilun2;
    private Image xchilun3;
    private Image letter;
    private Image menuLetter;
    private Image cloud;
    private Sound sound = null;
    /**
     * Main-menu entry 0..6, wrapped by left/right; 0 starts a game, 1 sets loadSaved and starts,
     * 2..6 open states 1..5.
     */
    private byte cursor;
    /**
     * Pixels the sliding images have moved left; in subState 0 it only counts ticks for the pause.
     */
    private int slideOffset;

    /**
     * Loads the images and begins at the first intro stage, so the first paint shows the
     * background alone.
     */
    public MenuScreen(GameState game) {
        this.game = game;
        sound = Sound.getInstance();
        this.loadImages();
        this.state = -1;
        this.subState = 0;
    }

    /**
     * Changes no field; it shows whatever update last left in state, subState, cursor, linkIndex
     * and slideOffset.
     */
    public final void paint(Graphics g) {
        int chilun_x, xchilun_x;
        switch (this.state) {
            case -1:
                // Start x of the sliding dchilun; e.g. a 100-px-wide dchilun1 gives ((240 + 100)
                // >> 1) - 5 = 165.
                chilun_x = ((240 + this.dchilun1.getWidth()) >> 1) - 5;
                // xchilun starts further right by half the letter width, half its own width and
                // 12; e.g. letter 120, xchilun 40 and dchilun 100 give 170 + 80 + 12 = 262.
                xchilun_x = ((240 + this.dchilun1.getWidth()) >> 1)
                        + ((this.letter.getWidth() + this.xchilun1.getWidth()) >> 1) + 12;
                switch (this.subState) {
                    case 0:
                        g.drawImage(this.background, 0, 0, 0);
                        break;
                    case 1:
                        g.drawImage(this.background, 0, 0, 0);
                        // Frame ticks 0-1, 2-3 and 4-6 each pick a gear pair; any other tick
                        // draws only the background and letter during the slide.
                        switch (GameState.game_frame) {
                            case 0:
                            case 1:
                                g.drawImage(this.dchilun1, chilun_x - this.slideOffset, 190, 0);
                                g.drawImage(this.xchilun2, xchilun_x - this.slideOffset, 203, 0);
                                break;
                            case 2:
                            case 3:
                                g.drawImage(this.dchilun2, chilun_x - this.slideOffset, 190, 0);
                                g.drawImage(this.xchilun3, xchilun_x - this.slideOffset, 203, 0);
                                break;
                            case 4:
                            case 5:
                            case 6:
                                g.drawImage(this.dchilun3, chilun_x - this.slideOffset, 190, 0);
                                g.drawImage(this.xchilun1, xchilun_x - this.slideOffset, 203, 0);
                                break;
                        }
                        // The letter starts at (240 + w) / 2, which is w pixels right of its
                        // centred resting spot (240 - w) / 2; e.g. w 160 starts at 200 and rests
                        // at 40.
                        g.drawImage(this.letter,
                                    ((240 + this.letter.getWidth()) >> 1) - this.slideOffset,
                                    163, 0);
                        break;
                    case 2:
                        g.drawImage(this.background, 0, 0, 0);
                        // Fixed resting coordinates, identical to state 0, so the menu appears
                        // over exactly this picture.
                        g.drawImage(this.dchilun1, 8, 190, 0);
                        g.drawImage(this.xchilun1, 145, 203, 0);
                        g.drawImage(this.letter,
                                    (240 - this.letter.getWidth()) >> 1,
                                    163, 0);
                        // This caption is drawn only for frame ticks below 4.
                        if (GameState.game_frame < 4) {
                            Draw.drawOutlinedText(g, "[由zz激活分享]",
                                   (240 - Screen.CHAR_WIDTH * 5) >> 1,
                                   295, 0xFFDF2F, 0xC40707, 0);
                        }
                        break;
                }
                break;
            case 0:
                g.drawImage(this.background, 0, 0, 0);
                g.drawImage(this.dchilun1, 8, 190, 0);
                g.drawImage(this.xchilun1, 145, 203, 0);
                g.drawImage(this.letter,
                            (240 - this.letter.getWidth()) >> 1,
                            163, 0);
                // menu_letter 纵向排列 7 个选项，每次只显示当前一项
                int w = this.menuLetter.getWidth();
                // Row height is the strip height divided by 7 with integer division, so any
                // remainder rows at the bottom are never shown.
                int h = this.menuLetter.getHeight() / 7;
                int x = (240 - w) >> 1;
                // The visible row's bottom edge sits at y 300, with the cloud 3 px above its top.
                int y = 300 - h;
                g.drawImage(this.cloud,
                            (240 - this.cloud.getWidth()) >> 1,
                            y - 3, 0);
               
                // The clip limits drawing to one row-sized window; shifting the strip up by h *
                // cursor puts that row in it, e.g. h 30 and cursor 2 draw the strip at y 210 so
                // its rows 60..89 fill the window at 270.
                g.setClip(x, y, w, h);
               g.drawImage(this.menuLetter, x, y - h * this.cursor, 0);
                break;
            case 1:
                // Centring uses CHAR_WIDTH times the character count (4 here, 2 and 8 on the about
                // page), so a text change needs a matching shift change.
                if (sound.isEnabled()) {
                    Draw.drawOutlinedText(g, "音乐：开",
                           (240 - (Screen.CHAR_WIDTH << 2)) >> 1,
                           80, 0xFFDF2F, 0xC40707, 0);
                } else {
                    Draw.drawOutlinedText(g, "音乐：关",
                           (240 - (Screen.CHAR_WIDTH << 2)) >> 1,
                           80, 0xFFDF2F, 0xC40707, 0); //Music off
                }
                g.setColor(0xC40707);
                // One filled bar per 10 volume points, e.g. volume 70 fills bars 0..6; bar i is 6
                // px right of and 6 px taller than bar i-1, with every bottom at y 246.
                for (int i = 0; i < Sound.getVolume() / 10; i++) {
                    g.fillRoundRect(91 + i * 6,
                                    240 - i * 6, 5, 6 + i * 6, 2, 2);
                }
                g.setColor(0xFFDF2F);
                // Ten outlines are drawn after the fills so the frames lie on top of them.
                for (int i = 0; i < 10; i++) {
                    g.drawRoundRect(90 + i * 6,
                                    240 - i * 6, 5, 6 + i * 6, 2, 2);
                }
                // Label for the toggle handled by keySelect in update.
                Draw.drawOutlinedText(g, "更改", 0, 320, 0xFFDF2F, 0x10A7, Graphics.BOTTOM | Graphics.LEFT);
                Draw.drawBackKey(g);
                break;
            case 2:
                // Paragraph shows 320 / FONT_HEIGHT - 1 lines; update calls Draw.resetScroll each
                // time it opens a page from the menu.
                Draw.drawParagraph(g, "\u3000\u3000介绍：罗杰偶然得到恶魔之卵，在试炼中得到了藏宝图的一角之后，和青梅竹马的娜美开始闯荡世界寻找秘宝。罗杰在冒险途中卷入了一场惊天阴谋。。。        操作：导航键或数字键2、4、6、8：对应上下左右移动； 导航中键或数字键5：普通攻击、确定；按住变成蓄力攻击（按住一段时间）；数字键1、3：对应快捷栏中道具；7、9、*、#键：使用爆发技能；数字键0：切换蓄力技能；左软键：弹出系统菜单；右软键：弹出属性菜单；",
                           Screen.DIALOG_MARGIN, 0, 320 / Screen.FONT_HEIGHT - 1, true);
                Draw.drawBackKey(g);
                break;
            case 3:
                Draw.drawBackKey(g);
                Draw.drawOutlinedText(g, "关于",
                               (240 - (Screen.CHAR_WIDTH << 1)) >> 1, 40, 0, 0xC40707, 0);
                Draw.drawOutlinedText(g, "示例公司荣誉出品",
                                (240 - (Screen.CHAR_WIDTH << 3)) >> 1, 40 + Screen.FONT_HEIGHT, 0, 0xC40707, 0);
                Draw.drawOutlinedText(g,"客服电话：",
                        (240 - (Screen.CHAR_WIDTH * 5)) >> 1, 40 + (Screen.FONT_HEIGHT << 1), 0, 0xC40707, 0);  
                Draw.drawOutlinedText(g,"010-12345678",
                        (240 - (Screen.CHAR_WIDTH* 7)) >> 1, 40 + (Screen.FONT_HEIGHT * 3), 0, 0xC40707, 0);
                break;
            case 6:
                // Same text as state 2; the only difference is in update, where back also sets
                // GameState.state to 7.
                Draw.drawParagraph(g, "\u3000\u3000介绍：罗杰偶然得到恶魔之卵，在试炼中得到了藏宝图的一角之后，和青梅竹马的娜美开始闯荡世界寻找秘宝。罗杰在冒险途中卷入了一场惊天阴谋。。。        操作：导航键或数字键2、4、6、8：对应上下左右移动； 导航中键或数字键5：普通攻击、确定；按住变成蓄力攻击（按住一段时间）；数字键1、3：对应快捷栏中道具；7、9、*、#键：使用爆发技能；数字键0：切换蓄力技能；左软键：弹出系统菜单；右软键：弹出属性菜单；",
                           Screen.DIALOG_MARGIN, 0, 320 / Screen.FONT_HEIGHT - 1, true);
                Draw.drawBackKey(g);
                break;
            case 4:
                // Each highlight box is seven characters wide, the width of the longest title.
                switch (this.linkIndex) {
                    case 0:
                        Draw.drawHighlight(g,
                              (240 - (Screen.CHAR_WIDTH * 7))
                              >> 1, 60,
                              Screen.CHAR_WIDTH * 7,
                              Screen.FONT_HEIGHT + 10);
                        break;
                    case 1:
                        Draw.drawHighlight(g,
                              (240 - (Screen.CHAR_WIDTH * 7))
                              >> 1, 90,
                              Screen.CHAR_WIDTH * 7,
                              Screen.FONT_HEIGHT + 10);
                        break;
                    case 2:
                        Draw.drawHighlight(g,
                              (240 - (Screen.CHAR_WIDTH * 7))
                              >> 1, 120,
                              Screen.CHAR_WIDTH * 7,
                              Screen.FONT_HEIGHT + 10);
                        break;
                }
                Draw.drawOutlinedText(g, "《英魂战士》",
                       (240 - (Screen.CHAR_WIDTH * 6))
                       >> 1, 65, 0x3300, 0x66ff33, 0);
                Draw.drawOutlinedText(g, "《新夺宝奇兵》",
                       (240 - (Screen.CHAR_WIDTH * 7))
                       >> 1, 95, 0x3300, 0x66ff33, 0);
                Draw.drawOutlinedText(g, "《爆笑西游》",
                       (240 - (Screen.CHAR_WIDTH * 6)) >> 1,
                       125, 0x3300, 0x66ff33, 0);
                Draw.drawOutlinedText(g, "链接", 0, 320, 0xFFDF2F, 0x10A7, Graphics.BOTTOM | Graphics.LEFT);
                Draw.drawBackKey(g);
                break;
            case 5:
                Draw.drawText(g, "确认退出？", 5, 160);
                Draw.drawConfirmKeys(g);
                break;
        }
    }

    /**
     * One tick of input: each branch reads a GameState key flag and clears the ones it consumes so
     * a press acts only once.
     */
    public final void update() {
        switch (this.state) {
            case -1:
                switch (this.subState) {
                    case 0:
                        // Pause: 3 px per tick until 20, which takes 7 ticks (3, 6, ..., 21), then
                        // the offset resets for the slide.
                        this.slideOffset += 3;
                        if (this.slideOffset >= 20) {
                            this.slideOffset = 0;
                            this.subState = 1;
                        }
                        break;
                    case 1:
                        // 4 px per tick; after 41 ticks the offset reaches 164, passes 163, and
                        // the intro rests.
                        this.slideOffset += 4;
                        if (this.slideOffset >= 163) {
                            this.slideOffset = -80;
                            this.subState = 2;
                        }
                        break;
                    case 2:
                        // clearKeys keeps this same press from also moving the cursor on the next
                        // tick.
                        if (GameState.anyKeyPressed) {
                            this.state = 0;
                            GameState.clearKeys();
                        }
                        break;
                }
                break;
            case 0:
                if (GameState.keyLeft) {
                    GameState.keyLeft = false;
                    this.cursor--;
                    // From 0 the byte drops to -1 and wraps to 6; the right key wraps 7 back to 0
                    // the same way.
                    this.cursor = (this.cursor < 0) ? 6 : this.cursor;
                   
                } else if (GameState.keyRight) {
                    GameState.keyRight = false;
                    this.cursor++;
                    this.cursor = (this.cursor > 6) ? 0 : this.cursor;
                    
                } else if (GameState.keySelect || GameState.keyFire) {
                    switch (this.cursor) {
                        case 0:
                        case 1:

                            if (this.cursor == 1) {
                                GameState.loadSaved = true;
                            }
                            // Every menu image is dropped before System.gc() so their memory can
                            // be reclaimed while the game runs; loadImages reloads them because it
                            // tests background only.
                            this.background = null;
                            this.menuLetter = null;
                            this.letter = null;
                            this.cloud = null;
                            this.dchilun1 = null;
                            this.dchilun2 = null;
                            this.dchilun3 = null;
                            this.xchilun1 = null;
                            this.xchilun2 = null;
                            this.xchilun3 = null;
                            System.gc();
                            game.start();
                            break;
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                            Draw.resetScroll();
                            // Entries 2..6 map to states 1..5 by subtracting 1, so page order in
                            // the state switch must follow the menu strip's row order.
                            this.state = (byte) (this.cursor - 1);
                            break;
                    }
                    // Cleared after any select so the press does not carry into the new page or
                    // the game.
                    GameState.clearKeys();
                }
                break;
            case 1:
                if (GameState.keySelect) {
                    GameState.keySelect = false;
                    // Select flips the music flag and starts or stops playback to match.
                    sound.setEnabled(
                            !sound.isEnabled());
                    if (sound.isEnabled()) {
                        sound.play();
                        
                    } else {
                        sound.stop();
                    }
                } else if (GameState.keyBack) {
                    GameState.keyBack = false;
                    this.state = 0;
                }

                // Left/right change volume by 10 through Sound.setVolume, checked even on a tick
                // where select or back fired.
                if (GameState.keyLeft) {
                    GameState.keyLeft = false;
                    sound.setVolume(Sound.getVolume() - 10);
                } else if (GameState.keyRight) {
                    GameState.keyRight = false;
                    sound.setVolume(Sound.getVolume() + 10);
                }

                break;
            case 2:
            case 3:
                if (GameState.keyBack) {
                    GameState.keyBack = false;
                    this.state = 0;
                }
                break;
            case 4:
                if (GameState.keyUp) {
                    GameState.keyUp = false;
                    this.linkIndex--;
                    // linkIndex wraps over the three links. Highlights at y 60, 90 and 120 sit 5
                    // px above the titles at 65, 95 and 125.
                    this.linkIndex = this.linkIndex < 0 ? 2 : this.linkIndex;
                } else if (GameState.keyDown) {
                    GameState.keyDown = false;
                    this.linkIndex++;
                    this.linkIndex = this.linkIndex > 2 ? 0 : this.linkIndex;

                }
                // Select opens the chosen row with platformRequest; an exception is printed and
                // the page stays open.
                if (GameState.keySelect) {
                    GameState.keySelect = false;
                    switch (this.linkIndex) {
                        case 0:
                            try {
                                AppMid.getInstance().platformRequest(
                                        "http://games.example/cshow.php?id=16344&gz=YOUR_CHANNEL_CODE");
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            break;
                        case 1:
                            try {
                                AppMid.getInstance().platformRequest(
                                        "http://games.example/cshow.php?id=17229&gz=YOUR_CHANNEL_CODE");
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            break;
                        case 2:
                            try {
                                AppMid.getInstance().platformRequest(
                                        "http://games.example/cshow.php?id=17657&gz=YOUR_CHANNEL_CODE");
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            break;
                    }
                } else if (GameState.keyBack) {
                    GameState.keyBack = false;
                    this.state = 0;

                }
                break;
            case 5:
                if (GameState.keySelect) {
                    // Music is stopped before AppMid.quit ends the application.
                    sound.stop();
                    AppMid.quit();
                } else if (GameState.keyBack) {
                    GameState.keyBack = false;
                    this.state = 0;
                }
                break;
            case 6:
                // Back returns to the menu and also sets GameState.state to 7.
                if (GameState.keyBack) {
                    this.state = 0;
                    GameState.keyBack = false;
                    GameState.state = 7;
                    
                }
                break;

        }
    }

    /**
     * Loads all ten images together, guarded on background alone; since the start path nulls them
     * all at once, one check covers the set, and a call while they are loaded does nothing.
     */
    public final void loadImages() {
        if (this.background == null) {
            this.background = Draw.loadImage("/menu/main");
            this.cloud = Draw.loadImage("/menu/cloud0");
            this.menuLetter = Draw.loadImage("/menu/menu_letter");
            this.letter = Draw.loadImage("/menu/letter");
            this.dchilun1 = Draw.loadImage("/menu/Dchilun1");
            this.dchilun2 = Draw.loadImage("/menu/Dchilun2");
            this.dchilun3 = Draw.loadImage("/menu/Dchilun3");
            this.xchilun1 = Draw.loadImage("/menu/Xchilun1");
            this.xchilun2 = Draw.loadImage("/menu/Xchilun2");
            this.xchilun3 = Draw.loadImage("/menu/Xchilun3");
        }
    }

    /**
     * Jumps straight to a page; the int is cast to byte, and a value with no case draws nothing
     * and ignores input.
     */
    public final void setState(int state) {
        this.state = (byte) state;
    }
}
