/*
 * Holds the UI labels as static fields, a log that prints to standard output, per-key settings
 * kept in an RMS record store, and conversions between Date and int seconds. Each setting record
 * holds the key and then the value, both written with writeUTF; readSetting and writeSetting both
 * scan every record and act on the first whose key matches, so writeSetting keeps a single record
 * per key by overwriting in place. The date helpers share the UTC convention: encodeDate and
 * decodeDate truncate to whole seconds, toDate cuts to the UTC midnight, and the formatters read
 * fields from a UTC calendar.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The labels of the current language (set by i2Construction's constructor),
 * the log, the settings kept one record a key in a record store, and the
 * date and time conversions: dates are seconds since the epoch in UTC.
 */
public final class Strings {
    /**
     * These labels are plain public statics and stay null until something assigns them, so reading
     * one earlier yields null, and string concatenation turns it into "null".
     */
    public static String appTitle;
    public static String startingText;
    public static String okLabel;
    public static String exitLabel;
    public static String configLabel;
    public static String orgCodeLabel;
    public static String yesLabel;
    public static String noLabel;
    public static String cancelLabel;
    public static String errorTitle;
    public static String warningTitle;
    public static String continueQuestion;
    public static String successTitle;
    public static String passwordLabel;
    public static String dateLabel;
    public static String editLabel;
    public static String deleteLabel;
    public static String selectLabel;
    public static String employeesLabel;
    public static String equipmentsLabel;
    public static String connectingText;
    public static String sendingText;
    public static String savingText;
    public static String groupLabel;
    public static String productionLabel;
    public static String confirmExitQuestion;
    public static String serverUrlLabel;
    public static String configPasswordLabel;
    public static String projectLabel;
    public static String taskLabel;
    public static String startTimeLabel;
    public static String endTimeLabel;
    public static String workTimeLabel;
    public static String expensesLabel;
    public static String usernameLabel;
    public static String projectCodeLabel;
    public static String taskCodeLabel;
    public static String workLabel;
    public static String vacationsLabel;
    public static String justifiedAbsenceLabel;
    public static String unjustifiedAbsenceLabel;
    public static String sickAbsenceLabel;
    public static String insuranceAbsenceLabel;
    public static String employeeCodeLabel;
    public static String employeeListLabel;
    public static String unknownLabel;
    public static String recordsLabel;
    public static String employeeLabel;
    public static String removeFromGroupLabel;
    public static String addByCodeLabel;
    public static String addByListLabel;
    public static String recordGroupWorkLabel;
    public static String closeSheetLabel;
    public static String updatingEmployeesText;
    public static String updatingProjectsText;
    public static String updatingTasksText;
    public static String projectListLabel;
    public static String taskListLabel;
    public static String updatingSettingsText;
    public static String updatingEquipmentText;
    public static String updatingActivitiesText;
    public static String updatingProductionText;
    public static String equipmentListLabel;
    public static String counterLabel;
    public static String hoursLabel;
    public static String quantityLabel;
    public static String equipmentLabel;
    public static String productionTypeLabel;
    public static String equipmentCodeLabel;
    public static String recordHoursLabel;
    public static String recordActivityLabel;
    public static String recordQuantityLabel;
    public static String recordUnitLabel;
    public static String presenceLabel;
    public static String makerLabel;
    public static String plateLabel;
    public static String fuelLabel;
    public static String newRecordLabel;
    public static String newRecordTitle;
    public static String filledQuantityLabel;
    public static String producedQuantityLabel;
    public static String documentLabel;
    public static String kmLabel;
    public static String hLabel;
    public static String pLabel;
    public static String qLabel;
    public static String noMeterLabel;
    public static String modelLabel;
    public static String serialLabel;
    public static String activitiesListLabel;
    public static String activitiesLabel;
    public static String activityLabel;
    public static String calcTimeLabel;
    public static String addLabel;
    public static String lunchStartLabel;
    public static String lunchEndLabel;
    public static String notRecordedLabel;
    public static String sheetClosedLabel;
    public static String listsUpdatedText;
    public static String noRecordsToSendText;
    public static String alreadySentText;
    public static String wrongPasswordText;
    public static String employeeCodeMissingText;
    public static String invalidWorkTimeText;
    public static String startAfterEndText;
    public static String employeesNotRecordedText;
    public static String unknownEmployeeText;
    public static String employeeInGroupText;
    public static String communicationErrorText;
    public static String accessDeniedText;
    public static String configPasswordLengthText;
    public static String lunchEndAfterWorkEndText;
    public static String emptyProjectCodeText;
    public static String emptyTaskCodeText;
    public static String unknownProjectText;
    public static String unknownTaskText;
    public static String cannotChangeText;
    public static String workStartAfterLunchStartText;
    public static String lunchStartAfterLunchEndText;
    public static String mustSelectExpensesText;
    public static String equipmentInGroupText;
    public static String unknownEquipmentText;
    public static String equipmentsNotRecordedText;
    public static String insertRecordsLabel;
    public static String viewRecordsLabel;
    public static String sendRecordsLabel;
    public static String updateListsLabel;
    public static String supervisorLabel;
    public static String exitMenuLabel;

    public static void log(String message) {
        System.out.println(message);
    }

    /** Returns the value stored under key, or "" when there is none. */
    public static String readSetting(String storeName, String key) {
        // Starting at "" means an absent key, an empty store or a swallowed exception all return
        // the same "".
        String value = "";
        try {
            // Passing true creates the store when it does not exist, so the first read on a fresh
            // device finds no records and returns "".
            RecordStore recordStore = RecordStore.openRecordStore(storeName, true);
            // No filter, no comparator and no live tracking: every record is visited once, in the
            // order the implementation picks, so with duplicate keys the first one visited wins.
            RecordEnumeration rEnum = recordStore.enumerateRecords(null, null, false);
            while (rEnum.hasNextElement()) {
                // Reads the key and then the value, the two writeUTF fields in the order
                // writeSetting writes them.
                DataInputStream dais = new DataInputStream(new ByteArrayInputStream(rEnum.nextRecord()));
                if (dais.readUTF().equals(key)) {
                    value = dais.readUTF();
                    break;
                }
            }
            rEnum.destroy();
            recordStore.closeRecordStore();
        } catch (RecordStoreException rse) {
            // Errors are printed and swallowed, so the caller only ever sees a value or "".
            rse.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        return value;
    } //readSetting

    /** Stores value under key, over the value it had. */
    public static void writeSetting(String storeName, String key, String value) {
        try {
            // The record bytes are built before the store is opened; each writeUTF adds a 2-byte
            // length and then the encoded text, so key "Lang" with value "en" makes 2+4+2+2 = 10
            // bytes.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream daos = new DataOutputStream(baos);
            daos.writeUTF(key);
            daos.writeUTF(value);
            byte[] data = baos.toByteArray();
            RecordStore recordStore = RecordStore.openRecordStore(storeName, true);
            RecordEnumeration rEnum = recordStore.enumerateRecords(null, null, false);
            // -1 marks "not found" because RMS record ids start at 1.
            int found = -1;
            // The scan stops at the first record whose key matches, as readSetting does, so both
            // methods see the same record.
            while (found < 0 && rEnum.hasNextElement()) {
                int id = rEnum.nextRecordId();
                // Only the leading key is decoded; the old value is never read.
                DataInputStream dais = new DataInputStream(new ByteArrayInputStream(recordStore.getRecord(id)));
                if (dais.readUTF().equals(key)) {
                    found = id;
                }
            }
            rEnum.destroy();
            // Adding only when no record matched, and otherwise overwriting that record with
            // setRecord, leaves one record per key.
            if (found < 0) {
                recordStore.addRecord(data, 0, data.length);
            } else {
                recordStore.setRecord(found, data, 0, data.length);
            }
            recordStore.closeRecordStore();
        } catch (RecordStoreException rse) {
            // Failures are printed and ignored, so a failed write leaves the earlier value, or
            // none, in place.
            rse.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    } //writeSetting

    /**
     * Integer division truncates toward zero, so 1500 ms gives 1 and -1500 ms gives -1; a result
     * beyond Integer.MAX_VALUE seconds wraps when cast to int.
     */
    public static int toSeconds(long millis) {
        return (int) (millis / 1000);
    }

    public static int encodeDate(Date date) {
        // The sub-second part is lost, so decodeDate(encodeDate(d)) can differ from d by up to 999
        // ms.
        return toSeconds(date.getTime());
    }

    public static Date decodeDate(int seconds) {
        // Multiplying by 1000L does the arithmetic in long, so large second counts do not
        // overflow; 28800 becomes 28,800,000 ms, which is 08:00 UTC on the epoch day.
        return new Date(seconds * 1000L);
    }

    /** The day of millis, at 00:00 UTC. */
    public static Date toDate(long millis) {
        // For non-negative millis, removing the remainder modulo 86,400,000 rounds down to
        // midnight UTC: 90,000,000 has remainder 3,600,000 and gives 86,400,000, the start of the
        // second day.
        return new Date(millis - millis % 86400000L);
    }

    /** dd/MM/yyyy */
    public static String formatDate(Date date) {
        // A UTC calendar makes the fields agree with toDate's UTC days whatever the device's time
        // zone; new Date(0) formats as "01/01/1970".
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        cal.setTime(date);
        // Calendar.MONTH counts from 0, hence the +1; the year is printed without padding.
        return twoDigits(cal.get(Calendar.DAY_OF_MONTH)) + "/" + twoDigits(cal.get(Calendar.MONTH) + 1)
                + "/" + cal.get(Calendar.YEAR);
    }

    /** HH:mm */
    public static String formatTime(Date date) {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        cal.setTime(date);
        // With UTC fields, 30,600,000 ms formats as "08:30".
        return twoDigits(cal.get(Calendar.HOUR_OF_DAY)) + ":" + twoDigits(cal.get(Calendar.MINUTE));
    }

    private static String twoDigits(int value) {
        // Only 0 to 9 get a leading zero, so 7 gives "07" and 12 stays "12".
        return (value < 10 ? "0" : "") + value;
    }
} //Strings
