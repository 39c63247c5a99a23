/*
 * A MIDlet that drives a construction-site time sheet: it fills the shared Strings labels for the
 * chosen language, builds every screen, and then routes every user command through one
 * commandAction dispatcher that compares the source screen and command by identity. Sheet headers,
 * supervisor credentials and server settings are persisted through the static SettingsStore, while
 * the records of the open sheet are counted through the DataStore singleton held in session.
 * Uploads and list refreshes are submitted to HttpUploader, which reports back through the
 * TransferListener callbacks at the end of the class. pendingCallback remembers which kind of sync
 * was submitted so that receiveHttpResponse knows whether to delete the pending record stores.
 */
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * Acts as its own CommandListener for the top-level screens and as the TransferListener that
 * receives upload progress, responses and errors from httpClient.
 */
public class i2Construction extends MIDlet implements CommandListener, TransferListener {
    // Forms and screens
    private Display display;
    /**
     * Six implicit entries whose index order is fixed: commandAction switches on indices 0 to 5,
     * and showMainMenu rewrites index 2 with the pending count, so reordering the entries breaks
     * both.
     */
    private List mainMenu;
    private Command mainOkCommand;
    private Command mainExitCommand;
    private Command mainConfigCommand;
    /**
     * Index 0 is the yes answer, which destroys the application, and index 1 is the no answer,
     * which returns to mainMenu.
     */
    private List exitConfirmMenu;
    private Command exitOkCommand;
    private Command exitCancelCommand;
    /**
     * Shared by every sheet-header confirmation; the previous displayable stored on it decides
     * whether its OK command saves the sheet header or just moves on to the next displayable.
     */
    private ErrorForm confirmScreen;
    private ContactEditForm sheetForm;
    /**
     * Entries 0 to 3 are rewritten with record counts by refreshSummaryMenu, and entry 4 closes
     * the sheet and starts the transfer.
     */
    private List summaryMenu;
    private Command summaryOkCommand;
    private Command summaryExitCommand;
    private EmployeeGroupForm employeeGroupForm;
    private EquipmentGroupForm equipmentGroupForm;
    private FuelForm fuelForm;
    private ProductionForm productionForm;
    /**
     * Receives setMax, setProgress and setText from the uploader while a full or simple sync runs
     * from the main menu.
     */
    private ProgressForm progressScreen;
    private MainMenuList recordsScreen;
    /**
     * Gatekeeper for the settings screen: its input must equal the stored config password before
     * configForm is shown.
     */
    private TextBox configTextBox;
    private Command configOkCommand;
    private Command configCancelCommand;
    private ServerSettingsForm configForm;
    /**
     * Package-private and separate from progressScreen; its maximum is set to the pending record
     * count before StartupThread starts when a sheet is closed.
     */
    ProgressForm workingScreen;
    /**
     * Collects both supervisor user and password; it is the screen showMainMenu falls back to
     * while no supervisor user is stored.
     */
    private CredentialsForm credentialsForm;
    /**
     * Asks only for the supervisor password, used at start-up when the user name already came from
     * the application properties.
     */
    private NameForm passwordForm;

    // Obtenção e armazenamento de dados
    private DataStore session; // singleton
    /**
     * Built once in the constructor with the stored server URL; whenever the URL changes, setUrl
     * must be called so later submissions go to the new address.
     */
    private HttpUploader httpClient;
    /**
     * Null until the first sync is submitted; receiveHttpResponse reads its client type, so it
     * must be assigned for every submission that can produce a response.
     */
    private SyncRecord pendingCallback = null;
    
    /**
     * All set-up happens here rather than in startApp: labels first, because every screen below is
     * built from them, then settings, screens, the HTTP client, and finally the choice of the
     * first screen.
     */
    public i2Construction() {
        String language;
        // A missing or empty Language property both fall back to pt-PT, so the Portuguese labels
        // are the default.
        if ((language = getAppProperty("Language")) == null) {
            language = "pt-PT";
        } else if (language.length() == 0) {
            language = "pt-PT";
        }

        // compareTo is an exact, case-sensitive match; a value such as en-GB matches neither
        // branch, and no Strings field is assigned here.
        if (language.compareTo("pt-PT") == 0) {
            Strings.appTitle = "i2Construction";
            Strings.startingText = "a iniciar...";
            Strings.okLabel = "OK";
            Strings.exitLabel = "Sair";
            Strings.configLabel = "Configurar";
            Strings.orgCodeLabel = "Cód. org.";
            Strings.yesLabel = "Sim";
            Strings.noLabel = "Não";
            Strings.cancelLabel = "Cancelar";
            Strings.errorTitle = "Erro";
            Strings.warningTitle = "ATENÇÃO";
            Strings.continueQuestion = "Continuar?";
            Strings.successTitle = "Sucesso";
            Strings.passwordLabel = "Password";
            Strings.dateLabel = "Data";
            Strings.editLabel = "Editar";
            Strings.deleteLabel = "Apagar";
            Strings.selectLabel = "Seleccionar";
            Strings.employeesLabel = "Funcionários";
            Strings.equipmentsLabel = "Equipamentos";
            Strings.connectingText = "a ligar...";
            Strings.sendingText = "a enviar";
            Strings.savingText = "a guardar na memória local...";
            Strings.groupLabel = "grupo";
            Strings.productionLabel = "Produção";
            Strings.confirmExitQuestion = "Confirma sair?";
            Strings.serverUrlLabel = "URL do servidor";
            Strings.configPasswordLabel = "Password de config.";
            Strings.projectLabel = "Obra";
            Strings.taskLabel = "Frente";
            Strings.startTimeLabel = "Hora entrada";
            Strings.endTimeLabel = "Hora saída";
            Strings.workTimeLabel = "Horas";
            Strings.expensesLabel = "Despesas";
            Strings.usernameLabel = "Cód. de utilizador";
            Strings.projectCodeLabel = "Código da obra";
            Strings.taskCodeLabel = "Código da frente";
            Strings.workLabel = "Trabalho";
            Strings.vacationsLabel = "Férias";
            Strings.justifiedAbsenceLabel = "Falta justificada";
            Strings.unjustifiedAbsenceLabel = "Falta injustific.";
            Strings.sickAbsenceLabel = "Falta por doença";
            Strings.insuranceAbsenceLabel = "Falta pelo seguro";
            Strings.employeeCodeLabel = "Cód. funcionário";
            Strings.employeeListLabel = "Lista de func.";
            Strings.unknownLabel = "(desconhecido)";
            Strings.recordsLabel = "registos";
            Strings.employeeLabel = "funcionário";
            Strings.removeFromGroupLabel = "Retirar do grupo";
            Strings.addByCodeLabel = "Adic. por código";
            Strings.addByListLabel = "Adic. pela lista";
            Strings.recordGroupWorkLabel = "Registar trab. grupo";
            Strings.closeSheetLabel = "Fechar folha";
            Strings.updatingEmployeesText = "a actualizar a lista de funcionários...";
            Strings.updatingProjectsText = "a actualizar a lista de obras...";
            Strings.updatingTasksText = "a actualizar a lista de frentes...";
            Strings.projectListLabel = "Lista de obras";
            Strings.taskListLabel = "Lista de frentes";
            Strings.updatingSettingsText = "a actualizar definições...";
            Strings.updatingEquipmentText = "a actualizar a lista de equipamentos...";
            Strings.updatingActivitiesText = "a actualizar a lista de actividades...";
            Strings.updatingProductionText = "a actualizar a lista de produção...";
            Strings.equipmentListLabel = "Lista de equipamentos";
            Strings.counterLabel = "Contador";
            Strings.hoursLabel = "Horas";
            Strings.quantityLabel = "Quantidade";
            Strings.equipmentLabel = "Equipamento";
            Strings.productionTypeLabel = "Tipo de produção";
            Strings.equipmentCodeLabel = "Cód. equipamento";
            Strings.recordHoursLabel = "Registar horas";
            Strings.recordActivityLabel = "Registar actividade";
            Strings.recordQuantityLabel = "Registar quantidade";
            Strings.recordUnitLabel = "Unidade do registo";
            Strings.presenceLabel = "Presença";
            Strings.makerLabel = "Marca";
            Strings.plateLabel = "Matrícula";
            Strings.fuelLabel = "Combustível";
            Strings.newRecordLabel = "Novo registo";
            Strings.newRecordTitle = "Novo registo";
            Strings.filledQuantityLabel = "Quant. abastecida";
            Strings.producedQuantityLabel = "Quant. produzida";
            Strings.documentLabel = "Documento";
            Strings.kmLabel = "(KM)";
            Strings.hLabel = "(H)";
            Strings.pLabel = "(P)";
            Strings.qLabel = "(Q)";
            Strings.noMeterLabel = "(sem contador)";
            Strings.modelLabel = "Mod.";
            Strings.serialLabel = "N.sér.";
            Strings.activitiesListLabel = "Lista de actividades";
            Strings.activitiesLabel = "Actividades";
            Strings.activityLabel = "Actividade";
            Strings.calcTimeLabel = "Calcular horas";
            Strings.addLabel = "Adicionar";
            Strings.lunchStartLabel = "Início almoço";
            Strings.lunchEndLabel = "Fim almoço";
            Strings.notRecordedLabel = "Não registado";
            Strings.sheetClosedLabel = "Folha fechada";
            Strings.listsUpdatedText = "Listas actualizadas.";
            Strings.noRecordsToSendText = "não existem registos para enviar";
            Strings.alreadySentText = "já enviou registos para este dia, obra e frente!";
            Strings.wrongPasswordText = "password errada";
            Strings.employeeCodeMissingText = "falta o código do funcionário";
            Strings.invalidWorkTimeText = "Valor inválido nas horas de trabalho";
            Strings.startAfterEndText = "Hora de entrada depois da hora de saída";
            Strings.employeesNotRecordedText = "Ainda há funcionários não registados";
            Strings.unknownEmployeeText = "Funcionário desconhecido";
            Strings.employeeInGroupText = "Funcionário já está no grupo";
            Strings.communicationErrorText = "Erro de comunicação";
            Strings.accessDeniedText = "Acesso recusado à rede de dados. Reiniciar a aplicação";
            Strings.configPasswordLengthText = "A password da configuração tem de ter pelo menos 3 caracteres";
            Strings.lunchEndAfterWorkEndText = "Fim de almoço depois do fim de trabalho";
            Strings.emptyProjectCodeText = "Código de obra vazio";
            Strings.emptyTaskCodeText = "Código de frente vazio";
            Strings.unknownProjectText = "Obra desconhecida";
            Strings.unknownTaskText = "Frente desconhecida";
            Strings.cannotChangeText = "Não pode mudar enquanto a folha estiver aberta";
            Strings.workStartAfterLunchStartText = "Início de trabalho depois do início de almoço";
            Strings.lunchStartAfterLunchEndText = "Início de almoço depois do fim de almoço";
            Strings.lunchEndAfterWorkEndText = "Fim de almoço depois do fim de trabalho";
            Strings.mustSelectExpensesText = "Tem de seleccionar despesas";
            Strings.equipmentInGroupText = "Equipamento já está no grupo";
            Strings.unknownEquipmentText = "Equipamento desconhecido";
            Strings.equipmentsNotRecordedText = "Ainda há equipamentos por registar";
            Strings.insertRecordsLabel = "Registar";
            Strings.viewRecordsLabel = "Ver registos";
            Strings.sendRecordsLabel = "Env. registos";
            Strings.updateListsLabel = "Act. listas";
            Strings.supervisorLabel = "Encarregado";
            Strings.exitMenuLabel = "Sair";
        } else if (language.compareTo("en-US") == 0) {
            Strings.appTitle = "i2Construction";
            Strings.startingText = "starting...";
            Strings.okLabel = "OK";
            Strings.exitLabel = "Exit";
            Strings.configLabel = "Config";
            Strings.orgCodeLabel = "Org. code";
            Strings.yesLabel = "Yes";
            Strings.noLabel = "No";
            Strings.cancelLabel = "Cancel";
            Strings.errorTitle = "Error";
            Strings.warningTitle = "WARNING";
            Strings.continueQuestion = "Continue?";
            Strings.successTitle = "Success";
            Strings.passwordLabel = "Password";
            Strings.dateLabel = "Date";
            Strings.editLabel = "Edit";
            Strings.deleteLabel = "Delete";
            Strings.selectLabel = "Select";
            Strings.employeesLabel = "Employees";
            Strings.equipmentsLabel = "Equipments";
            Strings.connectingText = "connecting...";
            Strings.sendingText = "sending";
            Strings.productionLabel = "Production";
            Strings.savingText = "saving to local memory...";
            Strings.groupLabel = "group";
            Strings.confirmExitQuestion = "Confirm exit?";
            Strings.serverUrlLabel = "Server URL";
            Strings.configPasswordLabel = "Config password";
            Strings.projectLabel = "Project";
            Strings.taskLabel = "Task";
            Strings.startTimeLabel = "Start time";
            Strings.endTimeLabel = "End time";
            Strings.workTimeLabel = "Work time";
            Strings.expensesLabel = "Expenses";
            Strings.usernameLabel = "Username";
            Strings.projectCodeLabel = "Project code";
            Strings.taskCodeLabel = "Task code";
            Strings.workLabel = "Work";
            Strings.vacationsLabel = "Vacations";
            Strings.justifiedAbsenceLabel = "Justified absence";
            Strings.unjustifiedAbsenceLabel = "Unjustified absence";
            Strings.sickAbsenceLabel = "Sick absence";
            Strings.insuranceAbsenceLabel = "Insurance absence";
            Strings.employeeCodeLabel = "employee code";
            Strings.employeeListLabel = "employee list";
            Strings.unknownLabel = "(unknown)";
            Strings.recordsLabel = "records";
            Strings.employeeLabel = "employee";
            Strings.removeFromGroupLabel = "Remove from group";
            Strings.addByCodeLabel = "Add by code";
            Strings.addByListLabel = "Add by list";
            Strings.recordGroupWorkLabel = "Record work to group";
            Strings.closeSheetLabel = "Close sheet";
            Strings.updatingEmployeesText = "updating employee list...";
            Strings.updatingProjectsText = "updating projects list...";
            Strings.updatingTasksText = "updating tasks list...";
            Strings.lunchStartLabel = "Lunch start";
            Strings.lunchEndLabel = "Lunch end";
            Strings.notRecordedLabel = "Not recorded";
            Strings.projectListLabel = "Projects";
            Strings.taskListLabel = "Tasks";
            Strings.updatingSettingsText = "updating settings...";
            Strings.updatingEquipmentText = "updating equipment list...";
            Strings.updatingActivitiesText = "updating activities list...";
            Strings.updatingProductionText = "updating production list...";
            Strings.equipmentListLabel = "Equipments list";
            Strings.counterLabel = "Counter";
            Strings.hoursLabel = "Hours";
            Strings.quantityLabel = "Quantity";
            Strings.equipmentLabel = "Equipment";
            Strings.productionTypeLabel = "Production type";
            Strings.equipmentCodeLabel = "Equipment code";
            Strings.recordHoursLabel = "Record hours";
            Strings.recordActivityLabel = "Record activity";
            Strings.recordQuantityLabel = "Record quantity";
            Strings.recordUnitLabel = "Record unit";
            Strings.presenceLabel = "Presence";
            Strings.makerLabel = "Maker";
            Strings.plateLabel = "Lic. plate";
            Strings.fuelLabel = "Fuel";
            Strings.newRecordLabel = "New record";
            Strings.newRecordTitle = "New record";
            Strings.filledQuantityLabel = "Quant. filled";
            Strings.producedQuantityLabel = "Quant. produced";
            Strings.documentLabel = "Document";
            Strings.kmLabel = "(KM)";
            Strings.hLabel = "(H)";
            Strings.pLabel = "(P)";
            Strings.qLabel = "(Q)";
            Strings.noMeterLabel = "(no meter)";
            Strings.modelLabel = "Mod.";
            Strings.serialLabel = "Ser.";
            Strings.activitiesListLabel = "Activities list";
            Strings.activitiesLabel = "Activities";
            Strings.activityLabel = "Activity";
            Strings.calcTimeLabel = "Calc. time";
            Strings.addLabel = "Add";
            Strings.sheetClosedLabel = "Sheet closed";
            Strings.listsUpdatedText = "All lists updated.";
            Strings.noRecordsToSendText = "no records to send";
            Strings.alreadySentText = "already sent records for this date,project and task!";
            Strings.wrongPasswordText = "wrong password";
            Strings.employeeCodeMissingText = "employee code missing";
            Strings.invalidWorkTimeText = "Invalid work time value";
            Strings.startAfterEndText = "Start time after end time";
            Strings.employeesNotRecordedText = "There are still employees not recorded";
            Strings.unknownEmployeeText = "Unknown employee";
            Strings.employeeInGroupText = "Employee already in group";
            Strings.communicationErrorText = "Communication error";
            Strings.accessDeniedText = "Access denied to network. Restart application";
            Strings.configPasswordLengthText = "Config password length has to be at " +
                    "least 3 characters";
            Strings.lunchEndAfterWorkEndText = "Lunch end after work end";
            Strings.emptyProjectCodeText = "Empty project code";
            Strings.emptyTaskCodeText = "Empty task code";
            Strings.unknownProjectText = "Unknown project";
            Strings.unknownTaskText = "Unknown task";
            Strings.cannotChangeText = "Cannot change while the sheet is open.";
            Strings.workStartAfterLunchStartText = "Work start after lunch start";
            Strings.lunchStartAfterLunchEndText = "Lunch start after lunch end";
            Strings.lunchEndAfterWorkEndText = "Lunch end after work end";
            Strings.mustSelectExpensesText = "You have to select expenses";
            Strings.equipmentInGroupText = "Equipment already in group";
            Strings.unknownEquipmentText = "Unknown equipment";
            Strings.equipmentsNotRecordedText = "There are still equipments not recorded";
            Strings.insertRecordsLabel = "Insert records";
            Strings.viewRecordsLabel = "View records";
            Strings.sendRecordsLabel = "Send records";
            Strings.updateListsLabel = "Update lists";
            Strings.supervisorLabel = "Supervisor";
            Strings.exitMenuLabel = "Exit";
        }


        // Settings are loaded and record types registered before any SettingsStore getter or
        // record store is used by the screens and checks below.
        SettingsStore.load();
        RecordStoreHelper.registerRecordTypes();
        display = Display.getDisplay(this);
        // The splash stays visible while the remaining screens are built and is replaced by
        // whichever screen the end of the constructor selects.
        SplashForm splash = new SplashForm();
        display.setCurrent(splash);
        session = DataStore.getInstance();        
        // The labels passed here become the initial entries; the send entry at index 2 gets its
        // count appended later by showMainMenu.
        mainMenu = new List(Strings.appTitle, Choice.IMPLICIT, new String[]{
            Strings.insertRecordsLabel,
            Strings.viewRecordsLabel,
            Strings.sendRecordsLabel,
            Strings.updateListsLabel,
            Strings.supervisorLabel,
            Strings.exitMenuLabel
        }, null);
        // OK has priority 1 so it is the preferred command; Exit and Config share priority 2.
        mainOkCommand = new Command(Strings.okLabel, Command.OK, 1);
        mainExitCommand = new Command(Strings.exitLabel, Command.EXIT, 2);
        mainConfigCommand = new Command(Strings.configLabel, Command.OK, 2);
        mainMenu.addCommand(mainOkCommand);
        mainMenu.addCommand(mainExitCommand);
        mainMenu.addCommand(mainConfigCommand);
        mainMenu.setCommandListener(this);

        // Menu de confirmção de saída
        String[] exitOptions = new String[]{Strings.yesLabel, Strings.noLabel};
        exitConfirmMenu = new List(Strings.confirmExitQuestion, Choice.IMPLICIT, exitOptions, null);
        exitOkCommand = new Command(Strings.okLabel, Command.OK, 1);
        exitCancelCommand = new Command(Strings.cancelLabel, Command.CANCEL, 2);
        exitConfirmMenu.addCommand(exitOkCommand);
        exitConfirmMenu.addCommand(exitCancelCommand);
        exitConfirmMenu.setCommandListener(this);

        // Formulário do cabeçalho da folha
        sheetForm = new ContactEditForm(this, display);
        sheetForm.setCommandListener(this);

        // Menu da folha, com os registos
        summaryMenu = new List(Strings.selectLabel, Choice.IMPLICIT, new String[]{
            Strings.employeesLabel,
            Strings.equipmentsLabel,
            Strings.fuelLabel,
            Strings.productionLabel,
            Strings.closeSheetLabel
        }, null);
        summaryOkCommand = new Command(Strings.okLabel, Command.OK, 1);
        summaryExitCommand = new Command(Strings.exitLabel, Command.EXIT, 2);
        summaryMenu.addCommand(summaryOkCommand);
        summaryMenu.addCommand(summaryExitCommand);
        summaryMenu.setCommandListener(this);

        // Formulário de confirmação
        confirmScreen = new ErrorForm(this);
        confirmScreen.setCommandListener(this);

        // Formulário dos funcionários
        employeeGroupForm = new EmployeeGroupForm(display, summaryMenu);

        // Formulário dos equipamentos
        equipmentGroupForm = new EquipmentGroupForm(display, summaryMenu);

        // Formulário do combustível
        fuelForm = new FuelForm(display, summaryMenu);

        // Formulário da produção
        productionForm = new ProductionForm(display, summaryMenu);

        progressScreen = new ProgressForm();

        // The title carries the version from Version.getVersion; the maximum size of 4 with the
        // PASSWORD constraint limits the typed config password to four masked characters.
        configTextBox = new TextBox(Strings.configLabel + " (v" + Version.getVersion() + ")", null, 4, TextField.PASSWORD);
        configOkCommand = new Command(Strings.okLabel, Command.OK, 1);
        configCancelCommand = new Command(Strings.exitLabel, Command.CANCEL, 2);
        configTextBox.addCommand(configOkCommand);
        configTextBox.addCommand(configCancelCommand);
        configTextBox.setCommandListener(this);

        // The records list gets this MIDlet as well, and its back command is handled at the end of
        // commandAction.
        recordsScreen = new MainMenuList(display, this);
        configForm = new ServerSettingsForm();
        configForm.setCommandListener(this);
        credentialsForm = new CredentialsForm();
        credentialsForm.setCommandListener(this);
        passwordForm = new NameForm();
        passwordForm.setCommandListener(this);
        workingScreen = new ProgressForm();

        // The client starts with whatever URL SettingsStore loaded; the application properties
        // read below may replace it, which is why setUrl is called again there.
        httpClient = new HttpUploader(SettingsStore.getServerUrl(), this, language);
        // Both organization code and password being empty marks an unconfigured installation; only
        // then are the application properties consulted, otherwise the main menu flow starts at
        // once.
        if (SettingsStore.getOrganizationCode().length() == 0 && SettingsStore.getOrganizationPassword().length() == 0) {
            // Verificar se os parâmetros vêm nas propriedades da aplicação
            String orgCode;
            String orgPassword;
            String username;
            String serverUrl;
            // Each property is copied only when present, so a partial property set leaves the
            // other settings as they are; ServerUrl also updates httpClient because it was built
            // with the previous URL.
            if ((orgCode = getAppProperty("OrganizationCode")) != null) {
                SettingsStore.setOrganizationCode(orgCode);
            }
            if ((orgPassword = getAppProperty("OrganizationPassword")) != null) {
                SettingsStore.setOrganizationPassword(orgPassword);
            }
            if ((username = getAppProperty("Username")) != null) {
                SettingsStore.setSupervisorUser(username);
            }
            if ((serverUrl = getAppProperty("ServerUrl")) != null) {
                SettingsStore.setServerUrl(serverUrl);
                httpClient.setUrl(SettingsStore.getServerUrl());
            }
            // If either organization value is now set, the properties configured the application
            // and the settings form is skipped.
            if (SettingsStore.getOrganizationCode().length() != 0 || SettingsStore.getOrganizationPassword().length() != 0) {
                // A aplicação tem os parâmetros predefinidos
                if (SettingsStore.getSupervisorUser().length() > 0) {
                    // O nome do utilizador já está definido
                    display.setCurrent(passwordForm);
                } else {
                    // In this branch the supervisor user is empty, so showMainMenu shows
                    // credentialsForm rather than the menu.
                    showMainMenu();
                }
                // Returning here prevents the settings form below from replacing the screen just
                // chosen.
                return;
            }

            // Mostrar a configuração só se ainda não tiver o código da organização
            configForm.setOrganizationCode(SettingsStore.getOrganizationCode());
            configForm.setOrganizationPassword(SettingsStore.getOrganizationPassword());
            configForm.setServerUrl(SettingsStore.getServerUrl());
            configForm.setConfigPassword(SettingsStore.getConfigPassword());
            display.setCurrent(configForm);
        } else {
            showMainMenu();
        }
    }

    /**
     * Everything is built in the constructor, so starting or resuming does nothing here.
     */
    protected void startApp() {
    }

    protected void pauseApp() {
    }

    /**
     * Stops the equipment search and signals the sheet form before notifyDestroyed ends the
     * MIDlet; the exit confirmation reaches this with true.
     */
    protected void destroyApp(boolean unconditional) {
        equipmentGroupForm.finishSearch();
        sheetForm.signal();
        notifyDestroyed();
    }

    /**
     * Dispatches on the identity of the screen first and then on the command, so each screen's
     * commands are only compared inside its own branch.
     */
    public void commandAction(Command command, Displayable displayable) {
        if (displayable == mainMenu) {
            // An IMPLICIT list fires List.SELECT_COMMAND when an entry is chosen, so it is treated
            // the same as the OK command.
            if (command == mainOkCommand || command == List.SELECT_COMMAND) {
                switch (mainMenu.getSelectedIndex()) {
                    case 0:
                        // Registar
                        if (session.isEmpty()) {
                            // The current time is read through a UTC calendar and stored as the
                            // sheet date after conversion by Strings.toDate.
                            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                            cal.setTime(new Date(System.currentTimeMillis()));
                            SettingsStore.setSheetDate(Strings.toDate(cal.getTime().getTime()));
                        }

                        showSheetForm();
                        break;
                    case 1:
                        // Ver registos
                        recordsScreen.refresh();
                        break;
                    case 2:
                        // Enviar registos
                        if (countPendingRecords() == 0) {
                            Alert alert = new Alert(Strings.errorTitle, Strings.noRecordsToSendText, null, AlertType.ERROR);
                            alert.setTimeout(2000);
                            display.setCurrent(alert);
                        } else {
                            // The employee list and equipment picker are cleared before syncing;
                            // both callbacks, receiveHttpResponse and handleHttpError, reload them
                            // afterwards.
                            equipmentGroupForm.clearPicker();
                            employeeGroupForm.clearEmployeeList();
                            FullSyncRecord fullSync = new FullSyncRecord();
                            fullSync.addListener(employeeGroupForm);
                            httpClient.submit(fullSync);
                            // Recorded so receiveHttpResponse recognises a full sync and deletes
                            // the four pending record stores.
                            pendingCallback = fullSync;
                            progressScreen.setMessage(Strings.connectingText);
                            progressScreen.setProgress(0);
                            display.setCurrent(progressScreen);
                        }

                        break;
                    case 3:
                        // Actualizar listas
                        equipmentGroupForm.clearPicker();
                        employeeGroupForm.clearEmployeeList();
                        SimpleSyncRecord simpleSync = new SimpleSyncRecord();
                        simpleSync.addListener(employeeGroupForm);
                        httpClient.submit(simpleSync);
                        pendingCallback = simpleSync;
                        progressScreen.setMessage(Strings.connectingText);
                        progressScreen.setProgress(0);
                        display.setCurrent(progressScreen);
                        break;
                    case 4:
                        // Ver informações do encarregado
                        credentialsForm.setUser(SettingsStore.getSupervisorUser());
                        credentialsForm.setPassword(SettingsStore.getSupervisorPassword());
                        display.setCurrent(credentialsForm);
                        break;
                    case 5:
                        // Sair da aplicação
                        display.setCurrent(exitConfirmMenu);
                        break;
                }
            } else if (command == mainExitCommand) {
                display.setCurrent(exitConfirmMenu);
            } else if (command == mainConfigCommand) {
                // Mostrar o menu de configuração, durante o programa
                configTextBox.setString("");
                display.setCurrent(configTextBox); 
            }
        } else if (displayable == exitConfirmMenu) {
            if (command == exitOkCommand || command == List.SELECT_COMMAND) {
                switch (exitConfirmMenu.getSelectedIndex()) {
                    case 0:
                        destroyApp(true);
                        break;
                    case 1:
                        display.setCurrent(mainMenu);
                        break;
                }
            } else if (command == exitCancelCommand) {
                display.setCurrent(mainMenu);
            }
        } else if (displayable == sheetForm) {
            // The header checks run in a fixed order and only the first failing one produces a
            // screen: empty project, empty task, date change on a non-empty sheet, already sent,
            // unknown project, unknown task.
            if (command == sheetForm.getOkCommand()) {
                // Validar o cabeçalho da folha
                if (sheetForm.getProjectCode().length() == 0) {
                    Alert alert = new Alert(Strings.errorTitle, Strings.emptyProjectCodeText, null, AlertType.ERROR);
                    alert.setTimeout(2000);
                    display.setCurrent(alert);
                } else if (sheetForm.getTaskCode().length() == 0) {
                    Alert alert = new Alert(Strings.errorTitle, Strings.emptyTaskCodeText, null, AlertType.ERROR);
                    alert.setTimeout(2000);
                    display.setCurrent(alert);
                } else if (!(SettingsStore.getSheetDate().getTime() != sheetForm.getDate().getTime() ? session.isEmpty() : true)) {
                    // A folha já tem registos. Não permitir alterar a data do dia.
                    sheetForm.setDate(SettingsStore.getSheetDate());
                    Alert alert = new Alert(Strings.warningTitle, Strings.cannotChangeText, null, AlertType.WARNING);
                    alert.setTimeout(2000);
                    display.setCurrent(alert);
                } else if (RecordStoreHelper.getFilteredRecords(FieldCodes.sentSheets, new DateAndCodeRecordFilter(Strings.toDate(sheetForm.getDate().getTime()), sheetForm.getProjectCode(), sheetForm.getTaskCode())).length > 0) {
                    // Essa frente já foi registada.
                    confirmScreen.setPreviousDisplayable(sheetForm);
                    confirmScreen.setNextDisplayable(summaryMenu);
                    confirmScreen.setMessage(Strings.projectLabel + ":\n" + sheetForm.getProject().getName() + "\n---\n" + Strings.taskLabel + ":\n" + sheetForm.getTask().getName() + "\n---\n" + Strings.alreadySentText + "\n" + Strings.continueQuestion);
                    AlertType.WARNING.playSound(display);
                    display.setCurrent(confirmScreen);
                } else if (sheetForm.getProject().isUnknown()) {
                    confirmScreen.setPreviousDisplayable(sheetForm);
                    confirmScreen.setNextDisplayable(summaryMenu);
                    confirmScreen.setMessage(Strings.projectLabel + ":\n" + sheetForm.getProjectCode() + "\n---\n" + Strings.taskLabel + ":\n" + sheetForm.getTask().getCode() + "\n---\n" + Strings.unknownProjectText + "\n" + Strings.continueQuestion);
                    AlertType.WARNING.playSound(display);
                    display.setCurrent(confirmScreen);
                } else if (sheetForm.getTask().isUnknown()) {
                    confirmScreen.setPreviousDisplayable(sheetForm);
                    confirmScreen.setNextDisplayable(summaryMenu);
                    confirmScreen.setMessage(Strings.projectLabel + ":\n" + sheetForm.getProject().getName() + "\n---\n" + Strings.taskLabel + ":\n" + sheetForm.getTaskCode() + "\n---\n" + Strings.unknownTaskText + "\n" + Strings.continueQuestion);
                    AlertType.WARNING.playSound(display);
                    display.setCurrent(confirmScreen);
                } else {
                    confirmScreen.setPreviousDisplayable(sheetForm);
                    confirmScreen.setNextDisplayable(summaryMenu);
                    confirmScreen.setMessage(Strings.projectLabel + ":\n" + sheetForm.getProject().getName() + "\n---\n" + Strings.taskLabel + ":\n" + sheetForm.getTask().getName() + ".\n---\n" + Strings.continueQuestion);
                    display.setCurrent(confirmScreen);
                }
            } else if (command == sheetForm.getBackCommand()) {
                showMainMenu();
            } else if (command == sheetForm.getTasksCommand()) {
                sheetForm.showTasks();
            }
        } else if (displayable == summaryMenu) {
            // Selection again arrives either as the OK command or as the implicit
            // List.SELECT_COMMAND.
            if (command == summaryOkCommand || command == List.SELECT_COMMAND) {
                switch (summaryMenu.getSelectedIndex()) {
                    case 0:
                        // Ver funcionários registados
                        employeeGroupForm.updateTitle();
                        display.setCurrent(employeeGroupForm);
                        break;
                    case 1:
                        // Ver equipamentos registados
                        equipmentGroupForm.updateTitle();
                        display.setCurrent(equipmentGroupForm);
                        break;
                    case 2:
                        // Combustível
                        display.setCurrent(fuelForm);
                        break;
                    case 3:
                        // Produção
                        display.setCurrent(productionForm);
                        break;
                    case 4:
                        // Fechar a folha e enviar registos
                        if (session.countAttendanceRecords() != employeeGroupForm.getGroupCount()) {
                            // Nem todos os funcionários foram registados
                            Alert alert = new Alert(Strings.errorTitle, Strings.employeesNotRecordedText, null, AlertType.ERROR);
                            alert.setTimeout(2000);
                            display.setCurrent(alert);
                        } else if (session.countEntries() != equipmentGroupForm.getGroupCount()) {
                            // Nem todos os equipamentos foram registados
                            Alert alert = new Alert(Strings.errorTitle, Strings.equipmentsNotRecordedText, null, AlertType.ERROR);
                            alert.setTimeout(2000);
                            display.setCurrent(alert);
                        } else {
                            // Iniciar a transferência
                            workingScreen.setMaxProgress(countPendingRecords());
                            display.setCurrent(workingScreen);
                            new StartupThread(this).start();
                        }

                        break;
                }
            } else if (command == summaryExitCommand) {
                showSheetForm();
            }
        } else if (displayable == employeeGroupForm) {
            if (command == employeeGroupForm.getOpenCommand()) {
            } else if (command == employeeGroupForm.getBackCommand()) {
                refreshSummaryMenu();
            }
        } else if (displayable == confirmScreen) {
            // OK from a header confirmation saves project, task and date to SettingsStore and the
            // session before refreshSummaryMenu, because the summary counts are filtered by the
            // stored project and task.
            if (command == confirmScreen.getOkCommand()) {
                if (confirmScreen.getPreviousDisplayable() == sheetForm) {
                    SettingsStore.setProjectCode(sheetForm.getProjectCode());
                    SettingsStore.setTaskCode(sheetForm.getTaskCode());
                    SettingsStore.setSheetDate(sheetForm.getDate());
                    SettingsStore.setProjectCode(sheetForm.getProjectCode());
                    SettingsStore.setTaskCode(sheetForm.getTaskCode());
                    SettingsStore.setSheetDate(sheetForm.getDate());
                    session.setProject(sheetForm.getProject());
                    session.setTask(sheetForm.getTask());
                    refreshSummaryMenu();
                } else {
                    // Other confirmations simply continue to the stored next screen.
                    display.setCurrent(confirmScreen.getNextDisplayable());
                }
            } else if (command == confirmScreen.getCancelCommand()) {
                display.setCurrent(confirmScreen.getPreviousDisplayable());
            }
        } else if (displayable == configTextBox) {
            if (command == configOkCommand) {
                // The typed text must equal the stored config password exactly; on a match the
                // settings form is prefilled from storage and the wrong-password path below is
                // skipped.
                if (configTextBox.getString().equals(SettingsStore.getConfigPassword())) {
                    configForm.setOrganizationCode(SettingsStore.getOrganizationCode());
                    configForm.setOrganizationPassword(SettingsStore.getOrganizationPassword());
                    configForm.setServerUrl(SettingsStore.getServerUrl());
                    configForm.setConfigPassword(SettingsStore.getConfigPassword());
                    display.setCurrent(configForm);
                    return;
                }

                Alert alert = new Alert(Strings.errorTitle, Strings.wrongPasswordText, null, AlertType.ERROR);
                alert.setTimeout(1000);
                // Passing configTextBox as the next screen returns to the prompt once the
                // one-second alert ends, and the field is cleared for a new attempt.
                display.setCurrent(alert, configTextBox);
                configTextBox.setString("");
            } else if (command == configCancelCommand) {
                showMainMenu();
            }
        } else if (displayable == configForm) {
            if (command == configForm.getOkCommand()) {
                // Only a changed organization code or server URL sets the flag; a changed
                // organization password alone keeps the local data.
                boolean changed = false;
                String organizationCode;
                if ((organizationCode = configForm.getOrganizationCode()).compareTo(SettingsStore.getOrganizationCode()) != 0) {
                    changed = true;
                }
                SettingsStore.setOrganizationCode(organizationCode);
                SettingsStore.setOrganizationPassword(configForm.getOrganizationPassword());
                String serverUrl;
                if  ((serverUrl = configForm.getServerUrl()).compareTo(SettingsStore.getServerUrl()) != 0) {
                    changed = true;
                }
                SettingsStore.setServerUrl(serverUrl);
                // The possibly new URL goes to httpClient at once so later syncs use it.
                httpClient.setUrl(SettingsStore.getServerUrl());

                
                if (configForm.getConfigPassword().length() < 3) { 
                    // Only 4-digit is possible in this present interface 
                    Alert alert = new Alert(Strings.errorTitle, Strings.configPasswordLengthText, null, AlertType.INFO);
                    alert.setTimeout(2000);
                }
                // A new config password is stored only when it has exactly four characters and
                // differs from the stored one; any other length keeps the old password.
                if (configForm.getConfigPassword().length() == 4) {
                    if (!configForm.getConfigPassword().equals(SettingsStore.getConfigPassword())) { 
                        SettingsStore.setConfigPassword(configForm.getConfigPassword());
                    }
                }

                // A new organization or server invalidates the local data: every list store, the
                // employee and equipment groups, the sheet employees and all four pending stores
                // are deleted, their last-id counters are reset to 0, the project and task codes
                // are emptied, and both group forms reload from the now-empty stores. Unsent
                // pending records are discarded by this step.
                if (changed) {
                    SettingsStore.setEmployeesLastId(0);
                    RecordStoreHelper.deleteRecordStore(FieldCodes.employees);
                    RecordStoreHelper.deleteRecordStore(FieldCodes.groupEmployees);
                    RecordStoreHelper.deleteRecordStore(FieldCodes.pendingEmployees);
                    RecordStoreHelper.deleteRecordStore(FieldCodes.sheetEmployees);
                    employeeGroupForm.refreshEmployeeList();
                    employeeGroupForm.refresh();
                    SettingsStore.setProjectsLastId(0);
                    RecordStoreHelper.deleteRecordStore(FieldCodes.projects);
                    SettingsStore.setProjectCode("");
                    SettingsStore.setTasksLastId(0);
                    RecordStoreHelper.deleteRecordStore(FieldCodes.tasks);
                    SettingsStore.setTaskCode("");
                    SettingsStore.setEquipmentLastId(0);
                    RecordStoreHelper.deleteRecordStore(FieldCodes.equipments);
                    RecordStoreHelper.deleteRecordStore(FieldCodes.groupEquipments);
                    RecordStoreHelper.deleteRecordStore(FieldCodes.pendingEquipments);
                    equipmentGroupForm.reloadPicker();
                    equipmentGroupForm.refresh();
                    RecordStoreHelper.deleteRecordStore(FieldCodes.pendingFuel);
                    RecordStoreHelper.deleteRecordStore(FieldCodes.pendingProduction);
                    SettingsStore.setSettingsLastId(0);
                }
                showMainMenu();
            } else if (command == configForm.getCancelCommand()) {
                showMainMenu();
            }
        } else if (displayable == credentialsForm) {
            // Both fields must be non-empty; otherwise the form stays on screen with no message.
            if (command == credentialsForm.getOkCommand()) {
                if (credentialsForm.getUser().length() > 0 && credentialsForm.getPassword().length() > 0) {
                    SettingsStore.setSupervisorUser(credentialsForm.getUser());
                    SettingsStore.setSupervisorPassword(credentialsForm.getPassword());
                    display.setCurrent(mainMenu);
                }
            } else if (command == credentialsForm.getCancelCommand()) {
                // The negated comparison is true exactly when the stored user name is not empty.
                if (!(SettingsStore.getSupervisorUser().length() <= 0)) {
                    if (SettingsStore.getSupervisorPassword().length() > 0) {
                        display.setCurrent(mainMenu);
                    }
                }
            }
        } else if (displayable == passwordForm) {
            // An empty password keeps the form open, while cancel goes straight to the main menu
            // without storing a password.
            if (command == passwordForm.getOkCommand()) {
                if (passwordForm.getPassword().length() > 0) {
                    SettingsStore.setSupervisorPassword(passwordForm.getPassword());
                    display.setCurrent(mainMenu);
                }
            } else if (command == passwordForm.getCancelCommand()) {
                display.setCurrent(mainMenu);
            }
        } else if (displayable == recordsScreen) {
            if (command == recordsScreen.getBackCommand()) {
                // Voltar ao menu principal
                showMainMenu();
            }
        }
    }

    /**
     * Refreshes the four record forms, then rewrites summary entries 0 to 3 as recorded count over
     * group size, such as Employees(3/5), where the group size counts only group records for the
     * stored project and task codes.
     */
    private void refreshSummaryMenu() {
        employeeGroupForm.refresh();
        equipmentGroupForm.refresh();
        fuelForm.refresh();
        productionForm.refresh();
        summaryMenu.set(0, Strings.employeesLabel + "(" + session.countAttendanceRecords() + "/" + RecordStoreHelper.countFilteredRecords(FieldCodes.groupEmployees, new EmployeeProjectTaskFilter(SettingsStore.getProjectCode(), SettingsStore.getTaskCode())) + ")", null);
        summaryMenu.set(1, Strings.equipmentsLabel + "(" + session.countEntries() + "/" + RecordStoreHelper.countFilteredRecords(FieldCodes.groupEquipments, new EquipmentProjectTaskFilter(SettingsStore.getProjectCode(), SettingsStore.getTaskCode())) + ")", null);
        // Fuel and production entries show only the number of records, because they have no group
        // to compare against.
        summaryMenu.set(2, Strings.fuelLabel + "(" + session.countFuelRecords() + ")", null);
        summaryMenu.set(3, Strings.productionLabel + "(" + session.countProductionRecords() + ")", null);
        display.setCurrent(summaryMenu);
    }

    /**
     * Loads the stored project, task and date into the header form before showing it, so edits
     * that were not confirmed are replaced.
     */
    private void showSheetForm() {
        sheetForm.setProjectCode(SettingsStore.getProjectCode());
        sheetForm.setTaskCode(SettingsStore.getTaskCode());
        sheetForm.setDate(SettingsStore.getSheetDate());
        display.setCurrent(sheetForm);
    }

    /**
     * The main menu is reachable only after a supervisor user is stored; until then the
     * credentials form is shown instead.
     */
    private void showMainMenu() {
        if (SettingsStore.getSupervisorUser().length() == 0) {
            // Pedir as credenciais do encarregado se ainda não estiverem definidas
            credentialsForm.setUser(SettingsStore.getSupervisorUser());
            credentialsForm.setPassword(SettingsStore.getSupervisorPassword());
            display.setCurrent(credentialsForm);
        } else {
            // The pending count is recomputed on each call, so the send entry shows a label like
            // Send records(7) after any change to the stores.
            int pending = countPendingRecords();
            mainMenu.set(2, Strings.sendRecordsLabel + "(" + pending + ")", null);
            display.setCurrent(mainMenu);
        }
    }

    /**
     * Sums the record counts of the four pending stores; the result drives the send label, the
     * nothing-to-send check and the progress maximum for closing a sheet.
     */
    private static int countPendingRecords() {
        int employees = RecordStoreHelper.countRecords(FieldCodes.pendingEmployees);
        int equipments = RecordStoreHelper.countRecords(FieldCodes.pendingEquipments);
        int fuelRecords = RecordStoreHelper.countRecords(FieldCodes.pendingFuel);
        int expenseRecords = RecordStoreHelper.countRecords(FieldCodes.pendingProduction);
        int pending = employees + equipments + fuelRecords + expenseRecords;
        return pending;
    }

    /*
    * Handle the results after the transferring thread of control has completed,
    * by removing records which were successfully sent to the server.
    */
    public void receiveHttpResponse(String response) {
        // The raw server response is logged before it is processed and shown.
        Strings.log("receiveHttpResponse.response=" + response);

        // Both sync kinds reload the employee list and equipment picker cleared before submission;
        // a client type matching neither skips straight to the alert.
        if (pendingCallback.getClientType() == SimpleSyncRecord.clientType) {
            employeeGroupForm.refreshEmployeeList();
            equipmentGroupForm.reloadPicker();
        } else if (pendingCallback.getClientType() == FullSyncRecord.clientType) {
            employeeGroupForm.refreshEmployeeList();
            equipmentGroupForm.reloadPicker();
            // Apagar os registos pendentes
            RecordStoreHelper.deleteRecordStore(FieldCodes.pendingEmployees);
            RecordStoreHelper.deleteRecordStore(FieldCodes.pendingEquipments);
            RecordStoreHelper.deleteRecordStore(FieldCodes.pendingFuel);
            RecordStoreHelper.deleteRecordStore(FieldCodes.pendingProduction);
        }

        // The server response text itself becomes the success message and is shown for four
        // seconds.
        Alert alert = new Alert(Strings.successTitle, response, null, AlertType.INFO);
        alert.setTimeout(4000);
        // showMainMenu runs after the deletions, so the send entry's count already reflects the
        // emptied stores when the alert is handed to AlertTimer together with the display, 250 and
        // mainMenu.
        showMainMenu();
        new AlertTimer(display, 250, mainMenu, alert);
    }

    /*
     * Handle the error message returned by the transferring thread.
     */
    public void handleHttpError(String message) {
        // The lists cleared before submission are reloaded, while the pending stores are left
        // intact for a later retry.
        employeeGroupForm.refreshEmployeeList();
        equipmentGroupForm.reloadPicker();
        // The error message is shown under the error title with a two-second timeout and handed to
        // AlertTimer with mainMenu, without recomputing the pending count.
        Alert alert = new Alert(Strings.errorTitle, message, null, AlertType.INFO);
        alert.setTimeout(2000);
        new AlertTimer(display, 250, mainMenu, alert);
    }

    /**
     * The maximum, progress value and message reported by the uploader all go to progressScreen,
     * not to workingScreen.
     */
    public void setMax(int max) {
        progressScreen.setMaxProgress(max);
    }

    public void setProgress(int progress) {
        progressScreen.setProgress(progress);
    }

    public void setText(String message) {
        progressScreen.setMessage(message);
    }

    /*** Timestamps ***/
    public void setWorkerListTimestamp(int newTimestamp) {
    }
    public void setTruckListTimestamp(int newTimestamp) {
    }
    public void setWorksiteListTimestamp(int newTimestamp) {
    }

    /*** Accessors for StartupThread ***/
    static DataStore getSession(i2Construction app) { return app.session; }
    static EmployeeGroupForm getEmployeeGroupForm(i2Construction app) { return app.employeeGroupForm; }
    static EquipmentGroupForm getEquipmentGroupForm(i2Construction app) { return app.equipmentGroupForm; }
    static FuelForm getFuelForm(i2Construction app) { return app.fuelForm; }
    static ProductionForm getProductionForm(i2Construction app) { return app.productionForm; }
    /**
     * Reuses the same gate and pending-count refresh that the command handlers use when returning
     * to the main menu.
     */
    static void invokeShowMainMenu(i2Construction app) { app.showMainMenu(); }
    static Display getDisplay(i2Construction app) { return app.display; }
    static List getMainMenu(i2Construction app) { return app.mainMenu; }
}
