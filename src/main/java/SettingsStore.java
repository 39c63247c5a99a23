/*
 * Keeps every application setting in static fields backed by the "Settings" store, which it
 * reaches through Strings.readSetting and Strings.writeSetting with three-digit string keys. The
 * fields hold null, 0 or false until load runs. load reads each key, and where the stored text is
 * empty it writes a default back and caches that default. Each setter writes the new value to
 * storage first and then updates its field, so after a successful write the field and the stored
 * value agree. Booleans are stored as "1" or "0", numbers as decimal text, and clock times as ints
 * from Strings.encodeDate.
 */
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public final class SettingsStore {

	/**
	 * The six record descriptions take their defaults from Strings label constants, which are
	 * written to keys 027 to 032 when those keys are empty.
	 */
	private final static String DEFAULT_RECORD1_DESCRIPTION = Strings.workLabel;
	private final static String DEFAULT_RECORD2_DESCRIPTION = Strings.vacationsLabel;
	private final static String DEFAULT_RECORD3_DESCRIPTION = Strings.justifiedAbsenceLabel;
	private final static String DEFAULT_RECORD4_DESCRIPTION = Strings.unjustifiedAbsenceLabel;
	private final static String DEFAULT_RECORD5_DESCRIPTION = Strings.sickAbsenceLabel;
	private final static String DEFAULT_RECORD6_DESCRIPTION = Strings.insuranceAbsenceLabel;

	// Propriedades
	private static String organizationCode;
	private static String organizationPassword;

	private static String supervisorUser;
	private static String supervisorPassword;
	private static String projectCode;
	private static String taskCode;
	private static Date sheetDate;
	private static String serverUrl;
	private static String configPassword;
	/**
	 * Last-id counters stored under keys 016, 017, 008, 020, 035, 036 and 037, in field order;
	 * they start at 0 on a fresh store.
	 */
	private static int projectsLastId;
	private static int tasksLastId;
	private static int employeesLastId;
	private static int settingsLastId;
	private static int equipmentLastId;
	private static int activitiesLastId;
	private static int productionTypesLastId;
	/**
	 * Flags from keys 011, 034, 018 and 033; the first three default to true.
	 */
	private static boolean recordExpenses;
	private static boolean expensesMandatory;
	private static boolean recordLunchTime;
	private static boolean allowFreeWorkTime;

	/**
	 * Minutes, key 019.
	 */
	private static int lunchDurationMinutes;
	/**
	 * Clock times held as ints from Strings.encodeDate, under keys 012 to 015; the getters decode
	 * them back to Date, while the setters take the encoded int.
	 */
	private static int startHour;
	private static int endHour;
	private static int lunchStart;
	private static int lunchEnd;

	/**
	 * Expense descriptions, keys 021 to 026, have no default: load caches whatever readSetting
	 * returns and writes nothing back.
	 */
	private static String expense1Description;
	private static String expense2Description;
	private static String expense3Description;
	private static String expense4Description;
	private static String expense5Description;
	private static String expense6Description;

	/**
	 * Record descriptions, keys 027 to 032, fall back to the DEFAULT_RECORD constants.
	 */
	private static String record1Description;
	private static String record2Description;
	private static String record3Description;
	private static String record4Description;
	private static String record5Description;
	private static String record6Description;

	/**
	 * Key 038, default true.
	 */
	private static boolean recordActivities;

	// Aplica as configuracoes
	public static void load() {

		// Each block below follows one pattern: read the key, treat empty text as unset, and
		// either adopt the stored text or write and cache a default. For the string settings 001
		// to 006 and 009 the default written back is the empty string, so an unset key and a blank
		// value look the same on the next load.
		String organizationCodeLoad = Strings.readSetting("Settings",
				"001");

		// Example: a fresh store yields "", so "" is written under 001 and organizationCode
		// becomes ""; a stored "ORG1" is adopted as it is.
		if (organizationCodeLoad.length() == 0) {
			Strings.writeSetting("Settings", "001", "");
			organizationCode = "";
		} else {
			organizationCode = organizationCodeLoad;
		}

		String organizationPasswordLoad = Strings.readSetting("Settings", "002");

		if (organizationPasswordLoad.length() == 0) {
			Strings.writeSetting("Settings", "002", "");
			organizationPassword = "";
		} else {
			organizationPassword = organizationPasswordLoad;
		}

		String supervisorUserLoad = Strings.readSetting("Settings", "003");

		if (supervisorUserLoad.length() == 0) {
			Strings.writeSetting("Settings", "003", "");
			supervisorUser = "";
		} else {
			supervisorUser = supervisorUserLoad;
		}

		String supervisorPasswordLoad = Strings.readSetting("Settings", "004");

		if (supervisorPasswordLoad.length() == 0) {
			Strings.writeSetting("Settings", "004", "");
			supervisorPassword = "";
		} else {
			supervisorPassword = supervisorPasswordLoad;
		}

		String projectCodeLoad = Strings.readSetting("Settings", "005");

		if (projectCodeLoad.length() == 0) {
			Strings.writeSetting("Settings", "005", "");
			projectCode = "";
		} else {
			projectCode = projectCodeLoad;
		}

		String taskCodeLoad = Strings.readSetting("Settings", "006");

		if (taskCodeLoad.length() == 0) {
			Strings.writeSetting("Settings", "006", "");
			taskCode = "";
		} else {
			taskCode = taskCodeLoad;
		}

		// Sheet date, key 007, is stored as the Date's millisecond count in decimal.
		String sheetDateLoad = Strings.readSetting("Settings", "007");

		if (sheetDateLoad.length() == 0) {

			// When the key is unset, the current time is taken in a UTC calendar and passed as
			// millis to Strings.toDate; the Date it returns is both persisted and cached.
			Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

			Date now = new Date(System.currentTimeMillis());
			calendar.setTime(now);

			long millis = calendar.getTime().getTime();

			Date date = Strings.toDate(millis);
			Strings.writeSetting("Settings", "007", String.valueOf(date.getTime()));
			sheetDate = date;
		} else {
			// Long.parseLong throws NumberFormatException on non-numeric text, and that exception
			// escapes load; the same holds for every Integer.parseInt below.
			sheetDate = new Date(Long.parseLong(sheetDateLoad));
		}

		String serverUrlLoad = Strings.readSetting("Settings", "009");

		if (serverUrlLoad.length() == 0) {
			Strings.writeSetting("Settings", "009", "");
			serverUrl = "";
		} else {
			serverUrl = serverUrlLoad;
		}

		String configPasswordLoad = Strings.readSetting("Settings", "010");

		// Unlike the other string settings, the config password gets a fixed non-empty default
		// when unset.
		if (configPasswordLoad.length() == 0) {
			// Written back at once, so the next run reads the same value this run caches.
			Strings.writeSetting("Settings", "010", "1234");
			configPassword = "1234";
		} else {
			configPassword = configPasswordLoad;
		}

		// Key 008 belongs to the employees counter even though it is read after 009 and 010; the
		// read order has no effect, since each key is read separately.
		String employeesLastIdLoad = Strings.readSetting("Settings", "008");

		if (employeesLastIdLoad.length() == 0) {
			// Long.toString(0) and Integer.toString(0) both yield "0", so this matches the format
			// setEmployeesLastId writes.
			Strings.writeSetting("Settings", "008", Long.toString(0));
			employeesLastId = 0;
		} else {
			// The text is parsed as an int although it was first written with Long.toString; text
			// beyond int range makes parseInt throw.
			employeesLastId = Integer.parseInt(employeesLastIdLoad);
		}

		String projectsLastIdLoad = Strings.readSetting("Settings", "016");

		if (projectsLastIdLoad.length() == 0) {
			Strings.writeSetting("Settings", "016", Long.toString(0));
			projectsLastId = 0;
		} else {
			projectsLastId = Integer.parseInt(projectsLastIdLoad);
		}

		String tasksLastIdLoad = Strings.readSetting("Settings", "017");

		if (tasksLastIdLoad.length() == 0) {
			Strings.writeSetting("Settings", "017", Long.toString(0));
			tasksLastId = 0;
		} else {
			tasksLastId = Integer.parseInt(tasksLastIdLoad);
		}

		String settingsLastIdLoad = Strings.readSetting("Settings", "020");

		if (settingsLastIdLoad.length() == 0) {
			Strings.writeSetting("Settings", "020", Long.toString(0));
			settingsLastId = 0;
		} else {
			settingsLastId = Integer.parseInt(settingsLastIdLoad);
		}

		String equipmentLastIdLoad = Strings.readSetting("Settings", "035");

		if (equipmentLastIdLoad.length() == 0) {
			Strings.writeSetting("Settings", "035", Long.toString(0));
			equipmentLastId = 0;
		} else {
			equipmentLastId = Integer.parseInt(equipmentLastIdLoad);
		}

		String activitiesLastIdLoad = Strings.readSetting("Settings", "036");

		if (activitiesLastIdLoad.length() == 0) {
			Strings.writeSetting("Settings", "036", Long.toString(0));
			activitiesLastId = 0;
		} else {
			activitiesLastId = Integer.parseInt(activitiesLastIdLoad);
		}

		String productionTypesLastIdLoad = Strings.readSetting("Settings", "037");

		if (productionTypesLastIdLoad.length() == 0) {
			Strings.writeSetting("Settings", "037", Long.toString(0));
			productionTypesLastId = 0;
		} else {
			productionTypesLastId = Integer.parseInt(productionTypesLastIdLoad);
		}

		String recordExpensesLoad = Strings.readSetting("Settings", "011");

		if (recordExpensesLoad.length() == 0) {
			// A fresh store gets "1", so expense recording starts enabled.
			Strings.writeSetting("Settings", "011", Integer.toString(1));

			recordExpenses = true;
		} else {

			// Any stored integer other than 0 counts as true, so "2" enables it and only "0"
			// disables it.
			if (Integer.parseInt(recordExpensesLoad) == 0) {
				recordExpenses = false;
			} else {
				recordExpenses = true;
			}
		}

		// --- expensesMandatory

		String expensesMandatoryLoad = Strings.readSetting("Settings", "034");

		// Key 034 defaults to "1" like the flag above.
		if (expensesMandatoryLoad.length() == 0) {
			Strings.writeSetting("Settings", "034", Integer.toString(1));

			expensesMandatory = true;
		} else {

			// Same decoding: "0" disables, any other integer enables.
			if (Integer.parseInt(expensesMandatoryLoad) == 0) {
				expensesMandatory = false;
			} else {
				expensesMandatory = true;
			}
		}

		// --- recordActivities

		String recordActivitiesLoad = Strings.readSetting("Settings", "038");

		if (recordActivitiesLoad.length() == 0) {
			Strings.writeSetting("Settings", "038", Integer.toString(1));

			recordActivities = true;
		} else {

			// Same 0 / non-zero decoding for key 038.
			if (Integer.parseInt(recordActivitiesLoad) == 0) {
				recordActivities = false;
			} else {
				recordActivities = true;
			}
		}

		// Key 018 for recordLunchTime, also defaulting to "1".
		String recordLunchTimeLoad = Strings.readSetting("Settings", "018");

		if (recordLunchTimeLoad.length() == 0) {
			Strings.writeSetting("Settings", "018", Integer.toString(1));

			recordLunchTime = true;
		} else {

			if (Integer.parseInt(recordLunchTimeLoad) == 0) {
				recordLunchTime = false;
			} else {
				recordLunchTime = true;
			}
		}

		// Default start time: the date part is pinned to 1 January 1970 in UTC, the hour to 8 and
		// the minute to 0, then the result is encoded to an int.
		String startHourLoad = Strings.readSetting("Settings", "012");

		if (startHourLoad.length() == 0) {

			// Each default builds its own UTC calendar, so fields set in one block do not carry
			// into the next.
			Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			calendar.set(Calendar.YEAR, 1970);
			calendar.set(Calendar.MONTH, 0);
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			calendar.set(Calendar.HOUR_OF_DAY, 8);
			calendar.set(Calendar.MINUTE, 0);

			Date date = calendar.getTime();

			// The encoded int, not the Date, is what gets persisted and cached; getStartTime
			// decodes it on each call.
			int time = Strings.encodeDate(date);

			Strings.writeSetting("Settings", "012", Integer.toString(time));

			startHour = time;

		} else {
			startHour = Integer.parseInt(startHourLoad);
		}

		String endHourLoad = Strings.readSetting("Settings", "013");

		// Default end time: the same construction with hour 17.
		if (endHourLoad.length() == 0) {

			Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			calendar.set(Calendar.YEAR, 1970);
			calendar.set(Calendar.MONTH, 0);
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			calendar.set(Calendar.HOUR_OF_DAY, 17);
			calendar.set(Calendar.MINUTE, 0);

			Date date = calendar.getTime();

			int time = Strings.encodeDate(date);

			// Persisted as the decimal text of the encoded int, which the else branch reads back
			// with Integer.parseInt.
			Strings.writeSetting("Settings", "013", Integer.toString(time));

			endHour = time;

		} else {
			endHour = Integer.parseInt(endHourLoad);
		}

		String lunchStartLoad = Strings.readSetting("Settings", "014");

		// Default lunch start: hour 13.
		if (lunchStartLoad.length() == 0) {

			Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			calendar.set(Calendar.YEAR, 1970);
			calendar.set(Calendar.MONTH, 0);
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			calendar.set(Calendar.HOUR_OF_DAY, 13);
			calendar.set(Calendar.MINUTE, 0);

			Date date = calendar.getTime();

			int time = Strings.encodeDate(date);

			Strings.writeSetting("Settings", "014", Integer.toString(time));

			lunchStart = time;

		} else {
			lunchStart = Integer.parseInt(lunchStartLoad);
		}

		String lunchEndLoad = Strings.readSetting("Settings", "015");

		// Default lunch end: hour 14, one hour after the default lunch start, equal to the
		// 60-minute default duration below.
		if (lunchEndLoad.length() == 0) {

			Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			calendar.set(Calendar.YEAR, 1970);
			calendar.set(Calendar.MONTH, 0);
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			calendar.set(Calendar.HOUR_OF_DAY, 14);
			calendar.set(Calendar.MINUTE, 0);

			Date date = calendar.getTime();

			int time = Strings.encodeDate(date);

			Strings.writeSetting("Settings", "015", Integer.toString(time));

			lunchEnd = time;

		} else {
			lunchEnd = Integer.parseInt(lunchEndLoad);
		}

		// Lunch duration is kept separately in minutes and is not derived from lunchStart and
		// lunchEnd.
		String lunchDurationMinutesLoad = Strings.readSetting("Settings", "019");

		if (lunchDurationMinutesLoad.length() == 0) {
			Strings.writeSetting("Settings", "019", Integer.toString(60));
			lunchDurationMinutes = 60;
		} else {
			lunchDurationMinutes = Integer.parseInt(lunchDurationMinutesLoad);
		}

		// These six reads have no empty check, so a blank key stays blank and nothing is written.
		String expense1DescriptionLoad = Strings.readSetting("Settings", "021");
		expense1Description = expense1DescriptionLoad;

		String expense2DescriptionLoad = Strings.readSetting("Settings", "022");
		expense2Description = expense2DescriptionLoad;

		String expense3DescriptionLoad = Strings.readSetting("Settings", "023");
		expense3Description = expense3DescriptionLoad;

		String expense4DescriptionLoad = Strings.readSetting("Settings", "024");
		expense4Description = expense4DescriptionLoad;

		String expense5DescriptionLoad = Strings.readSetting("Settings", "025");
		expense5Description = expense5DescriptionLoad;

		String expense6DescriptionLoad = Strings.readSetting("Settings", "026");
		expense6Description = expense6DescriptionLoad;

		// Blank here means unset: clearing a description with setRecord1Description("") lasts only
		// until the next load, which restores the default.
		String record1DescriptionLoad = Strings.readSetting("Settings", "027");

		if (record1DescriptionLoad.length() == 0) {
			// Example: with key 027 empty, DEFAULT_RECORD1_DESCRIPTION, taken from
			// Strings.workLabel, is written and cached.
			Strings.writeSetting("Settings", "027", DEFAULT_RECORD1_DESCRIPTION);
			record1Description = DEFAULT_RECORD1_DESCRIPTION;
		} else {
			record1Description = record1DescriptionLoad;
		}

		String record2DescriptionLoad = Strings.readSetting("Settings", "028");

		if (record2DescriptionLoad.length() == 0) {
			Strings.writeSetting("Settings", "028", DEFAULT_RECORD2_DESCRIPTION);
			record2Description = DEFAULT_RECORD2_DESCRIPTION;
		} else {
			record2Description = record2DescriptionLoad;
		}

		String record3DescriptionLoad = Strings.readSetting("Settings", "029");

		if (record3DescriptionLoad.length() == 0) {
			Strings.writeSetting("Settings", "029", DEFAULT_RECORD3_DESCRIPTION);
			record3Description = DEFAULT_RECORD3_DESCRIPTION;
		} else {
			record3Description = record3DescriptionLoad;
		}

		String record4DescriptionLoad = Strings.readSetting("Settings", "030");

		if (record4DescriptionLoad.length() == 0) {
			Strings.writeSetting("Settings", "030", DEFAULT_RECORD4_DESCRIPTION);
			record4Description = DEFAULT_RECORD4_DESCRIPTION;
		} else {
			record4Description = record4DescriptionLoad;
		}

		String record5DescriptionLoad = Strings.readSetting("Settings", "031");

		if (record5DescriptionLoad.length() == 0) {
			Strings.writeSetting("Settings", "031", DEFAULT_RECORD5_DESCRIPTION);
			record5Description = DEFAULT_RECORD5_DESCRIPTION;
		} else {
			record5Description = record5DescriptionLoad;
		}

		String record6DescriptionLoad = Strings.readSetting("Settings", "032");

		if (record6DescriptionLoad.length() == 0) {
			Strings.writeSetting("Settings", "032", DEFAULT_RECORD6_DESCRIPTION);
			record6Description = DEFAULT_RECORD6_DESCRIPTION;
		} else {
			record6Description = record6DescriptionLoad;
		}

		String allowFreeWorkTimeLoad = Strings.readSetting("Settings", "033");

		if (allowFreeWorkTimeLoad.length() == 0) {
			// Unlike the other flags, free work time defaults to "0", meaning disabled.
			Strings.writeSetting("Settings", "033", Integer.toString(0));

			allowFreeWorkTime = false;
		} else {

			// Stored "1" enables it, as does any other non-zero value.
			if (Integer.parseInt(allowFreeWorkTimeLoad) == 0) {
				allowFreeWorkTime = false;
			} else {
				allowFreeWorkTime = true;
			}
		}

	}

	/**
	 * Returns the cached field; null until load has run.
	 */
	public static String getSupervisorUser() {
		return supervisorUser;
	}

	/**
	 * Persists under key 001 before updating the cache; if writeSetting throws, the field keeps
	 * its old value.
	 */
	public static void setOrganizationCode(String organizationCode) {
		Strings.writeSetting("Settings", "001", organizationCode);
		SettingsStore.organizationCode = organizationCode;
	}

	/**
	 * Getters return only cached state and never re-read storage, so a key changed by other code
	 * shows up here only after the next load.
	 */
	public static String getOrganizationPassword() {
		return organizationPassword;
	}

	public static void setOrganizationPassword(String organizationPassword) {
		Strings.writeSetting("Settings", "002", organizationPassword);
		SettingsStore.organizationPassword = organizationPassword;
	}

	public static String getConfigPassword() {
		return configPassword;
	}

	/**
	 * Key 010; no format or length rule is applied to the new password.
	 */
	public static void setConfigPassword(String configPassword) {
		Strings.writeSetting("Settings", "010", configPassword);
		SettingsStore.configPassword = configPassword;
	}

	public static int getEmployeesLastId() {
		return employeesLastId;
	}

	/**
	 * Stores the counter as decimal text under key 008; the value is taken as given, with no check
	 * that it grows.
	 */
	public static void setEmployeesLastId(int employeesLastId) {
		Strings.writeSetting("Settings", "008", Integer.toString(employeesLastId));
		SettingsStore.employeesLastId = employeesLastId;
	}

	public static String getProjectCode() {
		return projectCode;
	}

	public static void setProjectCode(String projectCode) {
		Strings.writeSetting("Settings", "005", projectCode);
		SettingsStore.projectCode = projectCode;
	}

	public static int getProjectsLastId() {
		return projectsLastId;
	}

	/**
	 * Key 016; the same write-then-cache order as the other setters.
	 */
	public static void setProjectsLastId(int projectsLastId) {
		Strings.writeSetting("Settings", "016", Integer.toString(projectsLastId));
		SettingsStore.projectsLastId = projectsLastId;
	}

	public static Date getSheetDate() {
		return sheetDate;
	}

	/**
	 * sheetDate must be non-null, since its getTime supplies the stored millisecond text before
	 * anything is cached.
	 */
	public static void setSheetDate(Date sheetDate) {
		Strings.writeSetting("Settings", "007", String.valueOf(sheetDate.getTime()));
		SettingsStore.sheetDate = sheetDate;
	}

	public static String getServerUrl() {
		return serverUrl;
	}

	/**
	 * Key 009; the URL text is stored as given, without validation.
	 */
	public static void setServerUrl(String serverUrl) {
		Strings.writeSetting("Settings", "009", serverUrl);
		SettingsStore.serverUrl = serverUrl;
	}

	public static String getTaskCode() {
		return taskCode;
	}

	public static void setTaskCode(String taskCode) {
		Strings.writeSetting("Settings", "006", taskCode);
		SettingsStore.taskCode = taskCode;
	}

	public static int getEquipmentLastId() {
		return equipmentLastId;
	}

	/**
	 * Key 035; stored as decimal text to match the Integer.parseInt read in load.
	 */
	public static void setEquipmentLastId(int equipmentLastId) {
		Strings.writeSetting("Settings", "035", Integer.toString(equipmentLastId));
		SettingsStore.equipmentLastId = equipmentLastId;
	}

	public static int getActivitiesLastId() {
		return activitiesLastId;
	}

	public static void setActivitiesLastId(int activitiesLastId) {
		Strings.writeSetting("Settings", "036", Integer.toString(activitiesLastId));
		SettingsStore.activitiesLastId = activitiesLastId;
	}

	public static int getProductionTypesLastId() {
		return productionTypesLastId;
	}

	public static void setProductionTypesLastId(int productionTypesLastId) {
		Strings.writeSetting("Settings", "037", Integer.toString(productionTypesLastId));
		SettingsStore.productionTypesLastId = productionTypesLastId;
	}

	public static int getTasksLastId() {
		return tasksLastId;
	}

	public static void setTasksLastId(int tasksLastId) {
		Strings.writeSetting("Settings", "017", Integer.toString(tasksLastId));
		SettingsStore.tasksLastId = tasksLastId;
	}

	/**
	 * Decodes the cached int through Strings.decodeDate on each call instead of caching a Date.
	 */
	public static Date getEndTime() {
		return Strings.decodeDate(endHour);
	}

	/**
	 * Takes the encoded int from Strings.encodeDate, not a Date or a raw hour: passing 17 stores
	 * the text "17" itself.
	 */
	public static void setEndHour(int endHour) {
		Strings.writeSetting("Settings", "013", Integer.toString(endHour));
		SettingsStore.endHour = endHour;
	}

	public static Date getLunchEnd() {
		return Strings.decodeDate(lunchEnd);
	}

	/**
	 * The same encoded-int contract as setEndHour, under key 015.
	 */
	public static void setLunchEnd(int lunchEnd) {
		Strings.writeSetting("Settings", "015", Integer.toString(lunchEnd));
		SettingsStore.lunchEnd = lunchEnd;
	}

	public static Date getLunchStart() {
		return Strings.decodeDate(lunchStart);
	}

	/**
	 * The same encoded-int contract, under key 014.
	 */
	public static void setLunchStart(int lunchStart) {
		Strings.writeSetting("Settings", "014", Integer.toString(lunchStart));
		SettingsStore.lunchStart = lunchStart;
	}

	public static Date getStartTime() {
		return Strings.decodeDate(startHour);
	}

	/**
	 * The same encoded-int contract, under key 012.
	 */
	public static void setStartHour(int startHour) {
		Strings.writeSetting("Settings", "012", Integer.toString(startHour));
		SettingsStore.startHour = startHour;
	}

	public static boolean isRecordLunchTime() {
		return recordLunchTime;
	}

	/**
	 * Persists true as "1" and false as "0", the form load decodes.
	 */
	public static void setRecordLunchTime(boolean recordLunchTime) {
		Strings.writeSetting("Settings", "018", Integer.toString(recordLunchTime ? 1 : 0));
		SettingsStore.recordLunchTime = recordLunchTime;
	}

	public static boolean isRecordExpenses() {
		return recordExpenses;
	}

	public static boolean isRecordActivities() {
		return recordActivities;
	}

	public static boolean isExpensesMandatory() {
		return expensesMandatory;
	}

	/**
	 * Key 034; true is stored as "1".
	 */
	public static void setExpensesMandatory(boolean expensesMandatory) {
		Strings.writeSetting("Settings", "034", Integer.toString(expensesMandatory ? 1 : 0));
		SettingsStore.expensesMandatory = expensesMandatory;
	}

	/**
	 * Key 011; writes "1" or "0".
	 */
	public static void setRecordExpenses(boolean recordExpenses) {
		Strings.writeSetting("Settings", "011", Integer.toString(recordExpenses ? 1 : 0));
		SettingsStore.recordExpenses = recordExpenses;
	}

	/**
	 * Key 038.
	 */
	public static void setRecordActivities(boolean recordActivities) {
		Strings.writeSetting("Settings", "038", Integer.toString(recordActivities ? 1 : 0));
		SettingsStore.recordActivities = recordActivities;
	}

	public static String getOrganizationCode() {
		return organizationCode;
	}

	public static void setSupervisorUser(String supervisorUser) {
		Strings.writeSetting("Settings", "003", supervisorUser);
		SettingsStore.supervisorUser = supervisorUser;
	}

	public static String getSupervisorPassword() {
		return supervisorPassword;
	}

	public static void setSupervisorPassword(String supervisorPassword) {
		Strings.writeSetting("Settings", "004", supervisorPassword);
		SettingsStore.supervisorPassword = supervisorPassword;
	}

	/**
	 * Null until load has run; after that, whatever text key 021 held, possibly empty.
	 */
	public static String getExpense1Description() {
		return expense1Description;
	}

	/**
	 * An empty description is stored and kept, because load applies no default to keys 021 to 026.
	 */
	public static void setExpense1Description(String expense1Description) {
		Strings.writeSetting("Settings", "021", expense1Description);
		SettingsStore.expense1Description = expense1Description;
	}

	public static String getExpense2Description() {
		return expense2Description;
	}

	public static void setExpense2Description(String expense2Description) {
		Strings.writeSetting("Settings", "022", expense2Description);
		SettingsStore.expense2Description = expense2Description;
	}

	public static String getExpense3Description() {
		return expense3Description;
	}

	public static void setExpense3Description(String expense3Description) {
		Strings.writeSetting("Settings", "023", expense3Description);
		SettingsStore.expense3Description = expense3Description;
	}

	public static String getExpense4Description() {
		return expense4Description;
	}

	public static void setExpense4Description(String expense4Description) {
		Strings.writeSetting("Settings", "024", expense4Description);
		SettingsStore.expense4Description = expense4Description;
	}

	public static String getExpense5Description() {
		return expense5Description;
	}

	public static void setExpense5Description(String expense5Description) {
		Strings.writeSetting("Settings", "025", expense5Description);
		SettingsStore.expense5Description = expense5Description;
	}

	public static String getExpense6Description() {
		return expense6Description;
	}

	public static void setExpense6Description(String expense6Description) {
		Strings.writeSetting("Settings", "026", expense6Description);
		SettingsStore.expense6Description = expense6Description;
	}

	public static String getRecord1Description() {
		return record1Description;
	}

	/**
	 * Key 027; an empty value reverts to the default on the next load.
	 */
	public static void setRecord1Description(String record1Description) {
		Strings.writeSetting("Settings", "027", record1Description);
		SettingsStore.record1Description = record1Description;
	}

	public static String getRecord2Description() {
		return record2Description;
	}

	/**
	 * Key 028; an empty value reverts to the default on the next load.
	 */
	public static void setRecord2Description(String record2Description) {
		Strings.writeSetting("Settings", "028", record2Description);
		SettingsStore.record2Description = record2Description;
	}

	public static String getRecord3Description() {
		return record3Description;
	}

	public static void setRecord3Description(String record3Description) {
		Strings.writeSetting("Settings", "029", record3Description);
		SettingsStore.record3Description = record3Description;
	}

	public static String getRecord4Description() {
		return record4Description;
	}

	public static void setRecord4Description(String record4Description) {
		Strings.writeSetting("Settings", "030", record4Description);
		SettingsStore.record4Description = record4Description;
	}

	public static String getRecord5Description() {
		return record5Description;
	}

	public static void setRecord5Description(String record5Description) {
		Strings.writeSetting("Settings", "031", record5Description);
		SettingsStore.record5Description = record5Description;
	}

	public static String getRecord6Description() {
		return record6Description;
	}

	public static void setRecord6Description(String record6Description) {
		Strings.writeSetting("Settings", "032", record6Description);
		SettingsStore.record6Description = record6Description;
	}

	public static boolean isAllowFreeWorkTime() {
		return allowFreeWorkTime;
	}

	/**
	 * Key 033, persisted as "1" or "0".
	 */
	public static void setAllowFreeWorkTime(boolean allowFreeWorkTime) {
		Strings.writeSetting("Settings", "033", Integer.toString(allowFreeWorkTime ? 1 : 0));
		SettingsStore.allowFreeWorkTime = allowFreeWorkTime;
	}

	/**
	 * Minutes as stored; 60 on a fresh store.
	 */
	public static int getLunchDurationMinutes() {
		return lunchDurationMinutes;
	}

	/**
	 * Key 019; the value is in minutes and is not checked against the lunch window.
	 */
	public static void setLunchDurationMinutes(int lunchDurationMinutes) {
		Strings.writeSetting("Settings", "019", Integer.toString(lunchDurationMinutes));
		SettingsStore.lunchDurationMinutes = lunchDurationMinutes;
	}

	public static int getSettingsLastId() {
		return settingsLastId;
	}

	/**
	 * Key 020; like the other counters it is written as decimal text and read back with
	 * Integer.parseInt.
	 */
	public static void setSettingsLastId(int settingsLastId) {
		Strings.writeSetting("Settings", "020", Integer.toString(settingsLastId));
		SettingsStore.settingsLastId = settingsLastId;
	}
}
