/*
 * Sends an SNMP GetRequest for six standard system variables to the appliance through the agent
 * manager. The returned values are shown in a modal table dialog over the parent frame. Any
 * failure while sending the request or building the display goes to the shared error handler.
 */
package com.welnofen.cpm.client.appliance.action;

import com.welnofen.cpm.client.ManagerCenter;
import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CErrorHandler;
import com.welnofen.cpm.client.common.CFrame;
import com.welnofen.cpm.client.console.Top;
import com.welnofen.cpm.rmi.IAgentManager;
import com.welnofen.cpm.rmi.RObject;
import com.oblato.util.comm.snmp.OIDConst;
import com.welnofen.cpm.util.snmp.SnmpPDU;
import com.welnofen.cpm.util.snmp.SnmpVarBind;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTable;

public class SnmpTestAction extends AbstractAction {

    private Appliance appl;
    private CFrame parent;

    public SnmpTestAction(Appliance appl, CFrame parent) {
        super("SnmpTest");
        this.appl = appl;
        this.parent = parent;
    }

    public void actionPerformed(ActionEvent e) {
        // Each binding carries only an object identifier, and the agent fills in the value. The
        // order here fixes the response indexes read below, from sysDescr at 0 through sysLocation
        // at 5.
        SnmpVarBind[] vbs = {
            new SnmpVarBind(OIDConst.sysDescr),
            new SnmpVarBind(OIDConst.sysObjectId),
            new SnmpVarBind(OIDConst.sysUpTime),
            new SnmpVarBind(OIDConst.sysName),
            new SnmpVarBind(OIDConst.sysContact),
            new SnmpVarBind(OIDConst.sysLocation),
        };
        //PDU type -96 (0xA0) is an SNMP GetRequest
        SnmpPDU req = new SnmpPDU(-96, vbs);
        try {
            IAgentManager agentMgr = ManagerCenter.getAgentManager();
            // The request is sent in the current session and addressed by the appliance id
            // converted to an int. The reply's data is cast to an SnmpPDU.
            RObject ro = agentMgr.snmpRequest(
                Top.getSid(),
                appl.id.intValue(),
                req);
            SnmpPDU resp = (SnmpPDU) ro.getData();

            // Each row pairs a label with the string form of the response binding at the same
            // position as its request binding. The response must therefore hold at least six
            // bindings in that order, or the index lookup fails and the error handler runs
            // instead.
            Object[][] data = new Object[][] {
                {
                    "sysDesc=",
                    resp.getVariableBinding(0).getVariable().toString()
                },
                {
                    "sysObjectId=",
                    resp.getVariableBinding(1).getVariable().toString()
                },
                {
                    "sysUpTime=",
                    resp.getVariableBinding(2).getVariable().toString()
                },
                {
                    "sysName=",
                    resp.getVariableBinding(3).getVariable().toString()
                },
                {
                    "sysContact=",
                    resp.getVariableBinding(4).getVariable().toString()
                },
                {
                    "sysLocation=",
                    resp.getVariableBinding(5).getVariable().toString()
                }};
            String[] columnNames = {"Variable Name", "Value"};
            JTable table = new JTable(data, columnNames);
            CDialog dialog = new CDialog(parent, "SNMP Test", true);
            dialog.setContentPane(table);
            dialog.pack();
            dialog.snapToCenter();
            dialog.setVisible(true);
        } catch (Exception excp) {
            // Request, cast and display errors all land here, reported with the parent frame as
            // owner and a fixed message.
            CErrorHandler.doException(
                parent,
                "Error",
                excp,
                "Error in SnmpTest");
        }
    }
}
