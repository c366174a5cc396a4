/*
 * Modal dialog that fetches /cluster/info from the appliance and lists each cluster member as "id
 * [name (role)]" in a JList that CheckListManager makes checkable. OK starts disabled, and
 * updateOKButton is the public way to change that. doOk turns the checked rows back into member
 * IDs in memberIDList, which callers read through getMemberIDList. The dialog closes only if at
 * least one row is checked.
 */
package com.oblato.cpm_vclass.client.appliance.detail;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CBorder;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.HOCPanel;
import com.welnofen.cpm.rmi.RObject;
import com.oblato.cpm_vclass.rmi.AgentCommandUtil;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;
import com.oblato.util.comm.cmm.WgXmlRpcRequest;
import com.oblato.util.comm.cmm.WgXmlRpcResponse;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.jdom.Element;

/**
 * Dialog for cluster actions.
 *
 */
public class ClusterActionsDialog extends CDialog {
	private JPanel jPanel1 = new JPanel();
	private BorderLayout borderLayout1 = new BorderLayout();
	/**
	 * The OK/cancel panel built for this dialog. Its OK button starts disabled and changes only
	 * through updateOKButton.
	 */
	private HOCPanel hocPanel = new HOCPanel(this);
	Component component2;
	Box box1;
    JScrollPane scpMemberList = new JScrollPane();
    JLabel lblMemberLabel = new JLabel(Resource.getString("ClusterActionsDialog.label.description"));
    Appliance appl;
    CheckListManager checkListManager;
    private DefaultListModel listModel = new DefaultListModel();
    /**
     * Maps member_id to "name (role)". Being a Hashtable, a repeated ID keeps the last member, and
     * the list order follows hash iteration rather than response order.
     */
    Hashtable memberTable;
    /**
     * Filled by doOk and never cleared, so IDs from repeated OK presses accumulate.
     */
    ArrayList memberIDList;
    /**
     * The role labels are indexed directly by the numeric role, so only roles 0 to 4 can be shown.
     */
    private String[] CLUSTER_MEMBER_ROLE_STR = {
    	Resource.getString("FrontPanelTreePanel.cluster.member.role.0"),
    	Resource.getString("FrontPanelTreePanel.cluster.member.role.1"),
    	Resource.getString("FrontPanelTreePanel.cluster.member.role.2"),
    	Resource.getString("FrontPanelTreePanel.cluster.member.role.3"),
    	Resource.getString("FrontPanelTreePanel.cluster.member.role.4"),
    };
    JList list = new JList(listModel);


    public ClusterActionsDialog(JFrame frame,String title,Appliance appl){
        super(frame, title, true);
        this.appl = appl;
        component2 = Box.createHorizontalStrut(8);
        box1 = Box.createHorizontalBox();
		memberIDList = new ArrayList();
		memberTable = new Hashtable();
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // jbInit builds the widgets before populateData fills the list, and pack runs last. If the
        // fetch throws, the trace is printed and pack is skipped.
        try{
        	jbInit();
        	populateData();
        	pack();

        }catch(Exception e){
        	e.printStackTrace();
        }
    }


    private void jbInit()throws Exception{
    	borderLayout1.setVgap(30);
        jPanel1.setLayout(borderLayout1);
        jPanel1.setBorder(CBorder.createDialogBorderThin());
        hocPanel.setBorder(CBorder.createDialogBorder());
        getContentPane().add(jPanel1);
        scpMemberList.getViewport().add(list);
        scpMemberList.setPreferredSize(new Dimension(300,200));
        jPanel1.add(lblMemberLabel,BorderLayout.NORTH);
        jPanel1.add(scpMemberList,BorderLayout.CENTER);
        jPanel1.add(hocPanel,BorderLayout.SOUTH);
        hocPanel.setOkEnabled(false);
    }

    public void updateOKButton(boolean val){
    	hocPanel.setOkEnabled(val);
    }

    private void populateData()throws Exception{
    	WgXmlRpcRequest request = WgXmlRpcRequest.createStatusRequest("/cluster/info");
        DAgentManagerCommand.XmlRpcMessage msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
        RObject ro = AgentCommandUtil.sendCommand(appl, msg);
        WgXmlRpcResponse response = (WgXmlRpcResponse)ro.getData();

        List memberList = response.getList("/cluster/info/member_list/member");
        Iterator i = memberList.iterator();
        while(i.hasNext()){
        	Element e = (Element)i.next();
        	// For example, member_id "2", name "fw-b" and role 1 store "fw-b (" plus the role-1
        	// label plus ")" under key "2".
        	memberTable.put(e.getChildText("member_id"),e.getChildText("name") + " (" + CLUSTER_MEMBER_ROLE_STR[WgXmlRpcResponse.getInt(e, "role")] + ")");
        }
		Set keys = memberTable.keySet();
		Iterator keyList = keys.iterator();
		while(keyList.hasNext()){
			String memberKey =(String) keyList.next();
			String memberValue =(String) memberTable.get(memberKey);
			// Produces entries such as "2 [fw-b (...)]". doOk depends on this format to recover
			// the ID.
			listModel.addElement(memberKey + " [" + memberValue + "]");
		}
		// Created only after the model is filled, and given the list and this dialog.
		checkListManager = new CheckListManager(list,this);
    }

    public ArrayList getMemberIDList(){
    	return memberIDList;
    }

    public void doOk(){
    	// With nothing checked, an error is shown and the dialog stays open.
    	if(checkListManager.getSelectionModel().isSelectionEmpty()){
    		error(this,Resource.getString("ClusterActionsDialog.member.error"));
    		return;
    	}
        // Checks every index against the CheckListManager's selection model, not the JList's own
        // selection.
        for (int i=0; i < list.getModel().getSize(); i++) {
        	if (checkListManager.getSelectionModel().isSelectedIndex(i)) {
        		// firstly get the display string for the selected item
        		String memberStr = (String)list.getModel().getElementAt(i);

        		// get the member ID.
        		// The member ID is the text before the first "[", trimmed. This relies on the
        		// display format built in populateData and assumes the ID itself contains no "[".
        		String[] splitStr = memberStr.split("\\[");
        		String memberID = splitStr[0].trim();
        		// now add to the ArrayList.
        		memberIDList.add(memberID);
        	}
    	}

    	// close the dialog when the ok button is pressed
        super.doOk();
	}
}
