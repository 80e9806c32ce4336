package unnamed;

/**
 * Screen and font measures, the map names and the states a finished load hands over to.
 */
public final class Screen {

    /**
     * One character's width in the small font.
     */
    public static final int CHAR_WIDTH = 12;
    public static final int FONT_HEIGHT = 16;
    /**
     * The left margin of dialog text.
     */
    public static final int DIALOG_MARGIN = 12;

    /**
     * Play, or the controls page whose back key starts play.
     */
    public static final int[] targets = {7, 0};

    /**
     * Indexed by map id.
     */
    public static final String[] mapNames = {
        "村外", "村外", "村外", "森林", "森林", "森林", "港湾", "房间",
        "村外", "村外", "村外", "村长家", "村子", "试炼洞窟", "试炼洞窟", "试炼洞窟",
        "试炼洞窟", "试炼洞窟", "试炼洞窟", "船舱", "船舱", "船舱", "船舱", "船舱",
        "船舱", "船舱", "港湾", "港湾", "港湾", "港湾", "房间", "村子",
        "森林", "森林", "森林", "森林", "森林", "森林", "森林", "森林",
        "森林", "村子", "洞窟", "洞窟", "洞窟", "洞窟", "洞窟", "洞窟",
        "洞窟", "村外", "森林", "森林", "森林", "森林", "森林", "森林",
        "村外",
    };

    private Screen() {
    }
}
