/**
 * Resource identifiers.
 */
public final class ResourceTableD {
    public static int resource7f080004 = 2131230724;

    public static int resource7f080001 = 2131230721;

    /**
     * 2131230720 is 0x7f080000; the other four fields add 1 to 4 to it.
     */
    public static int resource7f080000 = 2131230720;

    public static int resource7f080003 = 2131230723;

    public static int resource7f080002 = 2131230722;
}
