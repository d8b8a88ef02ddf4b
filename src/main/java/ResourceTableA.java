/**
 * Resource identifiers.
 */
public final class ResourceTableA {
    /**
     * 2131099714 is 0x7f060042 in hex: 0x7f060000 is 2131099648 and 0x42 adds 66, so for this
     * field the name's hex digits give its value.
     */
    public static int resource7f060042 = 2131099714;

    /**
     * These fields are static but not final, so javac does not inline them into callers; each use
     * reads the current value, and any assignment changes what all later reads through this class
     * see.
     */
    public static int resource7f060020 = 2131099680;

    /**
     * Because the fields are not final they are not constant expressions, so none of them can
     * serve as a case label in a switch; compare them with == in if statements instead.
     */
    public static int resource7f060052 = 2131099730;

    public static int resource7f06002b = 2131099691;

    public static int resource7f060024 = 2131099684;

    public static int resource7f060053 = 2131099731;

    public static int resource7f06000b = 2131099659;

    public static int resource7f060027 = 2131099687;

    public static int resource7f06001b = 2131099675;

    public static int resource7f06000d = 2131099661;

    public static int resource7f060038 = 2131099704;

    public static int resource7f06000e = 2131099662;

    public static int resource7f06000f = 2131099663;

    public static int resource7f060055 = 2131099733;

    public static int resource7f060050 = 2131099728;

    public static int resource7f060036 = 2131099702;

    /**
     * 2131099650 is 2 past 2131099648, i.e. 0x7f060002; the low four hex digits of each value here
     * are its offset from that base.
     */
    public static int resource7f060002 = 2131099650;

    public static int resource7f060047 = 2131099719;

    public static int resource7f060008 = 2131099656;

    public static int resource7f06003a = 2131099706;

    public static int resource7f06001c = 2131099676;

    public static int resource7f06004d = 2131099725;

    public static int resource7f060031 = 2131099697;

    public static int resource7f060059 = 2131099737;

    public static int resource7f06001d = 2131099677;

    public static int resource7f060049 = 2131099721;

    public static int resource7f060005 = 2131099653;

    public static int resource7f060033 = 2131099699;

    public static int resource7f06003b = 2131099707;

    public static int resource7f060045 = 2131099717;

    public static int resource7f060019 = 2131099673;

    public static int resource7f060001 = 2131099649;

    public static int resource7f060056 = 2131099734;

    public static int resource7f060004 = 2131099652;

    public static int resource7f060026 = 2131099686;

    public static int resource7f060057 = 2131099735;

    public static int resource7f060035 = 2131099701;

    public static int resource7f06004e = 2131099726;

    public static int resource7f060022 = 2131099682;

    public static int resource7f060058 = 2131099736;

    public static int resource7f060017 = 2131099671;

    public static int resource7f06004c = 2131099724;

    /**
     * 2131099745 is 0x7f060061, 97 past the base, the largest value in this table; the 98 fields
     * fill offsets 0 to 97 once each.
     */
    public static int resource7f060061 = 2131099745;

    public static int resource7f060054 = 2131099732;

    public static int resource7f060016 = 2131099670;

    public static int resource7f06001a = 2131099674;

    public static int resource7f060013 = 2131099667;

    /**
     * Source order is not numeric order; static fields are initialised in textual order, but no
     * initializer here reads another field, so reordering changes no value.
     */
    public static int resource7f06002f = 2131099695;

    public static int resource7f06003d = 2131099709;

    public static int resource7f060029 = 2131099689;

    public static int resource7f060006 = 2131099654;

    public static int resource7f060039 = 2131099705;

    public static int resource7f060007 = 2131099655;

    public static int resource7f06004f = 2131099727;

    public static int resource7f06004b = 2131099723;

    public static int resource7f06005e = 2131099742;

    public static int resource7f06000c = 2131099660;

    public static int resource7f06005b = 2131099739;

    public static int resource7f06005d = 2131099741;

    public static int resource7f060060 = 2131099744;

    public static int resource7f06002a = 2131099690;

    public static int resource7f060021 = 2131099681;

    public static int resource7f06002c = 2131099692;

    public static int resource7f06000a = 2131099658;

    public static int resource7f06002e = 2131099694;

    public static int resource7f060014 = 2131099668;

    public static int resource7f060025 = 2131099685;

    public static int resource7f060048 = 2131099720;

    public static int resource7f060041 = 2131099713;

    public static int resource7f06001f = 2131099679;

    public static int resource7f060051 = 2131099729;

    public static int resource7f060043 = 2131099715;

    public static int resource7f060009 = 2131099657;

    public static int resource7f060044 = 2131099716;

    public static int resource7f06002d = 2131099693;

    public static int resource7f060023 = 2131099683;

    public static int resource7f06004a = 2131099722;

    public static int resource7f060015 = 2131099669;

    /**
     * Reading any of these fields from another class first runs the initialisation of
     * ResourceTableA if it has not yet run, which assigns all the values listed here.
     */
    public static int resource7f060010 = 2131099664;

    public static int resource7f060037 = 2131099703;

    public static int resource7f06005f = 2131099743;

    public static int resource7f060003 = 2131099651;

    public static int resource7f060040 = 2131099712;

    /**
     * ResourceIdTableOne holds 2131099648, 0x7f060000, the base itself; no resource7f060000 field
     * is declared, so this name occupies offset zero.
     */
    public static int ResourceIdTableOne = 2131099648;

    /**
     * ResourceIdTableTwo holds 2131099672, 24 past the base, i.e. 0x7f060018, an offset that no
     * resource7f060018 field uses.
     */
    public static int ResourceIdTableTwo = 2131099672;

    public static int resource7f06003f = 2131099711;

    public static int resource7f06003e = 2131099710;

    public static int resource7f060030 = 2131099696;

    public static int resource7f060046 = 2131099718;

    public static int resource7f06005c = 2131099740;

    public static int resource7f06001e = 2131099678;

    public static int resource7f060011 = 2131099665;

    public static int resource7f060032 = 2131099698;

    public static int resource7f060028 = 2131099688;

    public static int resource7f060012 = 2131099666;

    public static int resource7f060034 = 2131099700;

    public static int resource7f06003c = 2131099708;

    /**
     * With 0x7f as the top byte the sign bit is clear, so every value here is a positive int below
     * Integer.MAX_VALUE, 2147483647.
     */
    public static int resource7f06005a = 2131099738;
}
