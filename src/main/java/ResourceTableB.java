/**
 * Resource identifiers.
 */
public final class ResourceTableB {
    /**
     * 2130837580 is 0x7f02004c: 0x7f020000 is 2130837504 and 0x4c adds 76, matching the hex digits
     * in the name.
     */
    public static int resource7f02004c = 2130837580;

    /**
     * Not final, so not a compile-time constant: javac leaves the field read in callers, a later
     * assignment is seen by them, and the value cannot be used as a switch case label.
     */
    public static int resource7f020011 = 2130837521;

    public static int resource7f02000f = 2130837519;

    public static int resource7f02003a = 2130837562;

    public static int resource7f020014 = 2130837524;

    public static int resource7f020059 = 2130837593;

    public static int resource7f020021 = 2130837537;

    public static int resource7f020002 = 2130837506;

    /**
     * resource7f020000 holds the base, 2130837504, from which the other offsets count;
     * resource7f020001 at the end of the class is 2130837505, one more.
     */
    public static int resource7f020000 = 2130837504;

    public static int resource7f02000a = 2130837514;

    public static int resource7f020044 = 2130837572;

    public static int resource7f02004b = 2130837579;

    public static int resource7f02004a = 2130837578;

    /**
     * Declaration order does not follow value; statics initialise in textual order, but no
     * initializer reads another field, so the order has no effect on any value.
     */
    public static int resource7f020027 = 2130837543;

    public static int resource7f020031 = 2130837553;

    public static int resource7f020028 = 2130837544;

    public static int resource7f02005d = 2130837597;

    public static int resource7f02002b = 2130837547;

    public static int resource7f020045 = 2130837573;

    public static int resource7f02003f = 2130837567;

    public static int resource7f020039 = 2130837561;

    public static int resource7f020036 = 2130837558;

    public static int resource7f02001b = 2130837531;

    public static int resource7f020022 = 2130837538;

    public static int resource7f020047 = 2130837575;

    public static int resource7f020049 = 2130837577;

    public static int resource7f020032 = 2130837554;

    public static int resource7f02001d = 2130837533;

    public static int resource7f020043 = 2130837571;

    public static int resource7f020023 = 2130837539;

    public static int resource7f020048 = 2130837576;

    public static int resource7f02001f = 2130837535;

    /**
     * Reading any field here from another class first triggers initialisation of ResourceTableB if
     * it has not yet run, which assigns every value listed.
     */
    public static int resource7f020042 = 2130837570;

    public static int resource7f020006 = 2130837510;

    public static int resource7f02002a = 2130837546;

    public static int resource7f020053 = 2130837587;

    public static int resource7f020051 = 2130837585;

    public static int resource7f02005b = 2130837595;

    public static int resource7f02003d = 2130837565;

    public static int resource7f02000b = 2130837515;

    public static int resource7f020017 = 2130837527;

    public static int resource7f020007 = 2130837511;

    public static int resource7f02003c = 2130837564;

    public static int resource7f020013 = 2130837523;

    public static int resource7f020004 = 2130837508;

    public static int resource7f02005c = 2130837596;

    public static int resource7f020040 = 2130837568;

    public static int resource7f02004f = 2130837583;

    public static int resource7f02002f = 2130837551;

    public static int resource7f020016 = 2130837526;

    public static int resource7f020018 = 2130837528;

    public static int resource7f020046 = 2130837574;

    public static int resource7f02004d = 2130837581;

    public static int resource7f020010 = 2130837520;

    /**
     * 2130837598 is 0x7f02005e, 94 past the base, the largest value in this table; the 95 fields
     * fill offsets 0 to 94 once each.
     */
    public static int resource7f02005e = 2130837598;

    public static int resource7f020056 = 2130837590;

    public static int resource7f020033 = 2130837555;

    public static int resource7f020054 = 2130837588;

    public static int resource7f020025 = 2130837541;

    public static int resource7f020041 = 2130837569;

    /**
     * 2130837563 is 0x7f02003b, since 0x3b is 59 and 2130837504 + 59 = 2130837563.
     */
    public static int resource7f02003b = 2130837563;

    public static int resource7f020012 = 2130837522;

    public static int resource7f02001a = 2130837530;

    public static int resource7f020008 = 2130837512;

    public static int resource7f020037 = 2130837559;

    public static int resource7f020052 = 2130837586;

    public static int resource7f02000c = 2130837516;

    public static int resource7f020055 = 2130837589;

    public static int resource7f02004e = 2130837582;

    public static int resource7f020038 = 2130837560;

    public static int resource7f020026 = 2130837542;

    public static int resource7f020020 = 2130837536;

    public static int resource7f020019 = 2130837529;

    public static int resource7f02002d = 2130837549;

    public static int resource7f020003 = 2130837507;

    public static int resource7f020030 = 2130837552;

    public static int resource7f020057 = 2130837591;

    public static int resource7f02002c = 2130837548;

    public static int resource7f02000e = 2130837518;

    public static int resource7f02003e = 2130837566;

    /**
     * ResourceIdTableOne holds 2130837545, 41 past the base, i.e. 0x7f020029; no resource7f020029
     * field is declared, so this name fills that offset.
     */
    public static int ResourceIdTableOne = 2130837545;

    /**
     * ResourceIdTableTwo holds 2130837540, 36 past the base, i.e. 0x7f020024, the offset that no
     * resource7f020024 field uses.
     */
    public static int ResourceIdTableTwo = 2130837540;

    public static int resource7f02000d = 2130837517;

    public static int resource7f020050 = 2130837584;

    public static int resource7f02005a = 2130837594;

    public static int resource7f02001e = 2130837534;

    public static int resource7f020058 = 2130837592;

    /**
     * Values here start at 2130837504, above the largest value in ResourceTableK (2130772195) and
     * below the smallest in ResourceTableH (2130903040), so none repeats a value there.
     */
    public static int resource7f020009 = 2130837513;

    public static int resource7f02001c = 2130837532;

    public static int resource7f02002e = 2130837550;

    public static int resource7f020005 = 2130837509;

    public static int resource7f020035 = 2130837557;

    public static int resource7f020015 = 2130837525;

    public static int resource7f020034 = 2130837556;

    /**
     * With 0x7f as the top byte the sign bit stays clear, so each value here is a positive int
     * below 2147483647.
     */
    public static int resource7f020001 = 2130837505;
}
