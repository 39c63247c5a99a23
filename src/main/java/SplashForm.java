/*
 * Shows a startup screen with the title, starting text, an animated gauge and the version line; a
 * timer started in the constructor keeps the gauge cycling as a heartbeat rather than tracking
 * real progress.
 */
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.StringItem;

public final class SplashForm extends  Form
{
    private Gauge gauge;
    private Timer timer;
    private TimerTask tickTask;
    private int tick = 0;

    public SplashForm()
    {
        super(null);

        this.gauge = new Gauge(null, false, 150, 0);
        StringItem titleString = new StringItem(Strings.appTitle,Strings.startingText);
        StringItem locationString = new StringItem(null, "vendor.example\r\r");
        StringItem versionString = new StringItem(null,Version.getVersion() + " " + "\u00A9Vendor");

        this.append(titleString);

        this.append(this.gauge);

        this.append(locationString);
        this.append(versionString);

        this.tickTask = new TimerTask()
        {
            /**
             * Increases the gauge value on regular intervals, steady heartbeat.
             */
            public final void run()
            {
                // Shows the tick, then advances it: at tick 149 the gauge shows 149 and tick
                // becomes 150, which meets the maximum and resets to 0, so 150 is never shown.
                gauge.setValue(tick++);
                if (tick >= gauge.getMaxValue())
                {
                    tick = 0;
                }
            }

        };

        this.timer = new Timer();
        // Starts at once and repeats every 100 ms, so one sweep takes about 15 seconds.
        this.timer.scheduleAtFixedRate(this.tickTask, 0, 100);
    }
// end class
}
