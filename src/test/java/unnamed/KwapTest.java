/*
 * Boots the kwap MIDlet on the headless phone and checks the portal link it prints: first with the
 * platform property URL-encoded as ua, then with j2me once the property is cleared. Then checks
 * urlEncode on unreserved characters, a space, reserved characters and multi-byte UTF-8.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class KwapTest {

    @Test
    public void handsThePortalLinkWithTheEncodedPlatformToTheDevice() {
        Phone.boot("unnamed.kwap");
        Phone.waitFor(() -> Phone.output().contains("http://portal.example/?fr=game&ua="), 10000);
        String platform = System.getProperty("microedition.platform");
        // The expected text is built with the same urlEncode, so this checks the link's wiring,
        // not the encoding.
        assertTrue(Phone.output().contains("ua=" + kwap.urlEncode(platform, "UTF-8")));
        // A device without the property
        System.clearProperty("microedition.platform");
        new kwap().startApp();
        assertTrue(Phone.output().contains("http://portal.example/?fr=game&ua=j2me"));
    }

    @Test
    public void urlEncodeKeepsSafeCharactersAndEncodesTheRestAsUtf8() {
        assertEquals("aZ09-_.*", kwap.urlEncode("aZ09-_.*", "UTF-8"));
        assertEquals("a+b", kwap.urlEncode("a b", "UTF-8"));
        assertEquals("%2F%3F%26%3D", kwap.urlEncode("/?&=", "UTF-8"));
        assertEquals("%E4%B8%AD", kwap.urlEncode("\u4e2d", "UTF-8"));
        assertEquals("x%F0%9F%98%80y", kwap.urlEncode("x\ud83d\ude00y", "UTF-8"));
    }
}
