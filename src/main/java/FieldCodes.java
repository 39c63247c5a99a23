/**
 * Names of the record stores.
 */
public final class FieldCodes {
    /**
     * Each value names one RMS record store and is passed as recordStoreName to RecordStoreHelper.
     * RMS store names are case-sensitive and limited to 32 characters. The fields are static but
     * not final, so reassigning one changes which store every later reader of it opens.
     */
    public static String projects="i2C_001";
    public static String tasks="i2C_002";
    public static String employees="i2C_003";
    public static String pendingEmployees="i2C_004";
    public static String sheetEmployees="i2C_005";
    public static String groupEmployees="i2C_007";
    public static String sentSheets="i2C_008";
    public static String sheetEquipments="i2C_009";
    public static String pendingEquipments="i2C_010";
    public static String groupEquipments="i2C_011";
    public static String sheetFuel="i2C_012";
    public static String pendingFuel="i2C_013";
    public static String equipments="i2C_014";
    public static String activities="i2C_015";
    public static String productionTypes="i2C_016";
    public static String pendingProduction="i2C_017";
    public static String sheetProduction="i2C_018";
}
