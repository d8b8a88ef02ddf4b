/**
 * Resource identifiers.
 */
public final class ResourceTableK {
    /**
     * 2130772095 is 0x7f01007f: 0x7f010000 is 2130771968 and 0x7f adds 127, so the name's last hex
     * digits give the offset from that base.
     */
    public static int resource7f01007f = 2130772095;

    /**
     * These fields are static but not final, so javac does not inline them into callers; each use
     * reads the current value, and an assignment anywhere changes what every later read through
     * this class sees.
     */
    public static int resource7f010009 = 2130771977;

    /**
     * Because the field is not final it is not a constant expression, so it cannot appear as a
     * case label in a switch; compare it with == instead.
     */
    public static int resource7f010003 = 2130771971;

    public static int resource7f010092 = 2130772114;

    public static int resource7f01008b = 2130772107;

    public static int resource7f010020 = 2130772000;

    public static int resource7f010084 = 2130772100;

    public static int resource7f010043 = 2130772035;

    /**
     * 2130772164 is 0x7f0100c4, since 0xc4 is 196 and 2130771968 + 196 = 2130772164.
     */
    public static int resource7f0100c4 = 2130772164;

    public static int resource7f010063 = 2130772067;

    public static int resource7f010058 = 2130772056;

    /**
     * 0xd7 is 215, so 2130771968 + 215 gives 2130772183.
     */
    public static int resource7f0100d7 = 2130772183;

    public static int resource7f010094 = 2130772116;

    public static int resource7f010076 = 2130772086;

    public static int resource7f01002a = 2130772010;

    public static int resource7f010017 = 2130771991;

    public static int resource7f01009d = 2130772125;

    public static int resource7f0100b2 = 2130772146;

    public static int resource7f01006d = 2130772077;

    public static int resource7f010034 = 2130772020;

    public static int resource7f0100b1 = 2130772145;

    public static int resource7f010082 = 2130772098;

    public static int resource7f01000d = 2130771981;

    public static int resource7f010012 = 2130771986;

    public static int resource7f0100dd = 2130772189;

    public static int resource7f0100df = 2130772191;

    public static int resource7f0100a3 = 2130772131;

    /**
     * 2130772195 is 0x7f0100e3, 227 past the base, the largest value in this table.
     */
    public static int resource7f0100e3 = 2130772195;

    public static int resource7f01006c = 2130772076;

    public static int resource7f01004d = 2130772045;

    public static int resource7f0100a2 = 2130772130;

    public static int resource7f0100b3 = 2130772147;

    public static int resource7f010018 = 2130771992;

    public static int resource7f01000f = 2130771983;

    public static int resource7f010072 = 2130772082;

    public static int resource7f010046 = 2130772038;

    public static int resource7f010075 = 2130772085;

    public static int resource7f01001a = 2130771994;

    public static int resource7f010050 = 2130772048;

    public static int resource7f0100c6 = 2130772166;

    public static int resource7f010069 = 2130772073;

    public static int resource7f010064 = 2130772068;

    public static int resource7f01005a = 2130772058;

    public static int resource7f010096 = 2130772118;

    public static int resource7f0100b6 = 2130772150;

    public static int resource7f010014 = 2130771988;

    public static int resource7f0100d0 = 2130772176;

    public static int resource7f01007e = 2130772094;

    public static int resource7f010074 = 2130772084;

    public static int resource7f010019 = 2130771993;

    public static int resource7f01001d = 2130771997;

    public static int resource7f010078 = 2130772088;

    public static int resource7f010039 = 2130772025;

    public static int resource7f010016 = 2130771990;

    public static int resource7f010030 = 2130772016;

    /**
     * 2130772017 is 0x7f010031, 49 past the base, declared right after resource7f010030
     * (2130772016), one of the spots where source order and value order agree.
     */
    public static int resource7f010031 = 2130772017;

    public static int resource7f010051 = 2130772049;

    public static int resource7f010002 = 2130771970;

    public static int resource7f01005f = 2130772063;

    public static int resource7f01003e = 2130772030;

    public static int resource7f010068 = 2130772072;

    public static int resource7f0100ab = 2130772139;

    public static int resource7f010015 = 2130771989;

    public static int resource7f01008c = 2130772108;

    public static int resource7f0100b7 = 2130772151;

    public static int resource7f01002c = 2130772012;

    public static int resource7f01004f = 2130772047;

    public static int resource7f0100a4 = 2130772132;

    public static int resource7f01002e = 2130772014;

    public static int resource7f010005 = 2130771973;

    public static int resource7f0100ba = 2130772154;

    public static int resource7f010056 = 2130772054;

    public static int resource7f010008 = 2130771976;

    public static int resource7f010091 = 2130772113;

    public static int resource7f01001c = 2130771996;

    public static int resource7f010080 = 2130772096;

    public static int resource7f0100a0 = 2130772128;

    public static int resource7f010040 = 2130772032;

    public static int resource7f01003c = 2130772028;

    public static int resource7f010021 = 2130772001;

    public static int resource7f010038 = 2130772024;

    public static int resource7f010022 = 2130772002;

    public static int resource7f01009e = 2130772126;

    public static int resource7f010088 = 2130772104;

    /**
     * resource7f010000 holds the base 2130771968, the smallest value here; every other field is
     * this plus its offset, as resource7f010001 further down is 2130771969.
     */
    public static int resource7f010000 = 2130771968;

    public static int resource7f0100c5 = 2130772165;

    public static int resource7f010059 = 2130772057;

    public static int resource7f01004c = 2130772044;

    public static int resource7f0100bf = 2130772159;

    public static int resource7f010011 = 2130771985;

    public static int resource7f010042 = 2130772034;

    public static int resource7f010055 = 2130772053;

    public static int resource7f0100e0 = 2130772192;

    public static int resource7f010048 = 2130772040;

    public static int resource7f01009b = 2130772123;

    public static int resource7f01006f = 2130772079;

    public static int resource7f01003d = 2130772029;

    /**
     * The upper 16 bits of every value here are 0x7f01, i.e. 32513, so value >> 16 gives 32513 for
     * each field; only the low 16 bits tell them apart.
     */
    public static int resource7f010071 = 2130772081;

    public static int resource7f010026 = 2130772006;

    public static int resource7f010033 = 2130772019;

    public static int resource7f010004 = 2130771972;

    public static int resource7f01009c = 2130772124;

    /**
     * 0xae is 174, so this value is 2130771968 + 174 = 2130772142.
     */
    public static int resource7f0100ae = 2130772142;

    public static int resource7f010010 = 2130771984;

    public static int resource7f01008d = 2130772109;

    public static int resource7f010053 = 2130772051;

    public static int resource7f01006a = 2130772074;

    public static int resource7f01007b = 2130772091;

    public static int resource7f0100c8 = 2130772168;

    public static int resource7f0100c0 = 2130772160;

    public static int resource7f01002d = 2130772013;

    public static int resource7f01002f = 2130772015;

    public static int resource7f010087 = 2130772103;

    public static int resource7f0100a5 = 2130772133;

    public static int resource7f01006e = 2130772078;

    public static int resource7f0100d6 = 2130772182;

    public static int resource7f0100c1 = 2130772161;

    public static int resource7f0100a8 = 2130772136;

    public static int resource7f01008f = 2130772111;

    public static int resource7f01007d = 2130772093;

    public static int resource7f010013 = 2130771987;

    public static int resource7f0100dc = 2130772188;

    public static int resource7f0100cd = 2130772173;

    public static int resource7f010090 = 2130772112;

    public static int resource7f0100a7 = 2130772135;

    public static int resource7f010027 = 2130772007;

    public static int resource7f010095 = 2130772117;

    /**
     * 2130772194 is 0x7f0100e2, one below the largest value, resource7f0100e3.
     */
    public static int resource7f0100e2 = 2130772194;

    public static int resource7f0100ce = 2130772174;

    public static int resource7f0100cb = 2130772171;

    public static int resource7f01005b = 2130772059;

    public static int resource7f0100d1 = 2130772177;

    public static int resource7f010045 = 2130772037;

    public static int resource7f0100bb = 2130772155;

    public static int resource7f010041 = 2130772033;

    public static int resource7f01003f = 2130772031;

    public static int resource7f0100e1 = 2130772193;

    public static int resource7f01000e = 2130771982;

    public static int resource7f010044 = 2130772036;

    public static int resource7f010036 = 2130772022;

    public static int resource7f0100c3 = 2130772163;

    /**
     * 2130772187 minus the base 2130771968 is 219, which is 0xdb, the name's last two digits.
     */
    public static int resource7f0100db = 2130772187;

    public static int resource7f01003b = 2130772027;

    public static int resource7f01004a = 2130772042;

    public static int resource7f01009a = 2130772122;

    /**
     * 2130772097 is 0x7f010081; 0x81 is 129, read as 8 * 16 + 1.
     */
    public static int resource7f010081 = 2130772097;

    public static int resource7f0100de = 2130772190;

    public static int resource7f010083 = 2130772099;

    public static int resource7f0100bd = 2130772157;

    public static int resource7f010032 = 2130772018;

    public static int resource7f010057 = 2130772055;

    public static int resource7f010097 = 2130772119;

    public static int resource7f01001b = 2130771995;

    public static int resource7f0100c9 = 2130772169;

    public static int resource7f01004b = 2130772043;

    public static int resource7f01000a = 2130771978;

    public static int resource7f010086 = 2130772102;

    /**
     * A caller that copies one of these values into its own final field keeps the copied value
     * even if this field is later assigned, because the copy is taken when that caller's code
     * runs.
     */
    public static int resource7f010028 = 2130772008;

    public static int resource7f010061 = 2130772065;

    public static int resource7f010070 = 2130772080;

    public static int resource7f010007 = 2130771975;

    public static int resource7f0100c2 = 2130772162;

    public static int resource7f01008e = 2130772110;

    public static int resource7f0100af = 2130772143;

    public static int resource7f01005e = 2130772062;

    public static int resource7f0100d2 = 2130772178;

    public static int resource7f0100d8 = 2130772184;

    public static int resource7f010065 = 2130772069;

    public static int resource7f010085 = 2130772101;

    /**
     * 2130772105 & 0xFFFF is 137, and 137 in hex is 0x89, matching the name's last digits.
     */
    public static int resource7f010089 = 2130772105;

    public static int resource7f010093 = 2130772115;

    public static int resource7f010098 = 2130772120;

    public static int resource7f0100cc = 2130772172;

    public static int resource7f010073 = 2130772083;

    public static int resource7f0100d3 = 2130772179;

    public static int resource7f0100bc = 2130772156;

    public static int resource7f010047 = 2130772039;

    /**
     * Declaration order does not follow value; static fields initialise in textual order, but no
     * initializer here reads another field, so the order has no effect on any value.
     */
    public static int resource7f010077 = 2130772087;

    public static int resource7f0100ac = 2130772140;

    public static int resource7f0100aa = 2130772138;

    public static int resource7f010099 = 2130772121;

    public static int resource7f0100be = 2130772158;

    public static int resource7f010054 = 2130772052;

    public static int resource7f01005d = 2130772061;

    public static int resource7f010035 = 2130772021;

    public static int resource7f0100c7 = 2130772167;

    public static int resource7f010067 = 2130772071;

    /**
     * 2130772186 and the next field's 2130772185 are consecutive values, declared next to each
     * other but in descending order.
     */
    public static int resource7f0100da = 2130772186;

    public static int resource7f0100d9 = 2130772185;

    public static int resource7f01000c = 2130771980;

    public static int resource7f01008a = 2130772106;

    public static int resource7f0100a6 = 2130772134;

    public static int resource7f01001e = 2130771998;

    public static int resource7f01002b = 2130772011;

    public static int resource7f0100b5 = 2130772149;

    public static int resource7f0100b0 = 2130772144;

    public static int resource7f01007c = 2130772092;

    public static int resource7f010023 = 2130772003;

    public static int resource7f010052 = 2130772050;

    /**
     * Reading any field here from another class first triggers initialisation of ResourceTableK if
     * it has not yet run, which assigns every value listed in this class.
     */
    public static int resource7f01003a = 2130772026;

    public static int resource7f01004e = 2130772046;

    public static int resource7f0100d4 = 2130772180;

    public static int resource7f010025 = 2130772005;

    public static int resource7f01009f = 2130772127;

    public static int resource7f01006b = 2130772075;

    public static int resource7f010049 = 2130772041;

    public static int resource7f010006 = 2130771974;

    public static int resource7f01007a = 2130772090;

    public static int resource7f0100b8 = 2130772152;

    /**
     * 2130771969, one past the base, is the second-smallest value in this table.
     */
    public static int resource7f010001 = 2130771969;

    public static int resource7f010060 = 2130772064;

    public static int resource7f01000b = 2130771979;

    public static int resource7f0100ca = 2130772170;

    /**
     * ResourceIdTableOne holds 2130772137, 169 past the base, i.e. 0x7f0100a9; no resource7f0100a9
     * field is declared, so this name takes that offset.
     */
    public static int ResourceIdTableOne = 2130772137;

    /**
     * ResourceIdTableTwo holds 2130772009, 41 past the base, i.e. 0x7f010029, the offset that no
     * resource7f010029 field uses.
     */
    public static int ResourceIdTableTwo = 2130772009;

    public static int resource7f010079 = 2130772089;

    public static int resource7f0100cf = 2130772175;

    /**
     * Values here end at 2130772195, below ResourceTableB's smallest, 2130837504, so no value in
     * this table repeats one in B.
     */
    public static int resource7f010066 = 2130772070;

    public static int resource7f0100a1 = 2130772129;

    public static int resource7f0100ad = 2130772141;

    public static int resource7f0100b4 = 2130772148;

    public static int resource7f0100b9 = 2130772153;

    /**
     * With 0x7f as the top byte the sign bit is clear, so every value here is a positive int below
     * 2147483647, and subtracting the base from any of them cannot overflow.
     */
    public static int resource7f010037 = 2130772023;

    public static int resource7f010062 = 2130772066;

    public static int resource7f01005c = 2130772060;

    public static int resource7f010024 = 2130772004;

    /**
     * 2130771999 is 0x7f01001f, 31 past the base; 0x1f is 1 * 16 + 15.
     */
    public static int resource7f01001f = 2130771999;

    /**
     * Counting ResourceIdTableOne and ResourceIdTableTwo, the 228 fields hold 228 distinct values
     * that fill offsets 0 to 227 with no gaps or repeats.
     */
    public static int resource7f0100d5 = 2130772181;
}
