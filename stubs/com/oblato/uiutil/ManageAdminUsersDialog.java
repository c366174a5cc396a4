/*
 * Stand-in for the maker's UI library (com.oblato.uiutil): lists, adds, edits and deletes the
 * appliance's administrator accounts over the read-write session the caller opened, and ends
 * that session when it closes. XML-RPC calls (the reply is read under the request's path):
 *   status /user/admin_user/list   -> user/admin_user/list/user {name, domain, role, description}
 *   action /user/admin_user/add    {name, pwd, role, description}
 *   action /user/admin_user/update {name, domain, role, description, [pwd]}
 *   action /user/admin_user/delete {name, domain}
 */
package com.oblato.uiutil;

import com.oblato.util.WSMServer;
import com.oblato.util.comm.cmm.CommCmm;
import com.oblato.util.comm.cmm.Messanger;
import com.oblato.util.comm.cmm.MessangerException;
import com.oblato.util.comm.cmm.RSServer;
import com.oblato.util.comm.cmm.WgXmlRpcRequest;
import com.oblato.vpm.ui.util.UtilDialog;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

import org.jdom.Element;

public class ManageAdminUsersDialog extends UtilDialog {

    public static final String ROLE_DEVICE_ADMIN = "Device Administrator";
    public static final String ROLE_DEVICE_MONITOR = "Device Monitor";
    public static final String ROLE_GUEST_ADMIN = "Guest Administrator";

    private static final String TITLE = "Manage Administrators";
    private static final String[] COLUMNS = {"Name", "Domain", "Role", "Description"};

    /**
     * One administrator account.
     */
    public static class AdminUserObj {
        public static final String[] ALL_ROLES =
            {ROLE_DEVICE_ADMIN, ROLE_DEVICE_MONITOR, ROLE_GUEST_ADMIN};

        public String name;
        public String domain = "";
        public String role = ROLE_DEVICE_MONITOR;
        public String description = "";
        /** The new passphrase; empty for none. */
        public String password = "";
    }

    private RSServer rsServer;
    private List<String> roles;
    private boolean supportsUnicode;
    private WSMServer wsmServer;
    private List<AdminUserObj> users = new ArrayList<AdminUserObj>();

    private AbstractTableModel model = new AbstractTableModel() {
        public int getRowCount() {
            return users.size();
        }

        public int getColumnCount() {
            return COLUMNS.length;
        }

        public String getColumnName(int col) {
            return COLUMNS[col];
        }

        public Object getValueAt(int row, int col) {
            AdminUserObj u = users.get(row);
            return col == 0 ? u.name : col == 1 ? u.domain : col == 2 ? u.role : u.description;
        }
    };
    private JTable table = new JTable(model);
    private JButton btnEdit = new JButton("Edit...");
    private JButton btnDelete = new JButton("Delete");

    public ManageAdminUsersDialog(Frame owner, RSServer rwSession, boolean modal,
            ArrayList<String> roles) {
        this(owner, rwSession, modal, roles, false);
    }

    /**
     * @param roles the roles the appliance offers
     * @param supportsUnicode whether user names may hold non-ASCII characters
     */
    public ManageAdminUsersDialog(Frame owner, RSServer rwSession, boolean modal,
            ArrayList<String> roles, boolean supportsUnicode) {
        super(owner, TITLE, modal);
        this.rsServer = rwSession;
        this.roles = roles;
        this.supportsUnicode = supportsUnicode;

        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setAutoCreateRowSorter(true);
        table.getSelectionModel().addListSelectionListener(e -> updateButtons());

        JButton btnAdd = new JButton("Add...");
        JButton btnClose = new JButton("Close");
        btnAdd.addActionListener(e -> edit(new AdminUserObj()));
        btnEdit.addActionListener(e -> edit(selected()));
        btnDelete.addActionListener(e -> delete(selected()));
        btnClose.addActionListener(e -> closeAction());

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(btnHelp);
        buttons.add(btnAdd);
        buttons.add(btnEdit);
        buttons.add(btnDelete);
        buttons.add(btnClose);
        JScrollPane scroll = new JScrollPane(table);
        scroll.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createEmptyBorder(10, 10, 0, 10), scroll.getBorder()));
        getContentPane().add(scroll, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(560, 360);

        reload();
    }

    public void setWSMServer(WSMServer wsmServer) {
        this.wsmServer = wsmServer;
    }

    private AdminUserObj selected() {
        int row = table.getSelectedRow();
        return row < 0 ? null : users.get(table.convertRowIndexToModel(row));
    }

    private void updateButtons() {
        btnEdit.setEnabled(selected() != null);
        btnDelete.setEnabled(selected() != null);
    }

    /**
     * Reads the accounts from the appliance.
     */
    private void reload() {
        List<AdminUserObj> list = new ArrayList<AdminUserObj>();
        try {
            WgXmlRpcRequest request = WgXmlRpcRequest.createStatusRequest("/user/admin_user/list");
            for (Object o : Messanger.processMessage(rsServer, request).getXmlRpcResponse()
                    .getList("/user/admin_user/list/user")) {
                Element e = (Element) o;
                AdminUserObj u = new AdminUserObj();
                u.name = e.getChildTextTrim("name");
                u.domain = text(e, "domain");
                u.role = text(e, "role");
                u.description = text(e, "description");
                list.add(u);
            }
        } catch (Exception ex) {
            error(this, ex.getMessage(), TITLE);
        }
        list.sort(Comparator.comparing((AdminUserObj u) -> u.name));
        users = list;
        model.fireTableDataChanged();
        updateButtons();
    }

    private static String text(Element e, String child) {
        String s = e.getChildTextTrim(child);
        return s == null ? "" : s;
    }

    /**
     * Opens the properties of a new or an existing account and sends what the user entered.
     */
    private void edit(AdminUserObj user) {
        boolean isNew = user.name == null;
        List<String> names = new ArrayList<String>();
        for (AdminUserObj u : users) {
            names.add(u.name);
        }
        AdminUserPropDialog d = new AdminUserPropDialog(this, user, roles, supportsUnicode, names);
        d.snapToCenter(this);
        d.setVisible(true);
        if (d.getReturnCode() != 0) {
            reload();
            return;
        }
        WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest(
            isNew ? "/user/admin_user/add" : "/user/admin_user/update");
        request.addParam("name", user.name);
        if (!isNew) {
            request.addParam("domain", user.domain);
        }
        request.addParam("role", user.role);
        request.addParam("description", user.description);
        if (user.password.length() > 0) {
            request.addParam("pwd", user.password);
        }
        user.password = "";
        send(request);
    }

    private void delete(AdminUserObj user) {
        if (confirm_yes_no(this, "Delete the administrator " + user.name + "?", TITLE)
                != JOptionPane.YES_OPTION) {
            return;
        }
        WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/user/admin_user/delete");
        request.addParam("name", user.name);
        request.addParam("domain", user.domain);
        send(request);
    }

    private void send(WgXmlRpcRequest request) {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try {
            Messanger.processMessage(rsServer, request).getXmlRpcResponse();
        } catch (MessangerException ex) {
            error(this, ex.getMessage(), TITLE);
        } finally {
            setCursor(Cursor.getDefaultCursor());
        }
        reload();
    }

    protected void closeAction() {
        super.closeAction();
        logout();
    }

    protected void cancelAction() {
        super.cancelAction();
        logout();
    }

    private void logout() {
        if (rsServer != null && rsServer.getSid() != null && rsServer.getSid().length() > 0) {
            CommCmm.logout(rsServer);
        }
    }
}
