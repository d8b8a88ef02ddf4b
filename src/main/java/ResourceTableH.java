/**
 * Resource identifiers.
 */
public final class ResourceTableH {
    /**
     * 2130903073 is 0x7f030021: 0x7f030000 is 2130903040 and 0x21 adds 33.
     */
    public static int resource7f030021 = 2130903073;

    /**
     * Not final, so javac does not inline the value into callers and it cannot be a switch case
     * label; any assignment is seen by every later read.
     */
    public static int resource7f03001b = 2130903067;

    public static int resource7f030015 = 2130903061;

    public static int resource7f03000d = 2130903053;

    public static int resource7f030002 = 2130903042;

    public static int resource7f03002b = 2130903083;

    public static int resource7f03001d = 2130903069;

    public static int resource7f030005 = 2130903045;

    /**
     * Declaration order is not numeric order; no initializer reads another field, so the textual
     * order of static initialisation has no effect on any value.
     */
    public static int resource7f03001c = 2130903068;

    public static int resource7f030017 = 2130903063;

    public static int resource7f030011 = 2130903057;

    public static int resource7f03000e = 2130903054;

    public static int resource7f030023 = 2130903075;

    public static int resource7f03001a = 2130903066;

    public static int resource7f030014 = 2130903060;

    public static int resource7f03002c = 2130903084;

    public static int resource7f030019 = 2130903065;

    public static int resource7f030020 = 2130903072;

    public static int resource7f030004 = 2130903044;

    public static int resource7f030010 = 2130903056;

    public static int resource7f030029 = 2130903081;

    public static int resource7f030006 = 2130903046;

    public static int resource7f030016 = 2130903062;

    public static int resource7f030012 = 2130903058;

    public static int resource7f030013 = 2130903059;

    public static int resource7f030026 = 2130903078;

    public static int resource7f03001e = 2130903070;

    /**
     * 2130903085 is 0x7f03002d, 45 past the base, the largest value here; the 46 fields declared
     * fill the 46 offsets from 0 to 45 once each.
     */
    public static int resource7f03002d = 2130903085;

    public static int resource7f030009 = 2130903049;

    public static int resource7f03002a = 2130903082;

    public static int resource7f030027 = 2130903079;

    public static int resource7f030007 = 2130903047;

    public static int resource7f030018 = 2130903064;

    public static int resource7f030024 = 2130903076;

    public static int resource7f030022 = 2130903074;

    public static int resource7f03000a = 2130903050;

    /**
     * Reading a field here from another class first initialises ResourceTableH if that has not yet
     * happened.
     */
    public static int resource7f03001f = 2130903071;

    public static int resource7f030028 = 2130903080;

    public static int resource7f030025 = 2130903077;

    public static int resource7f030001 = 2130903041;

    public static int resource7f03000b = 2130903051;

    public static int resource7f030008 = 2130903048;

    public static int resource7f03000f = 2130903055;

    /**
     * resource7f030000 holds the base 2130903040; each field's value is this plus the last four
     * hex digits of its name.
     */
    public static int resource7f030000 = 2130903040;

    public static int resource7f03000c = 2130903052;

    public static int resource7f030003 = 2130903043;
}
