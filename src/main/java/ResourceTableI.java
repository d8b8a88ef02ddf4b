/**
 * Resource identifiers.
 */
public final class ResourceTableI {
    /**
     * 2131034135 is 0x7f050017: 0x7f050000 is 2131034112 and 0x17 adds 23.
     */
    public static int resource7f050017 = 2131034135;

    /**
     * Not final, so not a constant expression: callers read the current value at run time, and it
     * cannot appear as a switch case label.
     */
    public static int resource7f050008 = 2131034120;

    public static int resource7f050003 = 2131034115;

    /**
     * resource7f050000 holds the base 2131034112; each field here is the base plus its name's last
     * hex digits, and the 33 fields fill offsets 0 to 32 once each.
     */
    public static int resource7f050000 = 2131034112;

    public static int resource7f050002 = 2131034114;

    public static int resource7f050006 = 2131034118;

    public static int resource7f050014 = 2131034132;

    public static int resource7f050007 = 2131034119;

    public static int resource7f050018 = 2131034136;

    public static int resource7f050015 = 2131034133;

    public static int resource7f050016 = 2131034134;

    public static int resource7f05000a = 2131034122;

    public static int resource7f050019 = 2131034137;

    public static int resource7f05001d = 2131034141;

    public static int resource7f05001a = 2131034138;

    public static int resource7f05001b = 2131034139;

    public static int resource7f050001 = 2131034113;

    public static int resource7f050010 = 2131034128;

    public static int resource7f05001f = 2131034143;

    public static int resource7f050004 = 2131034116;

    public static int resource7f050005 = 2131034117;

    public static int resource7f05001e = 2131034142;

    public static int resource7f050013 = 2131034131;

    public static int resource7f05000e = 2131034126;

    public static int resource7f050011 = 2131034129;

    public static int resource7f050009 = 2131034121;

    /**
     * 2131034144 is 0x7f050020, 32 past the base, the largest value in this table.
     */
    public static int resource7f050020 = 2131034144;

    public static int resource7f050012 = 2131034130;

    public static int resource7f05000c = 2131034124;

    public static int resource7f05000b = 2131034123;

    public static int resource7f05000f = 2131034127;

    public static int resource7f05000d = 2131034125;

    public static int resource7f05001c = 2131034140;
}
