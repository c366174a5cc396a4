package com.oblato.cpm_vclass.client.appliance.detail;
import com.welnofen.cpm.client.appliance.detail.DefaultADPanel;
import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import com.oblato.util.comm.cmm.CmmConst;
import com.oblato.util.comm.cmm.DataNotFoundException;
import com.oblato.util.comm.cmm.WgXmlRpcResponse;

public class FrontPanel extends DefaultADPanel implements CmmConst {

    /**
     * Plain holder filled by createLteModemInfo; imeiNumber stays null when the appliance does not
     * report an IMEI.
     */
    public static class LteModemInfo {
        public boolean enabled;
        public int status;
        public int connection;
        public String signalType;
        public int signalStrength;
        public String provider;
        public String apn;
        public String firmwareVer;
        public String imeiNumber;
    }

    /**
     * Reads every field from one response; any required path that is absent throws
     * DataNotFoundException, so no partly filled object is returned.
     */
    private LteModemInfo createLteModemInfo(WgXmlRpcResponse res)
            throws DataNotFoundException {
        LteModemInfo m = new LteModemInfo();

        m.enabled = res.getBoolean("/system/lte/modem/enabled");
        m.status = res.getInt("/system/lte/status/cellular_status");
        m.connection = res.getInt("/system/lte/status/cellular_conn");

        m.provider = res.getString("/system/lte/signal/provider");
        m.signalType = res.getString("/system/lte/signal/signal_type");
        m.signalStrength = res.getInt("/system/lte/signal/signal_strength");

        m.apn = res.getString("/system/lte/static/apn");
        m.firmwareVer = res.getString("/system/lte/static/firmware_version");
        // The IMEI is only read from appliances that report it
        if (((VclassAppliance) appl).supportLteModemImei()) {
            m.imeiNumber = res.getString("/system/lte/static/imei");
        }

        return m;
    }
}
