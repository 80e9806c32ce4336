package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ExitTest {

    @Test
    public void exitAsksThenStopsTheMusicAndEndsTheMidlet() {
        Phone.bootGame();
        Phone.frames(50);
        Phone.tap(Phone.FIRE);
        Sound.getInstance().setEnabled(true);
        Phone.tap(Phone.LEFT);
        Phone.tap(Phone.FIRE);
        assertTrue("确认退出？ shows", Phone.hasColour(0xFFFFFF, 0, 150, 120, 180));
        Phone.tap(Phone.SOFT_RIGHT);
        assertFalse(Phone.hasColour(0xFFFFFF, 0, 150, 120, 180));
        Phone.tap(Phone.FIRE);
        Phone.tap(Phone.SOFT_LEFT);
        int frame = GameState.game_frame;
        Phone.frames(5);
        assertEquals("the loop has ended", frame, GameState.game_frame);
    }
}
