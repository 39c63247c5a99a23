/*
 * Shows a screen, then after a delay on its own thread puts an alert over it; the constructor
 * starts the thread, so creating the object is enough to run the sequence.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public final class AlertTimer extends Thread
{
    private Alert alert;
    private Display display;
    private Displayable nextDisplayable;
    private int delay = 250;
    
    public AlertTimer(Display display, int delay, Displayable nextDisplayable, Alert alert)
    {
        this.display = display;
        this.delay = delay;
        this.nextDisplayable = nextDisplayable;
        this.alert = alert;
        this.start();
    }
    
    public final void run()
    {
        display.setCurrent(nextDisplayable);
        
        try
        {
            Thread.sleep(this.delay);
        }
        catch(InterruptedException e)
        {
            // An interrupted sleep is only logged, and the alert is still shown, just sooner.
            e.printStackTrace();
        }
        display.setCurrent(alert);
    }
}
