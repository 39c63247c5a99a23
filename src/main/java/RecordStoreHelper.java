/*
 * Static helpers that add, update, upsert, load, count and delete records in named RMS record
 * stores, turning raw bytes back into Record objects. Most operations open the store by name,
 * creating it if absent, do their work, and close the store and any enumeration in a finally block
 * through close. Loading reads the leading int of each record as a type code and looks up the
 * class to instantiate in a shared registry, so registerRecordTypes must run before any load.
 * Caught failures are printed and swallowed, so callers get null, an array with empty slots, zero
 * or no change instead of an exception.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordFilter;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class RecordStoreHelper {
    /** This map contains the mapping of the typeCode in a record to the
     * appropriate Class. */
    private static Hashtable typeRegistry = new Hashtable();

    /**
     * Clears and then refills the registry, so calling this again replaces entries rather than
     * adding duplicates. The load methods look up an Integer built from a record's first four
     * bytes, so each constant only matches when it is an Integer equal to the type code its class
     * writes first.
     */
    public static void registerRecordTypes() {
        typeRegistry.clear();
        typeRegistry.put(Employee.RECORD_TYPE, Employee.class);
        typeRegistry.put(AttendanceRecord.TYPE_ID, AttendanceRecord.class);
            typeRegistry.put(JobRecord.TYPE, JobRecord.class);
        typeRegistry.put(PersonRecord.TYPE, PersonRecord.class);
        typeRegistry.put(TimeEntry.RECORD_TYPE, TimeEntry.class);
        typeRegistry.put(Equipment.TYPE_ID, Equipment.class);
        typeRegistry.put(Entry.TYPE_ID, Entry.class);
            typeRegistry.put(FuelRecord.TYPE, FuelRecord.class);
        typeRegistry.put(CodeNameRecord.RECORD_TYPE, CodeNameRecord.class);
        typeRegistry.put(ActivityRecord.TYPE, ActivityRecord.class);
        typeRegistry.put(ExpenseRecord.TYPE, ExpenseRecord.class);
    }

    /**
     * RMS assigns the id of the new record on addRecord. That id is copied onto the record so that
     * later updateRecord or deleteRecord calls can address it. If a store exception occurs, setId
     * is skipped and the record keeps whatever id it had before.
     */
    public static void addRecord(String recordStoreName, Record record) {
        Strings.log("AddRecord table:"+recordStoreName);
        record.buffer.reset();
        byte[] data = record.toBytes();
        RecordStore recordStore = null;
        try {
            recordStore = RecordStore.openRecordStore(recordStoreName, true);
            int recId = recordStore.addRecord(data, 0, data.length);
            record.setId(recId);
            Strings.log("recordStoreId:"+record.getId());
        } catch (RecordStoreFullException rsfe) {
            rsfe.printStackTrace();
        } catch (RecordStoreNotFoundException rsnfe) {
            rsnfe.printStackTrace();
        } catch (RecordStoreException rse) {
            rse.printStackTrace();
        } finally {
            close(recordStore, null);
        }
    } //addRecord

    /**
     * Overwrites the stored record whose RMS id is record.getId(), so the id must come from an
     * earlier add or load. setRecord on an unknown id throws InvalidRecordIDException, a
     * RecordStoreException, which is only printed here.
     */
    public static void updateRecord(String recordStoreName, Record record) {
        RecordStore recordStore = null;
        try {
            recordStore = RecordStore.openRecordStore(recordStoreName, true);
            record.buffer.reset();
            byte[] data = record.toBytes();
            recordStore.setRecord(record.getId(), data, 0, data.length);
        } catch (RecordStoreFullException rsfe) {
            rsfe.printStackTrace();
        } catch (RecordStoreNotFoundException rsnfe) {
            rsnfe.printStackTrace();
        } catch (RecordStoreException rse) {
            rse.printStackTrace();
        } finally {
            close(recordStore, null);
        }
    } //updateRecord

    /**
     * Upsert keyed by parent id. It looks for the first stored record that IdRecordFilter accepts
     * for record.getParentId(). If there is none, the record is appended. Otherwise that record's
     * RMS id is copied onto the given one and overwritten. Example: saving a record with parent id
     * 7 into a store whose record at RMS id 3 is accepted for 7 rewrites id 3 instead of adding a
     * second record.
     */
    public static void saveRecord( String recordStoreName, KeyedRecord record) {
        Record tmpRecord = loadFirstRecord(recordStoreName, new IdRecordFilter(record.getParentId()));
        if (tmpRecord == null){
            addRecord(recordStoreName, record);
        } else{
            record.setId(tmpRecord.getId());
            updateRecord(recordStoreName, record);
        }
    } //saveRecord

    /**
     * Loads every record that IdRecordFilter accepts for parentId, then deletes only the first
     * one. Without a comparator, RMS enumeration order is undefined, so with several matches the
     * deleted one is not predictable.
     */
    public static void deleteFirstRecord( String recordStoreName, int parentId) {
        Record[] tmp = getFilteredRecords(recordStoreName, new IdRecordFilter(parentId));
        if (tmp.length > 0){
            deleteRecord(recordStoreName,tmp[0]);
        }
    } //deleteFirstRecord

    /**
     * Only the record's RMS id is used to delete it; its contents are not consulted.
     */
    public static void deleteRecord(String recordStoreName, Record record) {
        RecordStore recordStore = null;
        try {
            recordStore = RecordStore.openRecordStore(recordStoreName, true);
            recordStore.deleteRecord(record.getId());
        } catch (RecordStoreFullException rsfe) {
            rsfe.printStackTrace();
        } catch (RecordStoreNotFoundException rsnfe) {
            rsnfe.printStackTrace();
        } catch (RecordStoreException rse) {
            rse.printStackTrace();
        } finally {
            close(recordStore, null);
        }
    } //deleteRecord

    /**
     * Deletes every record the filter accepts; a null filter deletes all records. With keepUpdated
     * false, the ids come from the snapshot taken when enumerateRecords ran, so deleting each
     * record while iterating still visits the remaining ids.
     */
    public static void deleteRecords(String recordStoreName, RecordFilter filter) {
        RecordStore recordStore = null;
        RecordEnumeration recordEnum = null;
        try {
            recordStore = RecordStore.openRecordStore(recordStoreName, true);
            recordEnum = recordStore.enumerateRecords(filter, null, false);
            while (recordEnum.hasNextElement()) {
                int id = recordEnum.nextRecordId();
                Strings.log("DeleteRecords. id:"+id);
                recordStore.deleteRecord(id);
            }
        } catch (RecordStoreFullException rsfe) {
            rsfe.printStackTrace();
        } catch (RecordStoreNotFoundException rsnfe) {
            rsnfe.printStackTrace();
        } catch (RecordStoreException rse) {
            rse.printStackTrace();
        } finally {
            close(recordStore, recordEnum);
        }
    } //deleteRecords

    /**
     * Removes the whole store without opening it. RMS throws when the store is still open or does
     * not exist, and both cases are only printed.
     */
    public static void deleteRecordStore(String recordStoreName) {
        try {
            RecordStore.deleteRecordStore(recordStoreName);
        } catch (RecordStoreFullException rsfe) {
            rsfe.printStackTrace();
        } catch (RecordStoreNotFoundException rsnfe) {
            rsnfe.printStackTrace();
        } catch (RecordStoreException rse) {
            rse.printStackTrace();
        }
    } //deleteRecordStore

    /**
     * A null filter makes the enumeration include every record in the store.
     */
    public static Record[] getRecords(String recordStoreName) {
        return getFilteredRecords(recordStoreName, null);
    } //getRecords

    /**
     * Loads every record in the store and returns each one as a KeyedRecord.
     */
    public static KeyedRecord[] getAllObjects(String recordStoreName) {
        return loadObjects(recordStoreName, null);
    } //getAllObjects


    /**
     * The result array is sized from numRecords before the loop, so it has one slot per match. For
     * each matching id, the first int picks the class from the registry, and fromBytes then fills
     * the new instance. Returns null if the store cannot be opened or enumerated. If a record
     * fails partway, the caught exception ends the loop and the later slots stay null.
     */
    public static Record[] getFilteredRecords(String recordStoreName, RecordFilter filter) {
        RecordStore recordStore = null;
        RecordEnumeration rEnum = null;
        Record[] records = null;

        try {
            recordStore = RecordStore.openRecordStore(recordStoreName, true);
            rEnum = recordStore.enumerateRecords(filter, null, false);
            records = new Record[rEnum.numRecords()];
            int i = 0;
            Strings.log("numRecords="+rEnum.numRecords());
            while (rEnum.hasNextElement()) {
                int recordStoreId = rEnum.nextRecordId();
                byte[] data = recordStore.getRecord(recordStoreId);
                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                DataInputStream dais = new DataInputStream(bais);

                // Boxing the code as an Integer lets it serve as a Hashtable key, since equal
                // values give equal keys.
                Integer typeCode = new Integer(dais.readInt());

                Strings.log("record_typecode="+typeCode);
                // Creates the registered class through its no-argument constructor. A class that
                // cannot be instantiated this way raises InstantiationException or
                // IllegalAccessException, both caught below.
                Record record = (Record)((Class)typeRegistry.get(typeCode)).newInstance();
                Strings.log("record="+record);
                // fromBytes receives the whole array together with the RMS id, not the rest of
                // dais. The int read above is used only to choose the class.
                record.fromBytes(recordStoreId, data);
                Strings.log("record1="+record);
                records[i++] = record;
            }
        } catch (RecordStoreFullException rsfe) {
            rsfe.printStackTrace();
        } catch (RecordStoreNotFoundException rsnfe) {
            rsnfe.printStackTrace();
        } catch (RecordStoreException rse) {
            rse.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } catch (InstantiationException ie) {
            ie.printStackTrace();
        } catch (IllegalAccessException iae) {
            iae.printStackTrace();
        } finally {
            close(recordStore, rEnum);
        }
        return records;
    } //getFilteredRecords

    /**
     * Decodes each record the same way as getFilteredRecords, but casts each instance to
     * KeyedRecord, so a registered class that is not a KeyedRecord causes a ClassCastException.
     */
    private static KeyedRecord[] loadObjects(String recordStoreName, RecordFilter filter) {
        RecordStore recordStore = null;
        RecordEnumeration rEnum = null;
        KeyedRecord[] records = null;
        try {
            recordStore = RecordStore.openRecordStore(recordStoreName, true);
            rEnum = recordStore.enumerateRecords(null, null, false);
            records = new KeyedRecord[rEnum.numRecords()];
            int i = 0;
            while (rEnum.hasNextElement()) {
                int recordStoreId = rEnum.nextRecordId();
                byte[] data = recordStore.getRecord(recordStoreId);
                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                DataInputStream dais = new DataInputStream(bais);
                Integer typeCode = new Integer(dais.readInt());
                KeyedRecord record = (KeyedRecord)((Class)typeRegistry.get(typeCode)).newInstance();
                record.fromBytes(recordStoreId, data);
                records[i++] = record;
            }
        } catch (RecordStoreFullException rsfe) {
            rsfe.printStackTrace();
        } catch (RecordStoreNotFoundException rsnfe) {
            rsnfe.printStackTrace();
        } catch (RecordStoreException rse) {
            rse.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } catch (InstantiationException ie) {
            ie.printStackTrace();
        } catch (IllegalAccessException iae) {
            iae.printStackTrace();
        } finally {
            close(recordStore, rEnum);
        }
        return records;
    } //loadObjects

    /**
     * Decodes only the first record the filter yields and returns it from inside the try; the
     * finally block still closes the store and the enumeration before the return completes.
     * Returns null when nothing matches or a caught exception occurs.
     */
    private static Record loadFirstRecord(String recordStoreName, IdRecordFilter filter) {
        RecordStore recordStore = null;
        RecordEnumeration rEnum = null;
        try {
            recordStore = RecordStore.openRecordStore(recordStoreName, true);
            rEnum = recordStore.enumerateRecords(filter, null, false);
            if (rEnum.hasNextElement()) {
                int recordStoreId = rEnum.nextRecordId();
                byte[] data = recordStore.getRecord(recordStoreId);
                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                DataInputStream dais = new DataInputStream(bais);
                Integer typeCode = new Integer(dais.readInt());
                Record record = (Record)((Class)typeRegistry.get(typeCode)).newInstance();
                record.fromBytes(recordStoreId, data);
                return record;
            }
        } catch (RecordStoreFullException rsfe) {
            rsfe.printStackTrace();
        } catch (RecordStoreNotFoundException rsnfe) {
            rsnfe.printStackTrace();
        } catch (RecordStoreException rse) {
            rse.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } catch (InstantiationException ie) {
            ie.printStackTrace();
        } catch (IllegalAccessException iae) {
            iae.printStackTrace();
        } finally {
            close(recordStore, rEnum);
        }
        return null;
    } //loadFirstRecord

    /**
     * A null filter counts every record in the store.
     */
    public static int countRecords(String recordStoreName){
        return countFilteredRecords(recordStoreName, null);
    }

    /**
     * numRecords runs the filter's matches on each record to produce the count. The result stays 0
     * when opening or enumerating fails, because num is only assigned after both succeed.
     */
    public static int countFilteredRecords(String recordStoreName, RecordFilter filter) {
        RecordStore recordStore = null;
        RecordEnumeration rEnum = null;
        int num = 0;

        try {
            recordStore = RecordStore.openRecordStore(recordStoreName, true);
            rEnum = recordStore.enumerateRecords(filter, null, false);
            num = rEnum.numRecords();
        } catch (RecordStoreFullException rsfe) {
            rsfe.printStackTrace();
        } catch (RecordStoreNotFoundException rsnfe) {
            rsnfe.printStackTrace();
        } catch (RecordStoreException rse) {
            rse.printStackTrace();
        } catch (Throwable t) {
            // any other failure leaves the count as it is
        } finally {
            close(recordStore, rEnum);
        }
        return num;
    } //countFilteredRecords

    /**
     * Both arguments may be null. Each successful openRecordStore raises the store's open count,
     * so every open in this class is paired with this call. destroy sits outside the try, so the
     * enumeration is still released when closing the store fails.
     */
    private static void close(RecordStore recordStore, RecordEnumeration rEnum) {
        try {
            if (recordStore != null) {
                recordStore.closeRecordStore();
            }
        } catch (RecordStoreException rse) {
            rse.printStackTrace();
        }
        if (rEnum != null) {
            rEnum.destroy();
        }
    } //close
} //RecordStoreHelper
