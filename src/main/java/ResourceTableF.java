/**
 * Resource identifiers.
 */
public final class ResourceTableF {
    public static int resource7f040002 = 2130968578;

    public static int resource7f040001 = 2130968577;

    public static int resource7f040003 = 2130968579;

    public static int resource7f040005 = 2130968581;

    public static int resource7f040009 = 2130968585;

    public static int resource7f040004 = 2130968580;

    public static int resource7f040008 = 2130968584;

    public static int resource7f040007 = 2130968583;

    /**
     * 2130968576 is 0x7f040000; every other field adds its name's last hex digit to it, so
     * resource7f040009 is 2130968585, nine more.
     */
    public static int resource7f040000 = 2130968576;

    public static int resource7f040006 = 2130968582;
}
