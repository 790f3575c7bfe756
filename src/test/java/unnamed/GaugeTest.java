package unnamed;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class GaugeTest {

    @Test
    public void aDeterminateGaugeWithNoRangePaintsWithoutDividingByZero() throws Exception {
        TestDevice.start();
        Gauge g = new Gauge();
        g.measure(100, 100, 50);
        g.paint(0, 0, 0, 100, Image.createImage(100, 20).getGraphics());
    }
}
