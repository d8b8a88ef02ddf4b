/**
 * Resource identifiers.
 */
public final class ResourceTableJ {
    /**
     * 2131361808 is 0x7f0a0010 in hex; its last four digits match the name's 0010, while the four
     * before them are 7f0a where the name has 7f07, so match fields to values by the low four
     * digits.
     */
    public static int resource7f070010 = 2131361808;

    /**
     * These fields are static but not final, so javac does not inline them into callers and none
     * can be a switch case label; each use reads the current value, and any assignment changes it
     * for all later reads.
     */
    public static int resource7f07002d = 2131361837;

    public static int resource7f07003e = 2131361854;

    public static int resource7f070021 = 2131361825;

    public static int resource7f070014 = 2131361812;

    /**
     * 2131361896 is 0x7f0a0068: 0x68 is 104, and 2131361792 + 104 = 2131361896.
     */
    public static int resource7f070068 = 2131361896;

    public static int resource7f070025 = 2131361829;

    public static int resource7f070017 = 2131361815;

    public static int resource7f07004a = 2131361866;

    public static int resource7f07002e = 2131361838;

    public static int resource7f070067 = 2131361895;

    public static int resource7f070060 = 2131361888;

    public static int resource7f07000c = 2131361804;

    public static int resource7f070007 = 2131361799;

    public static int resource7f07000f = 2131361807;

    public static int resource7f07000b = 2131361803;

    public static int resource7f070006 = 2131361798;

    public static int resource7f070012 = 2131361810;

    public static int resource7f07004d = 2131361869;

    public static int resource7f07005d = 2131361885;

    public static int resource7f070063 = 2131361891;

    public static int resource7f07005e = 2131361886;

    public static int resource7f070027 = 2131361831;

    public static int resource7f070069 = 2131361897;

    public static int resource7f070043 = 2131361859;

    public static int resource7f070016 = 2131361814;

    public static int resource7f070038 = 2131361848;

    public static int resource7f07004f = 2131361871;

    public static int resource7f070039 = 2131361849;

    public static int resource7f07000e = 2131361806;

    public static int resource7f070033 = 2131361843;

    public static int resource7f070040 = 2131361856;

    public static int resource7f07003d = 2131361853;

    public static int resource7f07000a = 2131361802;

    /**
     * Declaration order does not follow value; statics initialise in textual order, but no
     * initializer reads another field, so reordering changes nothing.
     */
    public static int resource7f07002a = 2131361834;

    public static int resource7f070057 = 2131361879;

    public static int resource7f070018 = 2131361816;

    public static int resource7f07006b = 2131361899;

    public static int resource7f07002c = 2131361836;

    public static int resource7f070048 = 2131361864;

    public static int resource7f070064 = 2131361892;

    public static int resource7f070020 = 2131361824;

    public static int resource7f070065 = 2131361893;

    public static int resource7f070026 = 2131361830;

    public static int resource7f070023 = 2131361827;

    public static int resource7f07005b = 2131361883;

    public static int resource7f070052 = 2131361874;

    public static int resource7f070061 = 2131361889;

    public static int resource7f070066 = 2131361894;

    /**
     * resource7f070000 holds the lowest value, 2131361792 (0x7f0a0000); each field is that plus
     * its name's last four hex digits, as resource7f070010 adds 0x10 = 16.
     */
    public static int resource7f070000 = 2131361792;

    public static int resource7f070055 = 2131361877;

    public static int resource7f07001d = 2131361821;

    public static int resource7f070003 = 2131361795;

    public static int resource7f070013 = 2131361811;

    public static int resource7f070058 = 2131361880;

    public static int resource7f070004 = 2131361796;

    public static int resource7f070050 = 2131361872;

    public static int resource7f07004e = 2131361870;

    public static int resource7f070062 = 2131361890;

    public static int resource7f070056 = 2131361878;

    public static int resource7f070059 = 2131361881;

    public static int resource7f070044 = 2131361860;

    public static int resource7f07006a = 2131361898;

    public static int resource7f070024 = 2131361828;

    public static int resource7f07002b = 2131361835;

    public static int resource7f070030 = 2131361840;

    public static int resource7f07004b = 2131361867;

    public static int resource7f070037 = 2131361847;

    public static int resource7f07003f = 2131361855;

    public static int resource7f07003b = 2131361851;

    public static int resource7f07003a = 2131361850;

    /**
     * Values here run from 2131361792 to 2131361900, above the largest value in ResourceTableD
     * (2131230724) and below the smallest in ResourceTableE (2131427328), so they overlap neither.
     */
    public static int resource7f070051 = 2131361873;

    public static int resource7f070045 = 2131361861;

    public static int resource7f07003c = 2131361852;

    public static int resource7f070053 = 2131361875;

    public static int resource7f07004c = 2131361868;

    public static int resource7f070049 = 2131361865;

    public static int resource7f07001f = 2131361823;

    public static int resource7f07001e = 2131361822;

    public static int resource7f070047 = 2131361863;

    public static int resource7f070036 = 2131361846;

    public static int resource7f07000d = 2131361805;

    public static int resource7f07001b = 2131361819;

    public static int resource7f070029 = 2131361833;

    public static int resource7f07002f = 2131361839;

    public static int resource7f070054 = 2131361876;

    /**
     * Reading any field here from another class first triggers initialisation of ResourceTableJ if
     * it has not yet run, which assigns all the values listed.
     */
    public static int resource7f07005c = 2131361884;

    public static int resource7f070019 = 2131361817;

    public static int resource7f070042 = 2131361858;

    public static int resource7f070022 = 2131361826;

    public static int resource7f070011 = 2131361809;

    public static int resource7f070002 = 2131361794;

    /**
     * 2131361900 is 108 (0x6c) past the lowest value, the largest in this table; the 109 declared
     * fields fill offsets 0 to 108 once each.
     */
    public static int resource7f07006c = 2131361900;

    public static int resource7f07001c = 2131361820;

    /**
     * ResourceIdTableOne holds 2131361844, 52 past 2131361792, i.e. 0x7f0a0034; no
     * resource7f070034 field is declared, so this name takes offset 0x34.
     */
    public static int ResourceIdTableOne = 2131361844;

    /**
     * ResourceIdTableTwo holds 2131361793, offset 1 (0x7f0a0001), the slot no resource7f070001
     * field uses.
     */
    public static int ResourceIdTableTwo = 2131361793;

    public static int resource7f07005f = 2131361887;

    public static int resource7f07005a = 2131361882;

    public static int resource7f07001a = 2131361818;

    public static int resource7f070032 = 2131361842;

    public static int resource7f070008 = 2131361800;

    public static int resource7f070031 = 2131361841;

    public static int resource7f070009 = 2131361801;

    public static int resource7f070046 = 2131361862;

    public static int resource7f070035 = 2131361845;

    public static int resource7f070028 = 2131361832;

    public static int resource7f070015 = 2131361813;

    public static int resource7f070041 = 2131361857;

    /**
     * With 0x7f as the top byte the sign bit is clear, so every value here is a positive int below
     * Integer.MAX_VALUE, 2147483647.
     */
    public static int resource7f070005 = 2131361797;
}
