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

    // other names of the same stores
    public static String jobTable=code001, projects=code001;
    public static String personTable=code002, tasks=code002;
    public static String employeeTable=code003, employees=code003;
    public static String CLOSED_ATTENDANCE_STORE=code004, pendingEmployees=code004, attendance=code004;
    public static String ATTENDANCE_STORE=code005, employeeDetails=code005;
    public static String groupEmployees=code007;
    public static String timeEntries=code008, sentSheets=code008;
    public static String ENTRY_STORE=code009;
    public static String CLOSED_ENTRY_STORE=code010, pendingEquipments=code010, activity=code010;
    public static String groupEquipments=code011;
    public static String FUEL_STORE=code012;
    public static String CLOSED_FUEL_STORE=code013, pendingFuel=code013, fuel=code013;
    public static String equipments=code014;
    public static String activityCodes=code015, activityCodeTable=code015;
    public static String ACTIVITY_STORE=code016;
    public static String CLOSED_EXPENSE_STORE=code017, pendingExpenses=code017, expenses=code017;
    public static String EXPENSE_STORE=code018;
}
