/*
 * On its own thread, closes and clears the current sheet, refreshes four forms, returns to the
 * main menu, and then shows a success alert over the menu.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

final class StartupThread extends Thread
{
    private final i2Construction app;

    StartupThread(i2Construction app)
    {
        this.app = app;
    }
    
    public final void run()
    {
        i2Construction.getSession(app).closeSheet(app.workingScreen);
        i2Construction.getSession(app).clearSheet();
        
        i2Construction.getEmployeeGroupForm(app).refresh();
        i2Construction.getEquipmentGroupForm(app).refresh();
        
        i2Construction.getFuelForm(app).refresh();
        i2Construction.getProductionForm(app).refresh();
        
        //show an info alert, switch to the main menu, then back to the alert shortly after
        Alert alert = new Alert(Strings.successTitle, Strings.sheetClosedLabel, null, AlertType.INFO);
        alert.setTimeout(2000);
        
        i2Construction.invokeShowMainMenu(app);
        
        // The alert appears 250 ms after the menu is shown and stays for 2000 ms, after which the
        // menu returns.
        new AlertTimer(i2Construction.getDisplay(app), 250, i2Construction.getMainMenu(app), alert);
    }
}
