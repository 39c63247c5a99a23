/**
 * Shared field code strings.
 */
public final class FieldCodes {
    public static String code001="i2C_001";
    public static String code002="i2C_002";
    public static String code003="i2C_003";
    public static String code004="i2C_004";
    public static String code005="i2C_005";
    public static String code007="i2C_007";
    public static String code008="i2C_008";
    public static String code009="i2C_009";
    public static String code010="i2C_010";
    public static String code011="i2C_011";
    public static String code012="i2C_012";
    public static String code013="i2C_013";
    public static String code014="i2C_014";
    public static String code015="i2C_015";
    public static String code016="i2C_016";
    public static String code017="i2C_017";
    public static String code018="i2C_018";
}
