package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.midlet.MIDlet;

/**
 * 启动游戏链接
 */
public class kwap extends MIDlet {

    public static String platform;
    private static boolean[] safeChars;
    private static String encoding = "";

    public final void startApp() {
        platform = "j2me";
        try {
            platform = System.getProperty("microedition.platform");
            if (platform == null) platform = "j2me";
        } catch (Exception e) {
            platform = "j2me";
        }
        this.launchUrl();
    }

    private void launchUrl() {
        try {
            platformRequest("http://portal.example/?fr=game&ua="
                            + urlEncode(platform, "UTF-8"));
            // Reached only if platformRequest did not throw; on ConnectionNotFoundException the
            // MIDlet keeps running.
            notifyDestroyed();
        } catch (ConnectionNotFoundException e) {
            e.printStackTrace();
        }
    }

    public final void pauseApp() {
    }

    public final void destroyApp(boolean bool) {
    }

    /**
     * Translates a string into
     * <code>application/x-www-form-urlencoded</code>
     * format. This method
     * uses the supplied encoding scheme to obtain the bytes for unsafe
     * characters.
     *
     * @param s the <code>String</code> to be translated.
     * @param enc the name of a supported character encoding.
     * @return the translated <code>String</code>.
     */
    public static final String urlEncode(String s, String enc) {
        boolean needToChange = false;
        StringBuffer out = new StringBuffer(s.length());
        ByteArrayOutputStream buf = new ByteArrayOutputStream(10);
        OutputStreamWriter writer = null;
        try {
            // If enc is unsupported, the encoding from the static block is used, which is the
            // device encoding or UTF-8.
            writer = new OutputStreamWriter(buf, enc);
        } catch (UnsupportedEncodingException ex) {
            // Use the default encoding?
            try {
                writer = new OutputStreamWriter(buf, encoding);
            } catch (UnsupportedEncodingException exc) {
                // std default should be supported. give up.
            }
        }
        boolean renewWriter = false;
        for (int i = 0; i < s.length(); i++) {
            int c = s.charAt(i);
            // Only code points below 256 are looked up in the table; every other character is
            // always percent-encoded.
            if (c < 256 && safeChars[c]) {
                if (c == ' ') {
                    c = '+';
                    needToChange = true;
                }
                out.append((char) c);
                renewWriter = true;
            } else {
                // convert to external encoding before hex conversion
                try {
                    // After a run of safe characters, the next unsafe one starts a fresh writer
                    // over buf.
                    if (renewWriter) {
                        writer = new OutputStreamWriter(buf, enc);
                        renewWriter = false;
                    }
                    if (writer != null) {
                        writer.write(c);
                    }
                    /*
                     * If this character represents the start of a Unicode
                     * surrogate pair, then pass in two characters. It's not
                     * clear what should be done if a bytes reserved in the
                     * surrogate pairs range occurs outside of a legal
                     * surrogate pair. For now, just treat it as if it were
                     * any other character.
                     */
                    /**
                     * HighSurrogate - U+D800..U+DBFF LowSurrogate -
                     * U+DC00..U+DFFF
                     */
                    if (c >= 0xD800 && c <= 0xDBFF) {
                        if (((i + 1) < s.length())) {
                            int d = s.charAt(i + 1);
                            if (d >= 0xDC00 && d <= 0xDFFF) {
                                writer.write(d);
                                i++;
                            }
                        }
                    }
                    // The writer may hold characters back; flushing puts all of this character's
                    // bytes into buf before they are read.
                    writer.flush();
                } catch (IOException e) {
                    // If writing fails, this character's bytes are dropped and it is left out of
                    // the output.
                    buf.reset();
                    continue;
                }
                byte[] ba = buf.toByteArray();
                for (int i2 = 0; i2 < ba.length; i2++) {
                    out.append('%');
                    // The mask undoes sign extension of negative bytes: (byte) 0xE4 >> 4 is -2,
                    // and -2 & 0xF is 14, giving 'e'. High nibble first, so U+4E2D becomes
                    // %E4%B8%AD.
                    char ch = toDigit((ba[i2] >> 4) & 0xF, 16);

                    // converting to use uppercase letter as part of
                    // the hex value if ch is a letter.
                    if (isAsciiLetter(ch)) {
                        // toDigit returns only lowercase letters, so this turns 'a'..'f' into
                        // 'A'..'F'.
                        ch -= 32;
                    }
                    out.append(ch);
                    ch = toDigit(ba[i2] & 0xF, 16);
                    if (isAsciiLetter(ch)) {
                        ch -= 32;
                    }
                    out.append(ch);
                }
                buf.reset();
                needToChange = true;
            }
        }
        // Returns s itself when nothing was replaced or encoded.
        return (needToChange ? out.toString() : s);
    }

    private static boolean isAsciiLetter(char ch) {
        return (((ch >= 'a') && (ch <= 'z')) || ((ch >= 'A') && (ch <= 'Z')));
    }

    /**
     * Returns '\0' when value or radix is out of range, otherwise a lowercase digit, e.g. (11, 16)
     * gives 'b'.
     */
    private static char toDigit(int value, int radix) {
        if ((value >= radix) || (value < 0)) {
            return '\0';
        }
        if ((radix < Character.MIN_RADIX) || (radix > Character.MAX_RADIX)) {
            return '\0';
        }
        int result = value;
        if (result < 10) {
            return (char) ('0' + result);
        }
        return (char) ('a' + result - 10);
    }

    static {

        // Letters, digits, space, '-', '_', '.' and '*' pass through; everything else is
        // percent-encoded.
        safeChars = new boolean[256];
        for (int i = 'a'; i <= 'z'; i++) {
            safeChars[i] = true;
        }
        for (int i = 'A'; i <= 'Z'; i++) {
            safeChars[i] = true;
        }
        for (int i = '0'; i <= '9'; i++) {
            safeChars[i] = true;
        }

        // special characters
        safeChars[' '] = true; // to '+'
        safeChars['-'] = true; // unreserved
        safeChars['_'] = true; // unreserved
        safeChars['.'] = true; // unreserved
        safeChars['*'] = true; // leave unencoded

        // Standard J2ME system property
        encoding = System.getProperty("microedition.encoding");
        // A missing or blank property falls back to UTF-8.
        if (encoding == null || encoding.trim().length() == 0) {
            encoding = "UTF-8"; // fallback encoding
        }

    }
}
