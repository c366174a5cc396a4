/*
 * Modal dialog listing the access point firmware as "model  version" lines and offering a download
 * button. download asks for the read-write passphrase through ReadWriteOpDialog, whose callback
 * sends the XML-RPC download action to the appliance agent. On success it records the download,
 * tells the user and closes, and the caller can read firewareWasDownloaded afterwards.
 */
package com.oblato.cpm_vclass.client.appliance.detail;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.appliance.detail.ApplianceDetailFrame;
import com.welnofen.cpm.client.ManagerCenter;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.ReadWriteOpDialog;
import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import com.oblato.cpm_vclass.rmi.AgentCommandUtil;
import com.welnofen.cpm.util.EZLogger;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;
import com.oblato.util.comm.cmm.WgXmlRpcRequest;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Lists the access point firmware the appliance holds and has the appliance download the newest
 * firmware for its access points (XML-RPC action /gwc/download_firmware, in a read-write session).
 */
public class FirmwareDownloadDialog extends CDialog {

    private final Appliance appl;
    /**
     * Set from inside the callback lambda, which cannot assign a local; read after the passphrase
     * dialog returns and by firewareWasDownloaded.
     */
    private boolean downloaded = false;

    public FirmwareDownloadDialog(ApplianceDetailFrame frame, Appliance appl, GatewayWirelessControllerPanel.FirmwareInfo[] firmwareInfo) {
        super(frame, Resource.getString("FirmwareDownloadDialog.title"), true);
        this.appl = appl;
        // A null firmware array gives an empty list.
        int n = firmwareInfo == null ? 0 : firmwareInfo.length;
        String[] rows = new String[n];
        for (int i = 0; i < n; i++) {
            rows[i] = firmwareInfo[i].model + "  " + firmwareInfo[i].version;
        }
        JPanel root = new JPanel(new BorderLayout(0, 10));
        root.setBorder(BorderFactory.createEmptyBorder(12, 12, 11, 11));
        root.add(new JLabel(Resource.getString("FirmwareDownloadDialog.installed")), BorderLayout.NORTH);
        root.add(new JScrollPane(new JList(rows)), BorderLayout.CENTER);
        JButton btnDownload = new JButton(Resource.getString("FirmwareDownloadDialog.download"));
        JButton btnClose = new JButton(Resource.getString("button.close"));
        btnDownload.addActionListener(e -> download());
        btnClose.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(btnDownload);
        buttons.add(btnClose);
        root.add(buttons, BorderLayout.SOUTH);
        getContentPane().add(root);
        pack();
    }

    // Like the panel's other access point operations: a read-write session with the admin passphrase.
    private void download() {
        // With no WSM server manager the passphrase given to the dialog is null.
        String rwPass = ManagerCenter.getWsmServerManager() == null ? null : ManagerCenter.getWsmServerManager().getDeviceAdminPassword();
        // The callback returns null on success and the exception's message on failure.
        ReadWriteOpDialog.showDialog(JOptionPane.getFrameForComponent(this), rwPass, password -> {
            try {
                WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/gwc/download_firmware");
                AgentCommandUtil.sendCommand(appl, DAgentManagerCommand.getXmlRpcMessageWithNewSessionCommand(appl.id, true, password, request, false), false);
            } catch (Exception ex) {
                EZLogger.printStackTrace(ex);
                return ex.getMessage();
            }
            downloaded = true;
            return null;
        }, ((VclassAppliance) appl).supportsRealIdAdmins(), getTitle());
        // Only checked after showDialog returns, so the notice and closing follow a successful
        // send that has finished by then; on failure the dialog stays open.
        if (downloaded) {
            CDialog.info(this, Resource.getString("FirmwareDownloadDialog.done"));
            dispose();
        }
    }

    public boolean firewareWasDownloaded() {
        return downloaded;
    }
}
