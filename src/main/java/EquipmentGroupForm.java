/*
 * Shows the current equipment group as an implicit list. Each row is a display name prefixed "[x]"
 * when the DataStore session holds an entry for it and "[ ]" otherwise. Every command from this
 * list and from its child screens goes through one commandAction. Equipment joins the group from
 * the shared picker, from the search form, or, after an unknown-code error, through the action
 * menu that sets a kind. Opening a row toggles an entry or hands it to the quantity or record
 * form, depending on its kind. The equipments array mirrors the rows index for index, so every
 * branch indexes it with getSelectedIndex().
 */
import java.util.Calendar;
import java.util.TimeZone;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * Equipment group management form
 */
public final class EquipmentGroupForm extends List implements RecordEditor, CommandListener
{
	private DataStore session;
	private Display display;
	private Displayable previous;
	private List actionMenu;
	private Command selectCommand;
	private Command backCommand;
	private Command openCommand;
	private Command exitCommand;
	private Command removeCommand;
	private Command addByCodeCommand;
	private Command addByListCommand;
	private EquipmentListForm equipmentPicker;
	private ActivityQuantityForm quantityForm;
	private ActivityRecordForm hoursForm;
	private SearchForm searchForm;
	private ErrorForm errorForm;
	private EquipmentGroupStore groupStore;
	private Equipment[] equipments;
	/**
	 * Row to reselect after refreshList rebuilds the rows. The value -1 means none, and only the
	 * kind-1 record edit sets it.
	 */
	private int lastSelectedIndex = -1;

	public EquipmentGroupForm(
			Display display
			, Displayable previous
			)
	{
		// The title starts empty, and updateTitle fills it with project, task, sheet date
		// and entry/group counts.
		super("", List.IMPLICIT);
		session = DataStore.getInstance();
		this.display = display;
		this.previous = previous;
		
		actionMenu = new List(
				Strings.recordUnitLabel
				, List.IMPLICIT
				, new String[]
				{
					Strings.presenceLabel
					, Strings.recordHoursLabel
					, Strings.recordQuantityLabel
				}
				, null);
		selectCommand = new Command(Strings.selectLabel, Command.OK, 1);
		actionMenu.addCommand(selectCommand);
		backCommand = new Command(Strings.cancelLabel, Command.OK, 2);
		actionMenu.addCommand(backCommand);
		actionMenu.setCommandListener(this);

		openCommand = new Command(Strings.selectLabel, Command.OK, 1);
		addCommand(openCommand);
		exitCommand = new Command(Strings.exitLabel, Command.EXIT, 2);
		addCommand(exitCommand);
		removeCommand = new Command(Strings.removeFromGroupLabel, Command.OK, 2);
		addCommand(removeCommand);
		addByCodeCommand = new Command(Strings.addByCodeLabel, Command.OK, 2);
		addCommand(addByCodeCommand);
		addByListCommand = new Command(Strings.addByListLabel, Command.OK, 2);
		addCommand(addByListCommand);

		// The picker is a shared singleton, and setCommandListener replaces any earlier listener,
		// so its commands reach whichever form registered last.
		equipmentPicker = EquipmentListForm.getInstance();
		equipmentPicker.setCommandListener(this);

		quantityForm = new ActivityQuantityForm(this, display);

		hoursForm = new ActivityRecordForm(this, display);

		// The search form is built over the picker. Its result is read both by the search OK
		// branch and later by the action menu.
		searchForm = new SearchForm(equipmentPicker);
		searchForm.setCommandListener(this);

		errorForm = new ErrorForm(this);
		errorForm.setCommandListener(this);

		groupStore = EquipmentGroupStore.getInstance();

		this.setCommandListener(this);
	}
	
	public final void reloadPicker()
	{
		equipmentPicker.reload();
	}
	
	public final void clearPicker()
	{
		equipmentPicker.deleteAll();
		// Emptying the array as well as the rows makes the picker's select branch see null and add
		// nothing.
		equipmentPicker.equipments = null;
	}
	
	public final void finishSearch()
	{
		searchForm.finish();
	}
	
	/**
	 * Groups are loaded before refreshList runs, because refreshList indexes equipments and needs
	 * the array to be non-null.
	 */
	public final void refresh()
	{
		updateTitle();
		groupStore.loadGroups(SettingsStore.getProjectCode(), SettingsStore.getTaskCode());
		equipments = groupStore.getGroups();
		hoursForm.refreshSelector();
		refreshList();
	}

	private void refreshList()
	{
		Strings.log("EquipmentGroupForm.RefreshRecords");
		deleteAll();
		// Entries are reloaded first so the [x]/[ ] marks reflect the store rather than stale
		// session state.
		session.loadEntries();
		for(int i = 0; i < equipments.length; i++)
		{
			Strings.log("EquipmentGroupForm.RefreshRecords.i=" + i);
			Entry entry = session.findEntry(equipments[i]);
			if(entry != null)
			{
				append("[x]" + equipments[i].getDisplayName(), null);
			}
			else
			{
				append("[ ]" + equipments[i].getDisplayName(), null);
			}
		}

		// The bounds check covers a list that has shrunk since the index was saved; for example, a
		// saved 5 with only 3 rows is ignored.
		if(lastSelectedIndex != -1 && lastSelectedIndex < size())
		{
			setSelectedIndex(lastSelectedIndex, true);
		}
	}
	
	/**
	 * Listen for button events
	 */
	public final void commandAction(
			Command command
			, Displayable displayable
			)
	{
		if(displayable == this)
		{
			if(command == removeCommand)
			{
				// With no selection (-1, such as on an empty list) the command does nothing.
				if(getSelectedIndex() < 0)
				{
					return;
				}
				// The group is read before its row is deleted, and equipments is refetched so the
				// array stays in step with the rows once that row goes.
				final Equipment group = equipments[getSelectedIndex()];
				groupStore.removeGroup(group);
				equipments = groupStore.getGroups();
				delete(getSelectedIndex());
				session.removeEntry(group);
				updateTitle();
			}
			else if(command == addByListCommand)
			{
				display.setCurrent(equipmentPicker);
			}
			else if(command == addByCodeCommand)
			{
				searchForm.setQuery("");
				display.setCurrent(searchForm);
			}
			else if(command == exitCommand)
			{
				// The cast treats previous as a List with a row at index 1, and it fails
				// otherwise. Row 1 gets a title such as prefix(3/12): entries in the session over
				// filtered records counted in the equipment group store.
				final List list = (List)previous;
				final String title = new StringBuffer()
					.append(Strings.equipmentsLabel)
					.append("(")
					.append(session.countEntries())
					.append("/")
					.append(RecordStoreHelper.countFilteredRecords(
							FieldCodes.groupEquipments
							, new EquipmentProjectTaskFilter(SettingsStore.getProjectCode(), SettingsStore.getTaskCode())
							)
						)
					.append(")")
					.toString();
				list.set(1,	title, null);
				display.setCurrent(previous);
			}
			else if(command == List.SELECT_COMMAND || command == openCommand)
			{
				if(getSelectedIndex() < 0)
				{
					return;
				}
				final Equipment equipment = equipments[getSelectedIndex()];
				// Kinds 3, 4 and 1 are the ones the action menu can assign, and any other kind
				// falls through the switch doing nothing.
				switch(equipment.getKind())
				{
				case 3:
					// toggle the entry on or off
					final int selectedIndex = getSelectedIndex();
					// The on/off state is read from the row's own "[x]" prefix, not looked up in
					// the session.
					final boolean isOn = getString(selectedIndex).startsWith("[x]");
					if(isOn)
					{
						session.removeEntry(equipments[selectedIndex]);
						// The selected index is saved and reapplied around set so the highlight
						// stays on the toggled row.
						final int selected = getSelectedIndex();
						set(getSelectedIndex(), "[ ]" + equipments[selectedIndex].getDisplayName(), null);
						setSelectedIndex(selected, true);
					}
					else
					{
						// An existing entry is reused and overwritten, so toggling on again does
						// not create a second entry.
						Entry entry = session.findEntry(equipments[getSelectedIndex()]);
						if(entry == null)
						{
							entry = new Entry();
						}
						entry.setProjectCode(SettingsStore.getProjectCode());
						entry.setTaskCode(SettingsStore.getTaskCode());
						entry.setDate(SettingsStore.getSheetDate());
						entry.setEquipmentCode(equipments[getSelectedIndex()].getCode());
						entry.setQuantity(0);
						// end date is the Unix epoch
						Calendar unixCal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
						unixCal.set(Calendar.YEAR, 1970);
						unixCal.set(Calendar.MONTH, Calendar.JANUARY);
						unixCal.set(Calendar.DAY_OF_MONTH, 1);
						unixCal.set(Calendar.HOUR_OF_DAY, 0);
						unixCal.set(Calendar.MINUTE, 0);
						unixCal.set(Calendar.SECOND, 0);
						unixCal.set(Calendar.MILLISECOND,0);
						entry.setHours(unixCal.getTime());
						entry.setCounter(0f);
						session.addOrUpdateEntry(equipments[getSelectedIndex()], entry);
						final int selected = getSelectedIndex();
						set(getSelectedIndex(), "[x]" + equipments[selectedIndex].getDisplayName(), null);
						setSelectedIndex(selected, true);
					}
					// Entries are reloaded so that countEntries in updateTitle sees the change.
					session.loadEntries();
					updateTitle();
					break;
				case 4:
					// edit in the quantity form
					Entry entry = session.findEntry(equipments[getSelectedIndex()]);
					quantityForm.setDate(SettingsStore.getSheetDate());
					quantityForm.setProject(session.getProject());
					quantityForm.setTask(session.getTask());
					quantityForm.setEquipment(equipments[getSelectedIndex()]);
					quantityForm.showRecord(entry);
					display.setCurrent(quantityForm);
					break;
				case 1:
					// edit in the record form
					entry = session.findEntry(equipments[getSelectedIndex()]);
					hoursForm.setDate(SettingsStore.getSheetDate());
					hoursForm.setProject(session.getProject());
					hoursForm.setTask(session.getTask());
					hoursForm.setEquipment(equipments[getSelectedIndex()]);
					hoursForm.showRecord(entry);
					// Only this branch saves the row, so refreshList can restore it after the
					// record form saves.
					lastSelectedIndex = getSelectedIndex();
					hoursForm.focusValue();
					break;
				}
			}
		}
		else if(displayable == equipmentPicker)
		{
			if(command == equipmentPicker.getSelectCommand() || command == List.SELECT_COMMAND)
			{
				// The array is null after clearPicker, and the index is -1 with no selection. Both
				// cases leave equipment null, and the screen simply returns to this list.
				final Equipment equipment = equipmentPicker.equipments != null && equipmentPicker.getSelectedIndex() >= 0
						? equipmentPicker.equipments[equipmentPicker.getSelectedIndex()]
						: null;
				if(equipment != null)
				{
					try
					{
						addEquipment(equipment, false);
					}
					catch(StoreException e)
					{
						// Both failures show the message for 2000 ms. Unlike the search path, an
						// unknown item gets no route to the action menu here.
						final Alert alert = new Alert(Strings.errorTitle, e.getMessage(), null, AlertType.ERROR);
						alert.setTimeout(2000);
						display.setCurrent(alert);
						return;
					}
					catch(LoadException e)
					{
						final Alert alert = new Alert(Strings.errorTitle, e.getMessage(), null, AlertType.ERROR);
						alert.setTimeout(2000);
						display.setCurrent(alert);
						return;
					}
				}
				updateTitle();
				display.setCurrent(this);
			}
			else if(command == equipmentPicker.getBackCommand())
			{
				display.setCurrent(this);
			}
		}
		else if(displayable == quantityForm)
		{
			if(command == quantityForm.getOkCommand())
			{
				// update returns an empty string when the input is valid and otherwise the message
				// to show.
				final String error = quantityForm.validate();
				if(error.length() > 0)
				{
					final Alert alert = new Alert(Strings.errorTitle, error, null, AlertType.ERROR);
					alert.setTimeout(2000);
					display.setCurrent(alert);
					return;
				}
				// getSelectedIndex still points at the row opened in case 4, since this list was
				// not changed while the form was shown.
				session.addOrUpdateEntry(equipments[getSelectedIndex()], quantityForm.buildRecord());
				refreshList();
				updateTitle();
				display.setCurrent(this);
			}
			else if(command == quantityForm.getCancelCommand())
			{
				display.setCurrent(this);
			}
		}
		else if(displayable == hoursForm)
		{
			if(command == hoursForm.getOkCommand())
			{
				final String error = hoursForm.validate();
				if(error.length() > 0)
				{
					final Alert alert = new Alert(Strings.errorTitle, error, null, AlertType.ERROR);
					alert.setTimeout(2000);
					display.setCurrent(alert);
					return;
				}
				session.addOrUpdateEntry(equipments[getSelectedIndex()], hoursForm.buildRecord());
				refreshList();
				updateTitle();
				display.setCurrent(this);
			}
			else if(command == hoursForm.getCancelCommand())
			{
				display.setCurrent(this);
			}
		}
		else if(displayable == searchForm)
		{
			if(command == searchForm.getOkCommand())
			{
				final Equipment equipment = searchForm.getResult();
				Strings.log("equipment=" + equipment);
				if(equipment != null)
				{
					try
					{
						Strings.log("1");
						addEquipment(equipment, false);
					}
					catch(StoreException e)
					{
						Strings.log("2");
						final Alert alert = new Alert(Strings.errorTitle, e.getMessage(), null, AlertType.ERROR);
						alert.setTimeout(2000);
						display.setCurrent(alert);
						return;
					}
					catch(LoadException e)
					{
						Strings.log("3");
						// The error form records search as previous and this list as next. Its OK
						// branch then sees search as previous and opens the action menu, so the
						// item can still be added by choosing a kind.
						errorForm.setPreviousDisplayable(searchForm);
						errorForm.setNextDisplayable(this);
						errorForm.setMessage(e.getMessage());
						display.setCurrent(errorForm);
						return;
					}
				}
				updateTitle();
				display.setCurrent(this);
			}
			else if(command == searchForm.getBackCommand())
			{
				display.setCurrent(this);
			}
		}
		else if(displayable == errorForm)
		{
			if(command == errorForm.getOkCommand())
			{
				// A previous screen of the search form means an unknown-code LoadException. Any
				// other previous screen leads to the next screen.
				if(errorForm.getPreviousDisplayable() == searchForm)
				{
					display.setCurrent(actionMenu);
				}
				else
				{
					display.setCurrent(errorForm.getNextDisplayable());
				}
			}
			else if(command == errorForm.getCancelCommand())
			{
				display.setCurrent(errorForm.getPreviousDisplayable());
			}
		}
		else if(displayable == actionMenu)
		{
			if(command == selectCommand || command == List.SELECT_COMMAND)
			{
				final int kind;
				// Menu positions map to kinds 0→3, 1→1 and 2→4, matching the three kinds the open
				// branch handles. Any other position returns and leaves the menu showing.
				switch(actionMenu.getSelectedIndex())
				{
				case 0:
					kind = 3;
					break;
				case 1:
					kind = 1;
					break;
				case 2:
					kind = 4;
					break;
				default:
					return;
				}
				// The search result is still the item that raised the error, and its kind is
				// overwritten before it is added.
				final Equipment equipment = searchForm.getResult();
				equipment.setKind(kind);
				try {
					// acceptUnknown true skips the unknown check, so only a duplicate code can fail
					// here, and failures are only printed.
					addEquipment(equipment, true);
				} catch(StoreException ex) {
					ex.printStackTrace();
				} catch(LoadException ex) {
					ex.printStackTrace();
				}
				display.setCurrent(this);
			}
			else if(command == backCommand)
			{
				display.setCurrent(this);
			}
		}
	}
	
	/**
	 * Copies the chosen equipment into a new group bound to the session's current project and
	 * task codes, stores it, refetches equipments and appends an unchecked row. The duplicate
	 * check runs first and throws StoreException. The unknown check throws LoadException unless
	 * acceptUnknown is set. Both checks leave the store and the list unchanged, and on success the
	 * method always returns an empty string.
	 */
	private String addEquipment(
			Equipment equipment
			, boolean acceptUnknown
			) throws StoreException, LoadException
	{
		// Duplicates are matched by code within the current project and task codes.
		final Equipment dupe = groupStore.findGroup(
				equipment.getCode()
				, SettingsStore.getProjectCode()
				, SettingsStore.getTaskCode()
				);
		if(dupe != null)
		{
			throw new StoreException(Strings.equipmentInGroupText);
		}
		if(!acceptUnknown && equipment.isUnknown())
		{
			throw new LoadException(Strings.unknownEquipmentText);
		}
		final Equipment group = new Equipment();
		group.setProjectCode(session.getProject().getCode());
		group.setTaskCode(session.getTask().getCode());
		group.setCode(equipment.getCode());
		group.setLevel(equipment.getLevel());
		group.setNotes(equipment.getNotes());
		group.setMetered(equipment.isMetered());
		group.setProject(equipment.getProject());
		group.setArea(equipment.getArea());
		group.setZone(equipment.getZone());
		group.setName(equipment.getName());
		group.setKind(equipment.getKind());
		group.setTask(equipment.getTask());
		group.setTask(equipment.getTask());
		group.setSortOrder(equipment.getSortOrder());
		group.setUnknown(equipment.isUnknown());
		Strings.log("EquipmentGroupForm.AddEquipment");
		Strings.log("code:" + group.getCode());
		Strings.log("name:" + group.getName());
		groupStore.addGroup(group);
		equipments = groupStore.getGroups();
		// New rows start unchecked because the session has no entry for the new group yet.
		append("[ ]" + group.getDisplayName(), null);
		return "";
	}

	public final int getGroupCount()
	{
		return groupStore.getGroupCount();
	}

	/**
	 * Produces, for example, project|task|date(2/5): entries recorded over groups in the
	 * store.
	 */
	public final void updateTitle()
	{
		setTitle(new StringBuffer()
			.append(SettingsStore.getProjectCode()).append("|")
			.append(SettingsStore.getTaskCode()).append("|")
			.append(Strings.formatDate(SettingsStore.getSheetDate())).append("(")
			.append(session.countEntries()).append("/")
			.append(groupStore.getGroupCount())
			.append(")")
			.toString()
			);
	}
	
	public final void onSettingsChanged()
	{
	}
}
