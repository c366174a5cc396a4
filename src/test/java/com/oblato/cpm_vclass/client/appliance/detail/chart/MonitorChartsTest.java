package com.oblato.cpm_vclass.client.appliance.detail.chart;

import static org.junit.Assert.assertEquals;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.console.Top;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;


import org.junit.BeforeClass;
import org.junit.Test;

import testsupport.StandInServer;

/**
 * The bandwidth meter and service watch tabs plot what the appliance stand-in reports over time:
 * interface and policy byte counters against the uptime (XML-RPC status, SNMP), and the policies'
 * connections (XML-RPC /firewall/policy/counter, CLI "show connection count"). The stand-in answers
 * three successive samples, 5 s apart.
 */
public class MonitorChartsTest {

    private StandInServer s;

    @BeforeClass
    public static void documents() throws Exception {
        String top = Files.createTempDirectory("console").toString(); // preferences go here
        System.setProperty("APPDATA_TOP", top);
        System.setProperty("APPDOCS_TOP", top);
    }

    @Test
    public void bandwidthMeterPlotsInterfaceRatesWithBothPersonas() throws Exception {
        for (String state : new String[] {"state-12.xml", "state-10.xml"}) {
            BandwidthMeterPanel panel = new BandwidthMeterPanel(connect(state), null);
            for (int i = 0; i < 3; i++)
                panel.refresh(); // as the tab's timer does
            // a line for each way of each interface of the profile; 50000 bytes more in 5 s each time
            assertEquals("[External Rx, External Tx, Trusted Rx, Trusted Tx]", names(panel.getMainGraph().getLineGraphList()).toString());
            for (Object o : panel.getMainGraph().getLineGraphList().getShowList())
                assertEquals("[80000, 80000]", points((LineGraph) o).toString()); // bits per second
            s.disconnect();
        }
    }

    @Test
    public void serviceWatchPlotsPolicyBandwidthAndConnectionsWithBothPersonas() throws Exception {
        // 12.x: the policy counters' first sample again (they answer in turn); 10.x: the CLI's count
        String[][] personas = {{"state-12.xml", "[3]", "[1]"}, {"state-10.xml", "[5]", "[2]"}};
        for (String[] p : personas) {
            Appliance appl = connect(p[0]);
            Top.setPref(appl.manageViaIp + ".service_watch.showConns", false); // the graph type last chosen
            ServicePanel panel = new ServicePanel(appl, null);
            for (int i = 0; i < 3; i++)
                panel.refresh();
            LineGraphList services = ((ServiceMainGraph) panel.getMainGraph()).getSvcLineGraphList();
            assertEquals("[HTTP, Ping]", names(services).toString()); // the profile's services, From-To view
            // HTTP-00 counted 10000 bytes more in 5 s: 16000 bit/s (the SNMP walk for the rule
            // indexes already took the first sample, so 10.x shows its last, unchanged one too)
            assertEquals(true, points((LineGraph) services.getShowList().get(0)).contains(16000L));

            Top.setPref(appl.manageViaIp + ".service_watch.showConns", true); // connections chosen
            panel = new ServicePanel(appl, null);
            panel.refresh();
            services = ((ServiceMainGraph) panel.getMainGraph()).getSvcLineGraphList();
            assertEquals(p[1], points((LineGraph) services.getShowList().get(0)).toString());
            assertEquals(p[2], points((LineGraph) services.getShowList().get(1)).toString());
            s.disconnect();
        }
    }

    @Test
    public void serviceWatchKeepsEachServiceOnItsOwnCounterAfterAnotherIsHidden() throws Exception {
        Appliance appl = connect("state-10.xml");
        Top.setPref(appl.manageViaIp + ".service_watch.showConns", false);
        ServicePanel panel = new ServicePanel(appl, null);
        panel.refresh();
        LineGraphList services = ((ServiceMainGraph) panel.getMainGraph()).getSvcLineGraphList();
        LineGraph http = (LineGraph) services.getShowList().get(0), ping = (LineGraph) services.getShowList().get(1);
        assertEquals("HTTP", http.getName());
        services.moveToUnshow(http); // the user hides HTTP; the policies stay the same
        panel.refresh();
        panel.refresh();
        // Ping-00 counted 500 bytes more in 5 s: 800 bit/s, never HTTP-00's counter
        assertEquals("[800, 800]", points(ping).toString());
        s.disconnect();
    }

    @Test
    public void serviceWatchSettingsShowTheCustomConnectionScaleAsApplied() throws Exception {
        Appliance appl = connect("state-12.xml");
        String prefix = appl.manageViaIp + ".service_watch.";
        Top.setPref(prefix + "showConns", true);
        Top.setPref(prefix + "scale", Scale.CUSTOM_SCALE_NAME); // a custom scale of 500 connections applied before
        Top.setPref(prefix + "custom_scale", 500L);
        ServicePanel panel = new ServicePanel(appl, null);
        ServiceSettingPanel settings = (ServiceSettingPanel) panel.getSettingPanel();
        settings.reset(); // the settings are opened again
        assertEquals("500", settings.txfCustomScale.getText());
        Top.setPref(prefix + "scale", Scale.AUTO_SCALE_NAME);
        s.disconnect();
    }

    private Appliance connect(String state) throws Exception {
        s = StandInServer.connect(state, "readonly");
        assertEquals(6, s.awaitAvailability(6, 4));
        return s.listedAppliance();
    }

    private static List<String> names(LineGraphList l) {
        List<String> names = new ArrayList<String>();
        for (Object o : l.getShowList())
            names.add(((LineGraph) o).getName());
        names.sort(null);
        return names;
    }

    private static List<Object> points(LineGraph g) {
        List<Object> p = new ArrayList<Object>();
        for (int i = 0; i < g.getModel().size(); i++)
            p.add(g.getModel().getElementAt(i));
        return p;
    }
}
