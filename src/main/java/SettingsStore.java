import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public final class SettingsStore {

	private final static String DEFAULT_REGION = Strings.workLabel;
	private final static String DEFAULT_CURRENCY = Strings.vacationsLabel;
	private final static String DEFAULT_LOCALE = Strings.justifiedAbsenceLabel;
	private final static String DEFAULT_TIME_ZONE = Strings.unjustifiedAbsenceLabel;
	private final static String DEFAULT_DATE_FORMAT = Strings.sickAbsenceLabel;
	private final static String DEFAULT_NUMBER_FORMAT = Strings.insuranceAbsenceLabel;

	// Propriedades
	private static String username;
	private static String host;

	private static String userId;
	private static String deviceId;
	private static String companyCode;
	private static String language;
	private static Date installDate;
	private static String email;
	private static String pin;
	private static int syncCount;
	private static int retryCount;
	private static int maxRetries;
	private static int timeout;
	private static int pageSize;
	private static int pageIndex;
	private static int legacySetting;
	private static boolean notifications;
	private static boolean autoSync;
	private static boolean vibrate;
	private static boolean compact;

	private static int intervalSeconds;
	private static int startHour;
	private static int endHour;
	private static int lunchStart;
	private static int lunchEnd;

	private static String syncUrl;
	private static String uploadUrl;
	private static String downloadUrl;
	private static String supportEmail;
	private static String helpUrl;
	private static String privacyUrl;

	private static String region;
	private static String currency;
	private static String locale;
	private static String timeZone;
	private static String dateFormat;
	private static String numberFormat;

	private static boolean debugMode;

	// Aplica as configuracoes
	public static void load() {

		String usuarioLoad = Strings.readSetting("Settings",
				"001");

		if (usuarioLoad.length() == 0) {
			Strings.writeSetting("Settings", "001", "");
			username = "";
		} else {
			username = usuarioLoad;
		}

		String HostLoad = Strings.readSetting("Settings", "002");

		if (HostLoad.length() == 0) {
			Strings.writeSetting("Settings", "002", "");
			host = "";
		} else {
			host = HostLoad;
		}

		String userIdLoad = Strings.readSetting("Settings", "003");

		if (userIdLoad.length() == 0) {
			Strings.writeSetting("Settings", "003", "");
			userId = "";
		} else {
			userId = userIdLoad;
		}

		String deviceIdLoad = Strings.readSetting("Settings", "004");

		if (deviceIdLoad.length() == 0) {
			Strings.writeSetting("Settings", "004", "");
			deviceId = "";
		} else {
			deviceId = deviceIdLoad;
		}

		String companyCodeLoad = Strings.readSetting("Settings", "005");

		if (companyCodeLoad.length() == 0) {
			Strings.writeSetting("Settings", "005", "");
			companyCode = "";
		} else {
			companyCode = companyCodeLoad;
		}

		String languageLoad = Strings.readSetting("Settings", "006");

		if (languageLoad.length() == 0) {
			Strings.writeSetting("Settings", "006", "");
			language = "";
		} else {
			language = languageLoad;
		}

		String installDateLoad = Strings.readSetting("Settings", "007");

		if (installDateLoad.length() == 0) {

			Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

			Date now = new Date(System.currentTimeMillis());
			calendar.setTime(now);

			long crash = calendar.getTime().getTime();

			Date date = Strings.toDate(crash);
			Strings.writeSetting("Settings", "007", String.valueOf(date.getTime()));
			installDate = date;
		} else {
			installDate = new Date(Long.parseLong(installDateLoad));
		}

		String emailLoad = Strings.readSetting("Settings", "009");

		if (emailLoad.length() == 0) {
			Strings.writeSetting("Settings", "009", "");
			email = "";
		} else {
			email = emailLoad;
		}

		String pinLoad = Strings.readSetting("Settings", "010");

		if (pinLoad.length() == 0) {
			Strings.writeSetting("Settings", "010", "1234");
			pin = "1234";
		} else {
			pin = pinLoad;
		}

		String MaxRentriesLoad = Strings.readSetting("Settings", "008");

		if (MaxRentriesLoad.length() == 0) {
			Strings.writeSetting("Settings", "008", Long.toString(0));
			maxRetries = 0;
		} else {
			maxRetries = Integer.parseInt(MaxRentriesLoad);
		}

		String syncCountLoad = Strings.readSetting("Settings", "016");

		if (syncCountLoad.length() == 0) {
			Strings.writeSetting("Settings", "016", Long.toString(0));
			syncCount = 0;
		} else {
			syncCount = Integer.parseInt(syncCountLoad);
		}

		String retryCountLoad = Strings.readSetting("Settings", "017");

		if (retryCountLoad.length() == 0) {
			Strings.writeSetting("Settings", "017", Long.toString(0));
			retryCount = 0;
		} else {
			retryCount = Integer.parseInt(retryCountLoad);
		}

		String timeoutLoad = Strings.readSetting("Settings", "020");

		if (timeoutLoad.length() == 0) {
			Strings.writeSetting("Settings", "020", Long.toString(0));
			timeout = 0;
		} else {
			timeout = Integer.parseInt(timeoutLoad);
		}

		String pageSizeLoad = Strings.readSetting("Settings", "035");

		if (pageSizeLoad.length() == 0) {
			Strings.writeSetting("Settings", "035", Long.toString(0));
			pageSize = 0;
		} else {
			pageSize = Integer.parseInt(pageSizeLoad);
		}

		String pageIndexLoad = Strings.readSetting("Settings", "036");

		if (pageIndexLoad.length() == 0) {
			Strings.writeSetting("Settings", "036", Long.toString(0));
			pageIndex = 0;
		} else {
			pageIndex = Integer.parseInt(pageIndexLoad);
		}

		String legacySettingLoad = Strings.readSetting("Settings", "037");

		if (legacySettingLoad.length() == 0) {
			Strings.writeSetting("Settings", "037", Long.toString(0));
			legacySetting = 0;
		} else {
			legacySetting = Integer.parseInt(legacySettingLoad);
		}

		String notificationsLoad = Strings.readSetting("Settings", "011");

		if (notificationsLoad.length() == 0) {
			Strings.writeSetting("Settings", "011", Integer.toString(1));

			notifications = true;
		} else {

			if (Integer.parseInt(notificationsLoad) == 0) {
				notifications = false;
			} else {
				notifications = true;
			}
		}

		// --- autoSync

		String autoSyncLoad = Strings.readSetting("Settings", "034");

		if (autoSyncLoad.length() == 0) {
			Strings.writeSetting("Settings", "034", Integer.toString(1));

			autoSync = true;
		} else {

			if (Integer.parseInt(autoSyncLoad) == 0) {
				autoSync = false;
			} else {
				autoSync = true;
			}
		}

		// --- debugMode

		String debugModeLoad = Strings.readSetting("Settings", "038");

		if (debugModeLoad.length() == 0) {
			Strings.writeSetting("Settings", "038", Integer.toString(1));

			debugMode = true;
		} else {

			if (Integer.parseInt(debugModeLoad) == 0) {
				debugMode = false;
			} else {
				debugMode = true;
			}
		}

		String vibrateLoad = Strings.readSetting("Settings", "018");

		if (vibrateLoad.length() == 0) {
			Strings.writeSetting("Settings", "018", Integer.toString(1));

			vibrate = true;
		} else {

			if (Integer.parseInt(vibrateLoad) == 0) {
				vibrate = false;
			} else {
				vibrate = true;
			}
		}

		String startHourLoad = Strings.readSetting("Settings", "012");

		if (startHourLoad.length() == 0) {

			Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			calendar.set(Calendar.YEAR, 1970);
			calendar.set(Calendar.MONTH, 0);
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			calendar.set(Calendar.HOUR_OF_DAY, 8);
			calendar.set(Calendar.MINUTE, 0);

			Date date = calendar.getTime();

			int time = Strings.encodeDate(date);

			Strings.writeSetting("Settings", "012", Integer.toString(time));

			startHour = time;

		} else {
			startHour = Integer.parseInt(startHourLoad);
		}

		String endHourLoad = Strings.readSetting("Settings", "013");

		if (endHourLoad.length() == 0) {

			Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			calendar.set(Calendar.YEAR, 1970);
			calendar.set(Calendar.MONTH, 0);
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			calendar.set(Calendar.HOUR_OF_DAY, 17);
			calendar.set(Calendar.MINUTE, 0);

			Date date = calendar.getTime();

			int time = Strings.encodeDate(date);

			Strings.writeSetting("Settings", "013", Integer.toString(time));

			endHour = time;

		} else {
			endHour = Integer.parseInt(endHourLoad);
		}

		String lunchStartLoad = Strings.readSetting("Settings", "014");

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

		String intervalSecondsLoad = Strings.readSetting("Settings", "019");

		if (intervalSecondsLoad.length() == 0) {
			Strings.writeSetting("Settings", "019", Integer.toString(60));
			intervalSeconds = 60;
		} else {
			intervalSeconds = Integer.parseInt(intervalSecondsLoad);
		}

		String syncUrlLoad = Strings.readSetting("Settings", "021");
		syncUrl = syncUrlLoad;

		String uploadUrlLoad = Strings.readSetting("Settings", "022");
		uploadUrl = uploadUrlLoad;

		String downloadUrlLoad = Strings.readSetting("Settings", "023");
		downloadUrl = downloadUrlLoad;

		String supportEmailLoad = Strings.readSetting("Settings", "024");
		supportEmail = supportEmailLoad;

		String helpUrlLoad = Strings.readSetting("Settings", "025");
		helpUrl = helpUrlLoad;

		String privacyUrlLoad = Strings.readSetting("Settings", "026");
		privacyUrl = privacyUrlLoad;

		String regionLoad = Strings.readSetting("Settings", "027");

		if (regionLoad.length() == 0) {
			Strings.writeSetting("Settings", "027", DEFAULT_REGION);
			region = DEFAULT_REGION;
		} else {
			region = regionLoad;
		}

		String currencyLoad = Strings.readSetting("Settings", "028");

		if (currencyLoad.length() == 0) {
			Strings.writeSetting("Settings", "028", DEFAULT_CURRENCY);
			currency = DEFAULT_CURRENCY;
		} else {
			currency = currencyLoad;
		}

		String localeLoad = Strings.readSetting("Settings", "029");

		if (localeLoad.length() == 0) {
			Strings.writeSetting("Settings", "029", DEFAULT_LOCALE);
			locale = DEFAULT_LOCALE;
		} else {
			locale = localeLoad;
		}

		String timeZoneLoad = Strings.readSetting("Settings", "030");

		if (timeZoneLoad.length() == 0) {
			Strings.writeSetting("Settings", "030", DEFAULT_TIME_ZONE);
			timeZone = DEFAULT_TIME_ZONE;
		} else {
			timeZone = timeZoneLoad;
		}

		String dateFormatLoad = Strings.readSetting("Settings", "031");

		if (dateFormatLoad.length() == 0) {
			Strings.writeSetting("Settings", "031", DEFAULT_DATE_FORMAT);
			dateFormat = DEFAULT_DATE_FORMAT;
		} else {
			dateFormat = dateFormatLoad;
		}

		String numberFormatLoad = Strings.readSetting("Settings", "032");

		if (numberFormatLoad.length() == 0) {
			Strings.writeSetting("Settings", "032", DEFAULT_NUMBER_FORMAT);
			numberFormat = DEFAULT_NUMBER_FORMAT;
		} else {
			numberFormat = numberFormatLoad;
		}

		String compactLoad = Strings.readSetting("Settings", "033");

		if (compactLoad.length() == 0) {
			Strings.writeSetting("Settings", "033", Integer.toString(0));

			compact = false;
		} else {

			if (Integer.parseInt(compactLoad) == 0) {
				compact = false;
			} else {
				compact = true;
			}
		}

	}

	public static String getUserId() {
		return userId;
	}

	public static void setUsername(String username) {
		Strings.writeSetting("Settings", "001", username);
		SettingsStore.username = username;
	}

	public static String getHost() {
		return host;
	}

	public static void setHost(String host) {
		Strings.writeSetting("Settings", "002", host);
		SettingsStore.host = host;
	}

	public static String getPin() {
		return pin;
	}

	public static void setPin(String pin) {
		Strings.writeSetting("Settings", "010", pin);
		SettingsStore.pin = pin;
	}

	public static int getMaxRetries() {
		return maxRetries;
	}

	public static void setMaxRetries(int maxRetries) {
		Strings.writeSetting("Settings", "008", Integer.toString(maxRetries));
		SettingsStore.maxRetries = maxRetries;
	}

	public static String getCompanyCode() {
		return companyCode;
	}

	public static void setCompanyCode(String companyCode) {
		Strings.writeSetting("Settings", "005", companyCode);
		SettingsStore.companyCode = companyCode;
	}

	public static int getSyncCount() {
		return syncCount;
	}

	public static void setSyncCount(int syncCount) {
		Strings.writeSetting("Settings", "016", Integer.toString(syncCount));
		SettingsStore.syncCount = syncCount;
	}

	public static Date getInstallDate() {
		return installDate;
	}

	public static void setInstallDate(Date installDate) {
		Strings.writeSetting("Settings", "007", String.valueOf(installDate.getTime()));
		SettingsStore.installDate = installDate;
	}

	public static String getEmail() {
		return email;
	}

	public static void setEmail(String email) {
		Strings.writeSetting("Settings", "009", email);
		SettingsStore.email = email;
	}

	public static String getLanguage() {
		return language;
	}

	public static void setLanguage(String language) {
		Strings.writeSetting("Settings", "006", language);
		SettingsStore.language = language;
	}

	public static int getPageSize() {
		return pageSize;
	}

	public static void setPageSize(int pageSize) {
		Strings.writeSetting("Settings", "035", Integer.toString(pageSize));
		SettingsStore.pageSize = pageSize;
	}

	public static int getTimeout() {
		return pageIndex;
	}

	public static void setTimeout(int timeout) {
		Strings.writeSetting("Settings", "036", Integer.toString(timeout));
		SettingsStore.pageIndex = timeout;
	}

	public static int getPageIndexCopy() {
		return legacySetting;
	}

	public static void setLegacySetting(int legacySetting) {
		Strings.writeSetting("Settings", "037", Integer.toString(legacySetting));
		SettingsStore.legacySetting = legacySetting;
	}

	public static int getRetryCount() {
		return retryCount;
	}

	public static void setRetryCount(int retryCount) {
		Strings.writeSetting("Settings", "017", Integer.toString(retryCount));
		SettingsStore.retryCount = retryCount;
	}

	public static Date getEndTime() {
		return Strings.decodeDate(endHour);
	}

	public static void setEndHour(int endHour) {
		Strings.writeSetting("Settings", "013", Integer.toString(endHour));
		SettingsStore.endHour = endHour;
	}

	public static Date getLunchEnd() {
		return Strings.decodeDate(lunchEnd);
	}

	public static void setLunchEnd(int lunchEnd) {
		Strings.writeSetting("Settings", "015", Integer.toString(lunchEnd));
		SettingsStore.lunchEnd = lunchEnd;
	}

	public static Date getLunchStart() {
		return Strings.decodeDate(lunchStart);
	}

	public static void setLunchStart(int lunchStart) {
		Strings.writeSetting("Settings", "014", Integer.toString(lunchStart));
		SettingsStore.lunchStart = lunchStart;
	}

	public static Date getStartTime() {
		return Strings.decodeDate(startHour);
	}

	public static void setStartHour(int startHour) {
		Strings.writeSetting("Settings", "012", Integer.toString(startHour));
		SettingsStore.startHour = startHour;
	}

	public static boolean isVibrate() {
		return vibrate;
	}

	public static void setVibrate(boolean vibrate) {
		Strings.writeSetting("Settings", "018", Integer.toString(vibrate ? 1 : 0));
		SettingsStore.vibrate = vibrate;
	}

	public static boolean isNotifications() {
		return notifications;
	}

	public static boolean isDebugMode() {
		return debugMode;
	}

	public static boolean isAutoSync() {
		return autoSync;
	}

	public static void setAutoSync(boolean autoSync) {
		Strings.writeSetting("Settings", "034", Integer.toString(autoSync ? 1 : 0));
		SettingsStore.autoSync = autoSync;
	}

	public static void setNotifications(boolean notifications) {
		Strings.writeSetting("Settings", "011", Integer.toString(notifications ? 1 : 0));
		SettingsStore.notifications = notifications;
	}

	public static void setDebugMode(boolean pdebugMode) {
		Strings.writeSetting("Settings", "038", Integer.toString(pdebugMode ? 1 : 0));
		SettingsStore.debugMode = pdebugMode;
	}

	public static String getUsername() {
		return username;
	}

	public static void setUserId(String userId) {
		Strings.writeSetting("Settings", "003", userId);
		SettingsStore.userId = userId;
	}

	public static String getDeviceId() {
		return deviceId;
	}

	public static void setDeviceId(String deviceId) {
		Strings.writeSetting("Settings", "004", deviceId);
		SettingsStore.deviceId = deviceId;
	}

	public static String getSyncUrl() {
		return syncUrl;
	}

	public static void setSyncUrl(String syncUrl) {
		Strings.writeSetting("Settings", "021", syncUrl);
		SettingsStore.syncUrl = syncUrl;
	}

	public static String getUploadUrl() {
		return uploadUrl;
	}

	public static void setUploadUrl(String uploadUrl) {
		Strings.writeSetting("Settings", "022", uploadUrl);
		SettingsStore.uploadUrl = uploadUrl;
	}

	public static String getDownloadUrl() {
		return downloadUrl;
	}

	public static void setDownloadUrl(String downloadUrl) {
		Strings.writeSetting("Settings", "023", downloadUrl);
		SettingsStore.downloadUrl = downloadUrl;
	}

	public static String getSupportEmail() {
		return supportEmail;
	}

	public static void setSupportEmail(String supportEmail) {
		Strings.writeSetting("Settings", "024", supportEmail);
		SettingsStore.supportEmail = supportEmail;
	}

	public static String getHelpUrl() {
		return helpUrl;
	}

	public static void setHelpUrl(String helpUrl) {
		Strings.writeSetting("Settings", "025", helpUrl);
		SettingsStore.helpUrl = helpUrl;
	}

	public static String getPrivacyUrl() {
		return privacyUrl;
	}

	public static void setPrivacyUrl(String privacyUrl) {
		Strings.writeSetting("Settings", "026", privacyUrl);
		SettingsStore.privacyUrl = privacyUrl;
	}

	public static String getRegion() {
		return region;
	}

	public static void setRegion(String region) {
		Strings.writeSetting("Settings", "027", region);
		SettingsStore.region = region;
	}

	public static String getCurrency() {
		return currency;
	}

	public static void setCurrency(String currency) {
		Strings.writeSetting("Settings", "028", currency);
		SettingsStore.currency = currency;
	}

	public static String getLocale() {
		return locale;
	}

	public static void setLocale(String locale) {
		Strings.writeSetting("Settings", "029", locale);
		SettingsStore.locale = locale;
	}

	public static String getTimeZone() {
		return timeZone;
	}

	public static void setTimeZone(String timeZone) {
		Strings.writeSetting("Settings", "030", timeZone);
		SettingsStore.timeZone = timeZone;
	}

	public static String getDateFormat() {
		return dateFormat;
	}

	public static void setDateFormat(String dateFormat) {
		Strings.writeSetting("Settings", "031", dateFormat);
		SettingsStore.dateFormat = dateFormat;
	}

	public static String getNumberFormat() {
		return numberFormat;
	}

	public static void setNumberFormat(String numberFormat) {
		Strings.writeSetting("Settings", "032", numberFormat);
		SettingsStore.numberFormat = numberFormat;
	}

	public static boolean isCompact() {
		return compact;
	}

	public static void setCompact(boolean compact) {
		Strings.writeSetting("Settings", "033", Integer.toString(compact ? 1 : 0));
		SettingsStore.compact = compact;
	}

	public static int getIntervalSeconds() {
		return intervalSeconds;
	}

	public static void setIntervalSeconds(int intervalSeconds) {
		Strings.writeSetting("Settings", "019", Integer.toString(intervalSeconds));
		SettingsStore.intervalSeconds = intervalSeconds;
	}

	public static int getTimeout2() {
		return timeout;
	}

	public static void setTimeoutSeconds(int timeoutSeconds) {
		Strings.writeSetting("Settings", "020", Integer.toString(timeoutSeconds));
		SettingsStore.timeout = timeoutSeconds;
	}
}
