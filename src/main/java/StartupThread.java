import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

final class StartupThread extends Thread
{
    private final i2Construction app;

    private StartupThread(i2Construction app)
    {
        this.app = app;
    }
    
    public final void run()
    {
        i2Construction.getSession(app).show(app.workingScreen);
        i2Construction.getSession(app).start();
        
        i2Construction.getWorkerListForm(app).reload();
        i2Construction.getTruckListForm(app).reload();
        
        i2Construction.getFuelForm(app).reset();
        i2Construction.getProductionForm(app).reset();
        
        //show an info alert, switch to the main menu, then back to the alert shortly after
        Alert alert = new Alert(Strings.infoTitle, Strings.startupComplete, null, AlertType.INFO);
        alert.setTimeout(2000);
        
        i2Construction.invokeShowMainMenu(app);
        
        AlertTimer timer = new AlertTimer(i2Construction.getDisplay(app), 250, i2Construction.getMainMenu(app), alert);
    }

    StartupThread(i2Construction app, byte unused)
    {
        this(app);
    }
}
