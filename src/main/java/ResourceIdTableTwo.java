// Table of Android resource identifiers.
public final class ResourceIdTableTwo {

    /**
     * The 82 fields below hold 82 distinct values that fill the whole run 2131296256 through
     * 2131296337, so no two names share an identifier and the run has no gap. Field numbering does
     * not follow value order: resourceTwo001 holds 2131296326, the 71st value counting up from the
     * lowest. These fields are static but not final, so they are not compile-time constants. They
     * cannot serve as switch case labels, readers always get the current value, and one assignment
     * anywhere changes it for every reader.
     */
    public static int resourceTwo001 = 2131296326;
    public static int resourceTwo002 = 2131296258;
    public static int resourceTwo003 = 2131296299;
    public static int resourceTwo004 = 2131296275;
    public static int resourceTwo005 = 2131296303;
    public static int resourceTwo006 = 2131296263;
    public static int resourceTwo007 = 2131296309;
    public static int resourceTwo008 = 2131296308;
    public static int resourceTwo009 = 2131296266;
    public static int resourceTwo010 = 2131296323;
    public static int resourceTwo011 = 2131296333;
    public static int resourceTwo012 = 2131296328;
    public static int resourceTwo013 = 2131296318;
    public static int resourceTwo014 = 2131296300;
    public static int resourceTwo015 = 2131296283;
    public static int resourceTwo016 = 2131296298;
    public static int resourceTwo017 = 2131296286;
    public static int resourceTwo018 = 2131296276;
    public static int resourceTwo019 = 2131296261;
    public static int resourceTwo020 = 2131296265;
    public static int resourceTwo021 = 2131296329;
    public static int resourceTwo022 = 2131296315;
    public static int resourceTwo023 = 2131296335;
    public static int resourceTwo024 = 2131296270;
    public static int resourceTwo025 = 2131296282;
    /**
     * resourceTwo026 holds the lowest value in the table, 2131296256. The next two are
     * resourceTwo044 at 2131296257 and resourceTwo002 at 2131296258.
     */
    public static int resourceTwo026 = 2131296256;
    public static int resourceTwo027 = 2131296301;
    /**
     * resourceTwo028 holds the highest value, 2131296337. That is 81 above the lowest and still
     * below Integer.MAX_VALUE (2147483647), so every value here is a positive int.
     */
    public static int resourceTwo028 = 2131296337;
    public static int resourceTwo029 = 2131296327;
    public static int resourceTwo030 = 2131296331;
    public static int resourceTwo031 = 2131296314;
    public static int resourceTwo032 = 2131296302;
    public static int resourceTwo033 = 2131296311;
    public static int resourceTwo034 = 2131296332;
    public static int resourceTwo035 = 2131296312;
    public static int resourceTwo036 = 2131296272;
    public static int resourceTwo037 = 2131296316;
    public static int resourceTwo038 = 2131296293;
    public static int resourceTwo039 = 2131296334;
    public static int resourceTwo040 = 2131296279;
    public static int resourceTwo041 = 2131296306;
    public static int resourceTwo042 = 2131296295;
    public static int resourceTwo043 = 2131296264;
    public static int resourceTwo044 = 2131296257;
    public static int resourceTwo045 = 2131296296;
    public static int resourceTwo046 = 2131296280;
    public static int resourceTwo047 = 2131296269;
    public static int resourceTwo048 = 2131296289;
    public static int resourceTwo049 = 2131296294;
    public static int resourceTwo050 = 2131296287;
    public static int resourceTwo051 = 2131296322;
    public static int resourceTwo052 = 2131296304;
    public static int resourceTwo053 = 2131296273;
    public static int resourceTwo054 = 2131296320;
    public static int resourceTwo055 = 2131296259;
    public static int resourceTwo056 = 2131296317;
    public static int resourceTwo057 = 2131296313;
    public static int resourceTwo058 = 2131296321;
    public static int resourceTwo059 = 2131296285;
    public static int resourceTwo060 = 2131296274;
    public static int resourceTwo061 = 2131296324;
    public static int resourceTwo062 = 2131296325;
    public static int resourceTwo063 = 2131296305;
    /**
     * resourceTwo064 holds 2131296336, one below the maximum held by resourceTwo028.
     */
    public static int resourceTwo064 = 2131296336;
    public static int resourceTwo065 = 2131296310;
    public static int resourceTwo066 = 2131296271;
    public static int resourceTwo067 = 2131296319;
    public static int resourceTwo068 = 2131296284;
    public static int resourceTwo069 = 2131296330;
    public static int resourceTwo070 = 2131296288;
    public static int resourceTwo071 = 2131296290;
    public static int resourceTwo072 = 2131296291;
    public static int resourceTwo073 = 2131296262;
    public static int resourceTwo074 = 2131296281;
    public static int resourceTwo075 = 2131296297;
    public static int resourceTwo076 = 2131296278;
    public static int resourceTwo077 = 2131296268;
    public static int resourceTwo078 = 2131296267;
    public static int resourceTwo079 = 2131296277;
    public static int resourceTwo080 = 2131296307;
    public static int resourceTwo081 = 2131296292;
    /**
     * resourceTwo082 holds 2131296260, the fifth-lowest value, so the last field in source order
     * is not the last in value order. A new entry keeps all values distinct only if its value lies
     * outside 2131296256 to 2131296337.
     */
    public static int resourceTwo082 = 2131296260;

}
