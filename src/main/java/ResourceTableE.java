/**
 * Resource identifiers.
 */
public final class ResourceTableE {
    /**
     * 2131427328 is 0x7f0b0000; the other three fields add 3, 2 and 1.
     */
    public static int resource7f090000 = 2131427328;

    public static int resource7f090003 = 2131427331;

    public static int resource7f090002 = 2131427330;

    public static int resource7f090001 = 2131427329;
}
