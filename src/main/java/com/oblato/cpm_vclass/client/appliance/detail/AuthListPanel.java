/*
 * Shows the users currently authenticated on an appliance in a sortable table with per-type
 * summary counts, and lets an operator log selected users off. AuthUserTblModel fetches the list
 * either with one XML-RPC status request or with several CMM plugin commands. It turns each entry
 * into an AuthUser and flattens those into table rows, with IPString giving address-aware sorting.
 * The panel records the selection before each refresh and reselects matching rows afterwards; the
 * same record, plus per-type payload containers on the CMM path, feeds the log-off action.
 * getTopPane must run before refreshData or the mouse and action handlers, since it creates the
 * model and table they use.
 */
package com.oblato.cpm_vclass.client.appliance.detail;

import com.welnofen.cpm.client.ManagerCenter;
import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.appliance.detail.DefaultADPanel;
import com.welnofen.cpm.client.common.CBorder;
import com.welnofen.cpm.client.common.CErrorHandler;
import com.welnofen.cpm.client.common.CSortableJTable;
import com.welnofen.cpm.client.common.ReadWriteOpDialog;
import com.welnofen.cpm.client.console.Top;
import com.welnofen.cpm.rmi.CpmException;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.util.EZLogger;
import com.welnofen.cpm.util.Utils;
import com.welnofen.cpm.util.snmp.SnmpUtils;
import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import com.oblato.cpm_vclass.client.appliance.action.AbstractApplianceAction;
import com.oblato.cpm_vclass.rmi.AgentCommandUtil;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;
import com.oblato.cpm.util.ipHelper.IpHelper;
import com.oblato.cpm.util.ipHelper.IpHelperException;
import com.oblato.util.comm.cmm.DataContainer;
import com.oblato.util.comm.cmm.WgXmlRpcRequest;
import com.oblato.util.comm.cmm.WgXmlRpcResponse;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

import org.jdom.Element;

/**
 * Panel whose top pane holds the summary counts and the user table; it listens to the table for
 * right clicks and to the popup menu item for the log-off action.
 */
@SuppressWarnings("serial")
public class AuthListPanel extends DefaultADPanel
		implements MouseListener, ActionListener
{
    /**
     * Each of the three detail buttons opens its own dialog. refreshUI keeps them hidden until the
     * appliance reports the matching feature, and they are enabled only while connected and
     * refresh is enabled.
     */
    private JButton btnDetailsHosts = new JButton(Resource.getString("AuthListPanel.hosts"));
    private JButton btnDetailsHotspot = new JButton(Resource.getString("AuthListPanel.hotspot"));
    private JButton btnDetailsMgmtUsers = new JButton(Resource.getString("AuthListPanel.management"));
	/**
	 * Domain appended to the sample user names built by getSimulatedData.
	 */
	private static final String DEFAULT_ADMIN_DOMAIN = "Firebox-DB";

	// Custom String to handle IP addresses for sorting purpose.
	@SuppressWarnings("unchecked")
	static class IPString implements Comparable
	{
		String ip = "";

		public IPString()
		{
		}

		public IPString(String ip)
		{
			this.ip = ip;
		}

		public String toString()
		{
			return ip;
		}

		/**
		 * Compares against the other object's text, so equality depends only on the address text;
		 * hashCode hashes the same text so the two agree.
		 */
		public boolean equals(Object obj)
		{
			return ip.equals(obj.toString());
		}

		/**
		 * Orders by address first and port second, after splitting each side's text into those two
		 * parts.
		 */
		public int compareTo(Object anotherString)
		{
			if (anotherString == null)
			{
				// A null argument sorts before any address.
				return 1;
			}

			if (ip.equals(anotherString.toString()))
			{
				return 0;
			}

			// The literal "console" sorts ahead of every address: the result is 1 when the other
			// side is console and -1 when this side is.
			String consoleIP = "console";
			if (consoleIP.equals(anotherString.toString()))
			{
				return 1;
			}

			if (consoleIP.equals(ip))
			{
				return -1;
			}

			try
			{
				// Bracketed form: "[2003::3333] : 5061" has ']' at 11 and the next colon at 13, so
				// the port is substring(15) = "5061" and the address is substring(1, 11) =
				// "2003::3333". Without a colon after the bracket the port stays 0.
				String tmpIp = ip;
				Long port = new Long(0);
				if (tmpIp.startsWith("["))
				{
					int index = tmpIp.indexOf("]");
					if (index < 0)
					{
						EZLogger.println("Invalid address format: " + tmpIp);
						throw new IpHelperException("Invalid IP address");
					}
					int portIndex = tmpIp.indexOf(":", index);
					if (portIndex != -1)
					{
						port = Long.parseLong(tmpIp.substring(portIndex + 2));
					}
					tmpIp = tmpIp.substring(1, index);
				}
				else
				{
					int index = tmpIp.indexOf(":");
					if (index >= 0)
					{
						int index2 = tmpIp.indexOf(":", index + 1);
						if (index2 == -1)
						{
							port = Long.parseLong(tmpIp.substring(index + 2, tmpIp.length()));
							tmpIp = tmpIp.substring(0, index - 1);
						}
					}
				}

				// The other value is split by the same rules, so both sides compare in the same
				// form.
				String tmpIp2 = anotherString.toString();
				Long port2 = new Long(0);
				if (tmpIp2.startsWith("["))
				{
					int index = tmpIp2.indexOf("]");
					if (index < 0)
					{
						EZLogger.println("Invalid address format: " + tmpIp2);
						throw new IpHelperException("Invalid IP address");
					}
					int portIndex = tmpIp2.indexOf(":", index);

					if (portIndex != -1)
					{
						port2 = Long.parseLong(tmpIp2.substring(portIndex + 2, tmpIp2.length()));
					}
					tmpIp2 = tmpIp2.substring(1, index);
				}
				else
				{
					int index = tmpIp2.indexOf(":");
					if (index >= 0)
					{
						int index2 = tmpIp2.indexOf(":", index + 1);
						if (index2 == -1)
						{
							port2 = Long.parseLong(tmpIp2.substring(index + 2, tmpIp2.length()));
							tmpIp2 = tmpIp2.substring(0, index - 1);
						}
					}
				}

				int comp = IpHelper.compareAddr(tmpIp, tmpIp2);
				if (comp != 0)
				{
					return comp;
				}
				return port.compareTo(port2);
			}
			catch (IpHelperException ipexc)
			{
				// An address IpHelper rejects is logged and treated as equal, so the sort
				// continues instead of failing.
				EZLogger.println("Error comparing IP addresses " + ip + " and " + anotherString + ": " + ipexc);
			}
			return 0;
		}

		/**
		 * Consistent with equals: both use the text alone.
		 */
		public int hashCode()
		{
			return toString().hashCode();
		}
	}

	/**
	 * One authenticated session as reported by the appliance, with its kind, addresses, ids and,
	 * on login-limit appliances, login time and limit.
	 */
	static class AuthUser
		implements Utils.HasIdName
	{
		/**
		 * Type codes run from 1 to 6. populateDataVector maps a code to its label below and
		 * getUserType maps the label back, so each code and its label must stay paired.
		 */
		static int FIREWALL_USER = 1;
		static int PPTP_USER = FIREWALL_USER + 1;
		static int MUVPN_USER = PPTP_USER + 1;
		static int SSLVPN_USER = MUVPN_USER + 1;
		static int MANAGEMENT_USER = SSLVPN_USER + 1;
		static int L2TP_USER = MANAGEMENT_USER + 1;

		/**
		 * Localized labels shown in the Type column; getUserType returns the first code whose
		 * label matches, so two types sharing a label would read back as the earlier one.
		 */
		static String FIREWALL_USER_STR = Resource.getString("AuthListPanel.firewall");
		static String PPTP_USER_STR = Resource.getString("AuthListPanel.pptp");
		static String MUVPN_USER_STR = Resource.getString("AuthListPanel.muvpn");
		static String SSLVPN_USER_STR = Resource.getString("AuthListPanel.sslvpn");
		static String MANAGEMENT_USER_STR = Resource.getString("AuthListPanel.management");
		static String L2TP_USER_STR = Resource.getString("AuthListPanel.l2tp");
		/**
		 * id stays 0 unless the user passes through AuthUserTblModel.add, which sets it; uId is -1
		 * when the source supplies no per-user id.
		 */
		long id = 0;
		long uId = -1;
		String ip;
		String userName;

		/**
		 * fromIp is the session's source address and equals ip for firewall users. A fromPort
		 * other than 0 makes populateDataVector append " : port" to the from-address.
		 */
		String fromIp = "";
		long fromPort = 0;
		int type = FIREWALL_USER;

		long sessionID = -1;
		/**
		 * Set by updateAuthUser only on login-limit appliances; a loginLimit of 0 is displayed as
		 * unlimited.
		 */
		long loginTime = 0;
		int loginLimit = 0;

		/**
		 * The overloads pick the type by parameter list: (ip, name) is a firewall user whose
		 * fromIp is its ip, (ip, name, fromIp) is PPTP, (uId, ip, name, fromIp) is MUVPN, and
		 * adding a long fromPort makes SSLVPN.
		 */
		public AuthUser(String ip, String userName)
		{
			this(-1, ip, userName, ip, FIREWALL_USER);
		}

		public AuthUser(String ip, String userName, String fromIp)
		{
			this(-1, ip, userName, fromIp, PPTP_USER);

		}

		public AuthUser(long uId, String ip, String userName, String fromIp)
		{
			this(uId, ip, userName, fromIp, MUVPN_USER);

		}

		public AuthUser(long uId, String ip, String userName, String fromIp, long fromPort)
		{
			this(uId, ip, userName, fromIp, fromPort, SSLVPN_USER);

		}

		/**
		 * An int last argument selects this overload and sets the type explicitly, while a long in
		 * that position selects the SSLVPN fromPort overload, so the type of the literal passed
		 * decides the kind.
		 */
		public AuthUser(long uId, String ip, String userName, String fromIp, int type)
		{
			this(uId, ip, userName, fromIp, 0, type);
		}

		/**
		 * Every other constructor reaches this one.
		 */
		public AuthUser(
			long uId, String ip, String userName, String fromIp, long fromPort, int type,
			long sessionID)
		{
			this.uId = uId;
			this.ip = ip;
			this.userName = userName;
			this.fromIp = fromIp;
			this.fromPort = fromPort;
			this.type = type;

			this.sessionID = sessionID;
			// A trailing "@" is dropped, so "alice@" is stored as "alice".
			if (this.userName.endsWith("@"))
			{
				this.userName = this.userName.substring(0, this.userName.length() - 1);
			}
		}

		public AuthUser(long uId, String ip, String userName, String fromIp, long fromPort, int type)
		{
			this(uId, ip, userName, fromIp, fromPort, type, -1);
		}

		public long getLoginTime()
		{
			return loginTime;
		}

		public int getLoginLimit()
		{
			return loginLimit;
		}

		/**
		 * Returns ip, not userName, so HasIdName lookups such as the one in
		 * AuthUserTblModel.delete match on address.
		 */
		public String getName()
		{
			return ip;
		}

		// Implements HasIdName
		public long getId()
		{
			return id;
		}

		public long getSessionId()
		{
			return sessionID;
		}
	}

	/**
	 * Table model that keeps AuthUser objects in uList and rebuilds the superclass dataVector from
	 * them. Each row holds user, type label, IPString address and IPString from-address, then
	 * login time and limit text on login-limit appliances, then uId and sessionID as text.
	 */
	class AuthUserTblModel extends DefaultTableModel
	{
		/**
		 * Six visible columns. On appliances without login limits, positions 4 and 5 of each row
		 * hold uId and sessionID under the login time and limit headings, and refreshColumns hides
		 * those two columns by shrinking them to zero width.
		 */
		final String[] colNames =
			{
					Resource.getString("AuthListPanel.user"),
					Resource.getString("AuthListPanel.type"),
					Resource.getString("AuthListPanel.ipaddresss"),
					Resource.getString("AuthListPanel.fromaddress"),
					Resource.getString("AuthListPanel.login.time"),
					Resource.getString("AuthListPanel.login.limit") };

		/**
		 * uList is the source of truth; userCountMap counts logins per user name during an XML-RPC
		 * refresh; colWidthMap keeps the widths of hidden columns; isColsAdded says whether
		 * columns 4 and 5 are currently visible.
		 */
		Vector uList = new Vector();
		HashMap userCountMap = null;
		HashMap colWidthMap = new HashMap();
		boolean isColsAdded = true;

		/**
		 * The overridden fireTableDataChanged builds dataVector from the still-empty uList before
		 * the table first asks for rows.
		 */
		public AuthUserTblModel()
		{
			fireTableDataChanged();

		}

		/**
		 * Every column reports String, so the single renderer registered in getTopPane covers all
		 * cells.
		 */
		public Class getColumnClass(int colIdx)
		{
			return new String().getClass();
		}

		public String getColumnName(int colIdx)
		{
			return colNames[colIdx];
		}

		public int getColumnCount()
		{
			return colNames.length;
		}

		public int getRowCount()
		{
			// uList is still null when the DefaultTableModel constructor calls getRowCount,
			// because this class's field initializers run only after the superclass constructor
			// returns.
			if (null == uList)
			{
				return 0;
			}
			return uList.size();
		}

		/**
		 * Reads uId back from the row: index 6 when the login time and limit entries are present,
		 * otherwise index 4. Text that does not parse gives -1.
		 */
		public long getUserId(int row)
		{
			Vector uInfo = dataVector.get(row);
			String uIdStr = "";
			if (((VclassAppliance) appl).supportsAuthLoginLimit())
			{
				uIdStr = (String) uInfo.get(6);
			}
			else
			{
				uIdStr = (String) uInfo.get(4);
			}

			long uId = -1;
			try
			{
				uId = Long.parseLong(uIdStr);
			}
			catch (NumberFormatException e)
			{
			}
			return uId;
		}

		/**
		 * Same lookup for sessionID, at index 7 or 5.
		 */
		public long getSessionId(int row)
		{
			Vector sessionInfo = dataVector.get(row);
			String sessionIdStr = "";
			if (((VclassAppliance) appl).supportsAuthLoginLimit())
			{
				sessionIdStr = (String) sessionInfo.get(7);
			}
			else
			{
				sessionIdStr = (String) sessionInfo.get(5);
			}
			long sessionId = -1;
			try
			{
				sessionId = Long.parseLong(sessionIdStr);
			}
			catch (NumberFormatException e)
			{
			}
			return sessionId;
		}

		/**
		 * Recovers the type code from the displayed label; a label that matches none falls back to
		 * FIREWALL_USER.
		 */
		public int getUserType(int row)
		{
			Vector uInfo = dataVector.get(row);
			String typeStr = (String) uInfo.get(1);

			if (AuthUser.FIREWALL_USER_STR.equals(typeStr))
			{
				return AuthUser.FIREWALL_USER;
			}
			else if (AuthUser.PPTP_USER_STR.equals(typeStr))
			{
				return AuthUser.PPTP_USER;
			}
			else if (AuthUser.MUVPN_USER_STR.equals(typeStr))
			{
				return AuthUser.MUVPN_USER;
			}
			else if (AuthUser.SSLVPN_USER_STR.equals(typeStr))
			{
				return AuthUser.SSLVPN_USER;
			}
			else if (AuthUser.MANAGEMENT_USER_STR.equals(typeStr))
			{
				return AuthUser.MANAGEMENT_USER;
			}
			else if (AuthUser.L2TP_USER_STR.equals(typeStr))
			{
				return AuthUser.L2TP_USER;
			}
			return AuthUser.FIREWALL_USER;
		}

		/**
		 * The address columns hold IPString so the table sorts them as addresses; these getters
		 * unwrap them to text.
		 */
		public String getFromIp(int row)
		{
			Vector uInfo = dataVector.get(row);
			return ((IPString) uInfo.get(3)).toString();
		}

		public String getIp(int row)
		{
			Vector uInfo = dataVector.get(row);
			return ((IPString) uInfo.get(2)).toString();
		}

		public String getUser(int row)
		{
			Vector uInfo = dataVector.get(row);
			return (String) uInfo.get(0);
		}

		/**
		 * Numbers the user by its position at insertion, so the first user added gets id 1.
		 */
		public void add(AuthUser auser)
		{
			auser.id = uList.size() + 1;
			uList.add(auser);
			fireTableDataChanged();
		}

		/**
		 * Looks the user up by ip; an address that is not in the list leaves the model unchanged
		 * and fires no event.
		 */
		public void delete(AuthUser auser)
		{
			int rowIdx = Utils.indexOfHasIdNameObject(uList, auser.ip);
			if (-1 == rowIdx)
			{
				return;
			}
			uList.remove(rowIdx);
			fireTableDataChanged();
		}

		/**
		 * Every notification first rebuilds dataVector from uList; without the rebuild, listeners
		 * would be told of a change while the rows were still stale.
		 */
		public void fireTableDataChanged()
		{
			populateDataVector();
			super.fireTableDataChanged();
		}

		/**
		 * Replaces the list and rebuilds the rows but notifies no listener; refresh fires the
		 * event itself afterwards.
		 */
		public void setData(Vector newList)
		{
			uList = newList;
			populateDataVector();
		}

		/**
		 * Builds one row Vector per AuthUser in the layout described on the class. Appliance
		 * support is read on each build, so the row width matches the columns refreshColumns
		 * shows.
		 */
		private void populateDataVector()
		{
			dataVector = new Vector();

			HashMap users = new HashMap();
			for (int ii = 0; ii < uList.size(); ii++)
			{
				AuthUser auser = (AuthUser) uList.get(ii);
				Vector item = new Vector();

				item.add(auser.userName);

				if (AuthUser.PPTP_USER == auser.type)
				{
					item.add(AuthUser.PPTP_USER_STR);
				}
				else if (AuthUser.MUVPN_USER == auser.type)
				{
					item.add(AuthUser.MUVPN_USER_STR);
				}
				else if (AuthUser.SSLVPN_USER == auser.type)
				{
					item.add(AuthUser.SSLVPN_USER_STR);
				}
				else if (AuthUser.MANAGEMENT_USER == auser.type)
				{
					item.add(AuthUser.MANAGEMENT_USER_STR);
				}
				else if (AuthUser.L2TP_USER == auser.type)
				{
					item.add(AuthUser.L2TP_USER_STR);
				}
				else
				{
					item.add(AuthUser.FIREWALL_USER_STR);

					Integer count = (Integer) users.get(auser.userName);
					if (count == null)
					{
						users.put(auser.userName, 1);
					}
					else
					{
						users.put(auser.userName, count++);
					}
				}

				item.add(new IPString(auser.ip));

				// Only SSLVPN users with a port show it. An IPv6 address is bracketed first, so
				// "2003::3333" with port 5061 becomes "[2003::3333] : 5061", the form that
				// IPString and the selection code parse back.
				if (AuthUser.SSLVPN_USER == auser.type && auser.fromPort != 0)
				{
					String fromIp = auser.fromIp;
					if (fromIp.indexOf(":") != -1)
					{
						fromIp = "[" + fromIp + "]";
					}
					item.add(new IPString(fromIp + " : " + auser.fromPort));
				}
				else
				{
					item.add(new IPString(auser.fromIp));
				}

				// The login time and limit entries exist only on login-limit appliances; the time
				// text comes from SnmpUtils.timeTicksToString.
				if (((VclassAppliance) appl).supportsAuthLoginLimit())
				{
					String startTime = SnmpUtils.timeTicksToString(
						auser.loginTime, new boolean[] { true });
					item.add(startTime);

					int loginLimit = auser.loginLimit;
					String loginLimitStr = Resource.getString("AuthListPanel.login.unlimited");
					// With a limit set, the text is formatted from the user's active-login count
					// and the limit, so alice logged in twice with a limit of 3 passes 2 and 3.
					// The map is read only when updateAuthUser parsed a limit, and that happens
					// only after doRefreshXmlRpc has created the map.
					if (loginLimit != 0)
					{
						loginLimitStr = MessageFormat.format(
							Resource.getString("AuthListPanel.active.logins"),
							userCountMap.get(auser.userName), loginLimit);
					}
					item.add(loginLimitStr);
				}

				// uId and sessionID are appended as text after the visible values so getUserId and
				// getSessionId can read them back.
				item.add(Long.toString(auser.uId));

				item.add(Long.toString(auser.sessionID));

				dataVector.add(item);
			}
		}

		public boolean isCellEditable(int row, int col)
		{
			return false;
		}

		/**
		 * Shows or hides columns 4 and 5 to match the appliance's login-limit support. It acts
		 * only when the state changes, so the saved widths are never overwritten with the zeros it
		 * sets.
		 */
		private void refreshColumns()
		{
			if (((VclassAppliance) appl).supportsAuthLoginLimit())
			{
				if (!isColsAdded)
				{
					// Add the column back and reset the stored column width
					Integer[] colWidths;
					colWidths = (Integer[]) colWidthMap.get(4);
					dataTable.getColumn(Resource.getString("AuthListPanel.login.time")).setWidth(
						colWidths[0]);
					dataTable.getColumn(Resource.getString("AuthListPanel.login.time"))
							.setMinWidth(colWidths[1]);
					dataTable.getColumn(Resource.getString("AuthListPanel.login.time"))
							.setMaxWidth(colWidths[2]);

					colWidths = (Integer[]) colWidthMap.get(5);
					dataTable.getColumn(Resource.getString("AuthListPanel.login.limit")).setWidth(
						colWidths[0]);
					dataTable.getColumn(Resource.getString("AuthListPanel.login.limit")).setMinWidth(
						colWidths[1]);
					dataTable.getColumn(Resource.getString("AuthListPanel.login.limit")).setMaxWidth(
						colWidths[2]);
					isColsAdded = true;
				}
			}
			else
			{
				// Store the width of the column before it is removed
				if (isColsAdded)
				{
					// Width, minimum and maximum are saved under keys 4 and 5 before all three are
					// set to 0; the restore branch reads them back in that order.
					colWidthMap.put(4, new Integer[] {
							dataTable.getColumn(
								Resource.getString("AuthListPanel.login.time")).getWidth(),
							dataTable.getColumn(Resource.getString("AuthListPanel.login.time"))
									.getMinWidth(),
							dataTable.getColumn(Resource.getString("AuthListPanel.login.time"))
									.getMaxWidth() });

					colWidthMap.put(5, new Integer[] {
							dataTable.getColumn(
								Resource.getString("AuthListPanel.login.limit")).getWidth(),
							dataTable.getColumn(Resource.getString("AuthListPanel.login.limit"))
									.getMinWidth(),
							dataTable.getColumn(Resource.getString("AuthListPanel.login.limit"))
									.getMaxWidth() });

					// The minimum and maximum are zeroed as well as the width, so auto-resizing
					// cannot give the column space again.
					dataTable.getColumn(
						Resource.getString("AuthListPanel.login.time")).setWidth(0);
					dataTable.getColumn(Resource.getString("AuthListPanel.login.time"))
							.setMinWidth(0);
					dataTable.getColumn(Resource.getString("AuthListPanel.login.time"))
							.setMaxWidth(0);

					dataTable.getColumn(Resource.getString("AuthListPanel.login.limit")).setWidth(0);
					dataTable.getColumn(Resource.getString("AuthListPanel.login.limit"))
							.setMinWidth(0);
					dataTable.getColumn(Resource.getString("AuthListPanel.login.limit"))
							.setMaxWidth(0);
					isColsAdded = false;
				}
			}
		}

		/**
		 * Copies the session start time and, when present, the login limit from the XML element,
		 * then counts this login under the user's name; two sessions with the same name leave 2 in
		 * userCountMap.
		 */
		private void updateAuthUser(AuthUser authUser, Element user)
		{
			long loginTime = VclassAppliance.getLong(user, "sess_start_time");
			String loginLimit = VclassAppliance.getString(user, "login_limit");

			if (loginLimit != null)
			{
				authUser.loginLimit = Integer.parseInt(loginLimit);
			}

			authUser.loginTime = loginTime;

			if (userCountMap.containsKey(authUser.userName))
			{
				int count = ((Integer) userCountMap.get(authUser.userName)).intValue() + 1;
				userCountMap.put(authUser.userName, count);
			}
			else
			{
				userCountMap.put(authUser.userName, 1);
			}
		}

		/**
		 * Fetches the whole list with one XML-RPC status request and rebuilds uList from its user
		 * elements.
		 */
		private void doRefreshXmlRpc()
			throws Exception
		{
			WgXmlRpcRequest request;
			request = WgXmlRpcRequest.createStatusRequest("/authentication/list");
			DAgentManagerCommand.XmlRpcMessage msg;
			msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
			// Asks for type 99 and a compressed response; the user elements are then read from
			// /authentication/list/user.
			request.addParam("type", 99);
			request.setCompressResponse(true);

			RObject ro = AgentCommandUtil.sendCommand(appl, msg);
			WgXmlRpcResponse response = (WgXmlRpcResponse) ro.getData();
			List userList = response.getList("/authentication/list/user");

			// Column visibility is settled before rows are built, so the row layout and the
			// visible columns agree.
			refreshColumns();
			// List all users
			Vector newUList = new Vector(userList.size());
			// The map is recreated on each refresh, so login counts do not carry over from earlier
			// refreshes.
			userCountMap = new HashMap();
			Iterator i = userList.iterator();
			while (i.hasNext())
			{
				Element user = (Element) i.next();
				String type = user.getChildText("type");
				// Only types 2, 3, 4, 5 and 9 become rows. Types 6, 7, 8, 10 and 11 are skipped
				// silently, and any other type is logged and skipped.
				if ("2".equals(type))
				{
					// MVPN users
					long sessionId = VclassAppliance.getLong(user, "session_id");
					String uFromIp = VclassAppliance.getString(user, "vpn_from_ip");
					String uDomain = VclassAppliance.getString(user, "auth_domain");
					String uIPMUVPN = VclassAppliance.getString(user, "vpn_virtual_ip");
					String uNameMUVPN = VclassAppliance.getString(user, "user_id");

					// MUVPN rows carry no uId (-1); logging them off by XML-RPC uses the session
					// id instead.
					AuthUser ausr = new AuthUser(
						-1, uIPMUVPN, uNameMUVPN + "@" + uDomain, uFromIp, 0, AuthUser.MUVPN_USER,
						sessionId);

					if (((VclassAppliance) appl).supportsAuthLoginLimit())
					{
						updateAuthUser(ausr, user);
					}
					newUList.add(ausr);
				}
				else if ("3".equals(type))
				{
					// SSLVPN users
					long sessionId = VclassAppliance.getLong(user, "session_id");
					String uNameSSLVPN = VclassAppliance.getString(user, "user_id");
					String uFromIp = VclassAppliance.getString(user, "vpn_from_ip");
					String uDomain = VclassAppliance.getString(user, "auth_domain");
					String uIPSSLVPN = VclassAppliance.getString(user, "vpn_virtual_ip");
					// uId is the hash of the virtual address.
					long uId = uIPSSLVPN.hashCode();

					AuthUser ausrSSLVPN = new AuthUser(
						uId, uIPSSLVPN, uNameSSLVPN + "@" + uDomain, uFromIp, 0,
						AuthUser.SSLVPN_USER, sessionId);

					if (((VclassAppliance) appl).supportsAuthLoginLimit())
					{
						updateAuthUser(ausrSSLVPN, user);
					}
					newUList.add(ausrSSLVPN);
				}
				else if ("4".equals(type))
				{
					// PPTP users
					String uName = VclassAppliance.getString(user, "user_id");
					String uDomain = VclassAppliance.getString(user, "auth_domain");
					String uIP = VclassAppliance.getString(user, "vpn_virtual_ip");
					long sessionId = VclassAppliance.getLong(user, "session_id");
					String uFromIp = VclassAppliance.getString(user, "vpn_from_ip");

					// Session Id is being used as uid
					AuthUser ausr = new AuthUser(
						sessionId, uIP, uName + "@" + uDomain, uFromIp, 0, AuthUser.PPTP_USER,
						sessionId);

					if (((VclassAppliance) appl).supportsAuthLoginLimit())
					{
						updateAuthUser(ausr, user);
					}
					newUList.add(ausr);
				}
				else if ("5".equals(type))
				{
					// Firewall users
					long sessionID = VclassAppliance.getLong(user, "session_id");
					String uName = VclassAppliance.getString(user, "user_id");
					String uDomain = VclassAppliance.getString(user, "auth_domain");
					String uIP = VclassAppliance.getString(user, "user_ip");
					// Firewall users have no tunnel address, so user_ip fills both ip and fromIp.
					AuthUser ausr = new AuthUser(
						-1, uIP, uName + "@" + uDomain, uIP, 0, AuthUser.FIREWALL_USER, sessionID);

					if (((VclassAppliance) appl).supportsAuthLoginLimit())
					{
						updateAuthUser(ausr, user);
					}
					newUList.add(ausr);

				}
				else if ("9".equals(type))
				{
					// L2TP users
					String uName = VclassAppliance.getString(user, "user_id");
					String uDomain = VclassAppliance.getString(user, "auth_domain");
					String uIP = VclassAppliance.getString(user, "vpn_virtual_ip");
					long sessionId = VclassAppliance.getLong(user, "session_id");
					String uFromIp = VclassAppliance.getString(user, "vpn_from_ip");

					// Session Id is being used as uid
					AuthUser ausr = new AuthUser(
						sessionId, uIP, uName + "@" + uDomain, uFromIp, 0, AuthUser.L2TP_USER,
						sessionId);

					if (((VclassAppliance) appl).supportsAuthLoginLimit())
					{
						updateAuthUser(ausr, user);
					}
					newUList.add(ausr);
				}
				else if ("6".equals(type))
				{
					// Known type, not listed

				}
				else if ("7".equals(type))
				{
					// Known type, not listed

				}
				else if ("8".equals(type))
				{
					// Known type, not listed

				}
				else if ("10".equals(type))
				{
					// Known type, not listed

				}
				else if ("11".equals(type))
				{
					// Known type, not listed

				}
				else
				{
					EZLogger.println("Unknown user type: " + type);
				}

			}

			// When simulated is true, getSimulatedData replaces the fetched list before setData.
			boolean simulated = false;
			if (simulated)
			{
				newUList = getSimulatedData();
			}
			setData(newUList);

		}

		/**
		 * Reloads uList by whichever protocol the appliance uses, then fires a data-changed event
		 * that rebuilds the rows. Both branches rely on that final call, because setData does not
		 * notify.
		 */
		public void refresh()
			throws Exception
		{
			if (((VclassAppliance) appl).usesXmlRpc())
			{
				doRefreshXmlRpc();
			}
			else
			{
				// CMM path: one plugin command per user kind, with results appended to one list in
				// the order firewall, PPTP, MUVPN, SSLVPN.
				DAgentManagerCommand.CmmMessage cmmMsg;
				cmmMsg = DAgentManagerCommand.getCmmMessageCommand(
					appl.getId(), null, 1, 14);

				RObject rov = ManagerCenter.getPluginManager().sendPluginCommand(
					Top.getSid(), cmmMsg);

				DataContainer dcLog = (DataContainer) rov.getData();
				// The reply's num-user count bounds the loop; each entry gives a name and an
				// address and is built as a firewall user.
				int numUsrs = dcLog.getInt("num-user");
				Vector newUList = new Vector(numUsrs);

				DataContainer dcUList = dcLog.getDataContainer("user-list");

				for (int uu = 0; uu < numUsrs; uu++)
				{
					DataContainer dcUser = dcUList.getDataContainer(uu);
					String uName = dcUser.getString("user-name");
					String uIP = dcUser.getString("user-ip");

					AuthUser ausr = new AuthUser(uIP, uName);

					newUList.add(ausr);
				}

				// PPTP users
				cmmMsg = DAgentManagerCommand.getCmmMessageCommand(
					appl.getId(), null, 2, 582);

				rov = ManagerCenter.getPluginManager().sendPluginCommand(
					Top.getSid(), cmmMsg);

				dcLog = (DataContainer) rov.getData();
				numUsrs = dcLog.getInt("num");

				// PPTP entries are read only when num is positive, and session-id becomes the uId.
				if (numUsrs > 0)
				{
					dcUList = dcLog.getDataContainer("tunnel-list");

					for (int uu = 0; uu < numUsrs; uu++)
					{
						DataContainer dcUser = dcUList.getDataContainer(uu);
						long uId = dcUser.getLong("session-id");
						String uName = dcUser.getString("user");
						String uIP = dcUser.getString("assign-ip");
						String uFromIp = dcUser.getString("from-ip");

						AuthUser ausr = new AuthUser(uId, uIP, uName, uFromIp, AuthUser.PPTP_USER);

						newUList.add(ausr);
					}
				}

				// MUVPN users
				cmmMsg = DAgentManagerCommand.getCmmMessageCommand(
					appl.getId(), null, 2, 505);

				rov = ManagerCenter.getPluginManager().sendPluginCommand(Top.getSid(), cmmMsg);

				dcLog = (DataContainer) rov.getData();
				// MUVPN entries are counted by the size of the users container rather than by a
				// count field.
				dcLog = dcLog.getDataContainer("users");

				for (int ii = 0; ii < dcLog.size(); ii++)
				{
					DataContainer dcUser = dcLog.getDataContainer(ii);
					long uId = dcUser.getLong("userid");
					String uName = dcUser.getString("name");
					String uFromIp = dcUser.getString("fromip");
					String uIP = dcUser.getString("assignedip");

					AuthUser ausr = new AuthUser(uId, uIP, uName, uFromIp);

					newUList.add(ausr);
				}

				// SSLVPN users
				if (((VclassAppliance) appl).hasSslVpn())
				{
					// SSLVPN users are queried only on appliances that have SSL VPN.
					cmmMsg = DAgentManagerCommand.getCmmMessageCommand(
						appl.getId(), null, 2, 585);

					rov = ManagerCenter.getPluginManager().sendPluginCommand(Top.getSid(), cmmMsg);

					dcLog = (DataContainer) rov.getData();
					numUsrs = 0;
					if (dcLog.size() != 0)
					{
						// An empty reply carries no count
						numUsrs = dcLog.getInt("num");
					}

					if (numUsrs > 0)
					{
						dcLog = dcLog.getDataContainer("tunnel-list");

						// num only decides whether tunnel-list is read; the loop runs over the
						// container's size. real-port becomes fromPort, so these rows show
						// "address : port".
						for (int ii = 0; ii < dcLog.size(); ii++)
						{
							DataContainer dcUser = dcLog.getDataContainer(ii);
							String uName = dcUser.getString("user");
							String uFromIp = dcUser.getString("real-ip");
							long uFromPort = dcUser.getLong("real-port");
							String uIP = dcUser.getString("virtual-ip");

							long uId = uIP.hashCode();

							AuthUser ausr = new AuthUser(uId, uIP, uName, uFromIp, uFromPort);

							newUList.add(ausr);
						}
					}
				}

				setData(newUList);
			}
            // Update the UI
            fireTableDataChanged();
		}
	}

	/**
	 * Read-only count fields filled by refreshUserCount; refreshUI hides lblMvpnL2tp and its field
	 * on appliances without L2TP.
	 */
	private JPanel summaryPanel = new JPanel();
	private JLabel lblMvpnL2tp;
	private JLabel lblTotalUsers;
	private JTextField txtMvpnIPSecUserCount;
	private JTextField txtMvpnPPTPUserCount;
	private JTextField txtMvpnL2TPUserCount;
	private JTextField txtMvpnSSLUserCount;
	private JTextField txtFirewallUserCount;
	private JTextField txtTotalUsersCount;

	/**
	 * Created in getTopPane, so no method that reads the table can run before it.
	 */
	private AuthUserTblModel dataModel;
	private JTable dataTable;
	private int[] sRows; // Regarding selected row numbers.
	private Vector sUsers = new Vector(); // Regarding the selected users.
	/**
	 * CMM log-off payloads built by getSelectedRows: firewall addresses, one container per PPTP
	 * user, MUVPN user ids, and one address/port container per SSLVPN user. actionPerformed
	 * replaces or clears each one once it has been sent.
	 */
	private DataContainer dcUsrList;
	private Vector dcPPTPUsrList = new Vector();
	private DataContainer dcMUVPNUsrList;
	private Vector dcSSLVPNUsrList;
	private JPopupMenu pMenu;
	private JMenuItem lOffUsrsItem;
	private JMenuItem sttngsItem;
	/**
	 * Set by appDisconnectedUI and appConnectedUI; while true, mouseClicked disables the log-off
	 * item.
	 */
	private boolean isDisconnected = false;
	private VclassApplianceDetailFrame parentFrame;

	/**
	 * Wires the three detail buttons to their dialogs, leaves them hidden until refreshUI runs,
	 * then builds the panel.
	 */
	public AuthListPanel(Appliance appl, VclassApplianceDetailFrame parentFrame)
	{
		super(appl, parentFrame, Resource.getString("AuthListPanel.title"));
		this.parentFrame = parentFrame;

		btnDetailsHosts.setVisible(false);
		btnDetailsHosts.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				ActiveHostsDialog dlg = new ActiveHostsDialog(
					AuthListPanel.this.parentFrame, AuthListPanel.this.appl);
				dlg.snapToCenter(AuthListPanel.this);
				dlg.setVisible(true);
			}
		});
		btnDetailsHotspot.setVisible(false);
		btnDetailsHotspot.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				HotspotUsersDialog dlg = new HotspotUsersDialog(
					AuthListPanel.this.parentFrame, AuthListPanel.this.appl);
				dlg.snapToCenter(AuthListPanel.this);
				dlg.setVisible(true);
			}
		});
		btnDetailsMgmtUsers.setVisible(false);
		btnDetailsMgmtUsers.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				MgmtUsersDialog dlg = new MgmtUsersDialog(
					AuthListPanel.this.parentFrame, AuthListPanel.this.appl);
				dlg.snapToCenter(AuthListPanel.this);
				dlg.setVisible(true);
			}
		});

		buildPanel();
	}

	/**
	 * Counts rows by their type label and writes five per-type counts and their sum. Rows labelled
	 * MANAGEMENT match none of the branches and are left out of every count. An empty table shows
	 * 0 everywhere.
	 */
	public void refreshUserCount()
	{
		int muvpnUserCount = 0;
		int pptpUserCount = 0;
		int l2tpUserCount = 0;

		int sslvpnUserCount = 0;
		int firewallUserCount = 0;

		for (int i = 0; i < dataTable.getRowCount(); i++)
		{
			if (AuthUser.MUVPN_USER == ((AuthUserTblModel) dataTable.getModel()).getUserType(i))
			{
				muvpnUserCount++;
			}
			else if (AuthUser.PPTP_USER == ((AuthUserTblModel) dataTable.getModel()).getUserType(i))
			{
				pptpUserCount++;
			}
			else if (AuthUser.SSLVPN_USER == ((AuthUserTblModel) dataTable.getModel()).getUserType(
				i))
			{
				sslvpnUserCount++;
			}
			else if (AuthUser.FIREWALL_USER == ((AuthUserTblModel) dataTable.getModel()).getUserType(
				i))
			{
				firewallUserCount++;
			}
			else if (AuthUser.L2TP_USER == ((AuthUserTblModel) dataTable.getModel()).getUserType(i))
			{
				l2tpUserCount++;
			}
		}
		txtMvpnIPSecUserCount.setText(String.valueOf(muvpnUserCount));
		txtMvpnPPTPUserCount.setText(String.valueOf(pptpUserCount));
		txtMvpnL2TPUserCount.setText(String.valueOf(l2tpUserCount));
		txtMvpnSSLUserCount.setText(String.valueOf(sslvpnUserCount));
		txtFirewallUserCount.setText(String.valueOf(firewallUserCount));
		txtTotalUsersCount.setText(String.valueOf(muvpnUserCount + pptpUserCount + l2tpUserCount +
				sslvpnUserCount + firewallUserCount));
	}

	/**
	 * Creates the popup menu, the model and table, and the summary grid; the returned pane puts
	 * the summary above the user list.
	 */
	public JPanel getTopPane()
	{
		pMenu = new JPopupMenu();
		lOffUsrsItem = pMenu.add(Resource.getString("AuthListPanel.logoffusers"));
		lOffUsrsItem.addActionListener(this);

		dataModel = new AuthUserTblModel();
		// Single-interval selection: one contiguous block of rows can be chosen for log-off.
		dataTable = new CSortableJTable(dataModel, ListSelectionModel.SINGLE_INTERVAL_SELECTION,
			true);
		((CSortableJTable) dataTable).setAutoSizeColumns(true);
		((CSortableJTable) dataTable).setAutoSizeRows(true);

		((CSortableJTable) dataTable).setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		dataTable.addMouseListener(this);
		dataTable.setColumnSelectionAllowed(false);

		// Pads each cell by 3 pixels left and right and passes false for hasFocus, so no focus
		// border is drawn.
		TableCellRenderer render = new DefaultTableCellRenderer()
		{
			public Component getTableCellRendererComponent(
				JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col)
			{
				Component cmpnnt = super.getTableCellRendererComponent(
					table, value, isSelected, false, row, col);

				((JLabel) cmpnnt).setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));
				return cmpnnt;
			}
		};

		// All columns report String, so each pass registers the same renderer under the same
		// class.
		for (int ii = dataTable.getColumnCount() - 1; ii >= 0; ii--)
		{
			dataTable.setDefaultRenderer(dataTable.getColumnClass(ii), render);
		}

		// The header's default renderer is cast to JLabel so titles are left-aligned and padded
		// like the cells.
		TableCellRenderer tblrndrr = dataTable.getTableHeader().getDefaultRenderer();
		JLabel tbllabel = (JLabel) tblrndrr;
		tbllabel.setHorizontalAlignment(SwingConstants.LEFT);
		tbllabel.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));

		dataTable.getTableHeader().setReorderingAllowed(false);

		JPanel userPanel = new JPanel();
		userPanel.setBorder(
			CBorder.createTitledBorder0505(Resource.getString("AuthListPanel.userlist.bordertitle")));

		userPanel.setLayout(new BorderLayout());

		JScrollPane authListView = new JScrollPane(dataTable);
		userPanel.add(authListView, BorderLayout.CENTER);

		summaryPanel.setBorder(CBorder.createTitledBorder0505(Resource.getString("AuthListPanel.summary")));
		summaryPanel.setLayout(new GridBagLayout());

		JLabel lblMvpnIPSec = new JLabel(Resource.getString("AuthListPanel.muvpn") + ": ");
		JLabel lblMvpnPPTP = new JLabel(Resource.getString("AuthListPanel.pptp") + ": ");

		lblMvpnL2tp = new JLabel(Resource.getString("AuthListPanel.l2tp") + ": ");
		JLabel lblMvpnSSL = new JLabel(Resource.getString("AuthListPanel.sslvpn") + ": ");
		JLabel lblFirewall = new JLabel(Resource.getString("AuthListPanel.firewall") + ": ");
		lblTotalUsers = new JLabel(Resource.getString("AuthListPanel.totalusers") + ": ");

		Color backgroundColor;
		// The count fields take a JLabel's background so they look like plain labels.
		backgroundColor = backgroundColor = new Color(new JLabel().getBackground().getRGB());

		txtMvpnIPSecUserCount = initUserCountField(backgroundColor);
		txtMvpnPPTPUserCount = initUserCountField(backgroundColor);
		txtMvpnL2TPUserCount = initUserCountField(backgroundColor);

		txtMvpnSSLUserCount = initUserCountField(backgroundColor);
		txtFirewallUserCount = initUserCountField(backgroundColor);
		txtTotalUsersCount = initUserCountField(backgroundColor);

		// Grid of three rows with labels in columns 0 and 3 and values in columns 1 and 4: MUVPN,
		// PPTP and L2TP on the left, SSLVPN, firewall and total on the right. Only the value cells
		// take horizontal weight.
		summaryPanel.add(lblMvpnIPSec, new GridBagConstraints(0, 0, 1, 1, 0, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0,
				1));
		summaryPanel.add(lblMvpnPPTP, new GridBagConstraints(0, 1, 1, 1, 0, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0,
				1));

		summaryPanel.add(lblMvpnL2tp, new GridBagConstraints(0, 2, 1, 1, 0, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0,
				1));
		summaryPanel.add(lblMvpnSSL, new GridBagConstraints(3, 0, 1, 1, 0, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0,
				1));
		summaryPanel.add(lblFirewall, new GridBagConstraints(3, 1, 1, 1, 0, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0,
				1));

		summaryPanel.add(lblTotalUsers, new GridBagConstraints(3, 2, 1, 1, 0, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0,
				1));

		summaryPanel.add(txtMvpnIPSecUserCount, new GridBagConstraints(1, 0, 1, 1, 1.0 / 2, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0,
				1));
		summaryPanel.add(txtMvpnPPTPUserCount, new GridBagConstraints(1, 1, 1, 1, 1.0 / 2, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0,
				1));

		summaryPanel.add(txtMvpnL2TPUserCount, new GridBagConstraints(1, 2, 1, 1, 1.0 / 2, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0,
				1));
		summaryPanel.add(txtMvpnSSLUserCount, new GridBagConstraints(4, 0, 1, 1, 1.0 / 2, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0,
				1));
		summaryPanel.add(txtFirewallUserCount, new GridBagConstraints(4, 1, 1, 1, 1.0 / 2, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0,
				1));
		summaryPanel.add(txtTotalUsersCount, new GridBagConstraints(4, 2, 1, 1, 1.0 / 2, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0,
				1));

		JPanel tPane = new JPanel();
		tPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		tPane.setLayout(new BorderLayout(0, 5));
		tPane.add(summaryPanel, BorderLayout.PAGE_START);
		tPane.add(userPanel, BorderLayout.CENTER);
		// Fills the count fields with 0s from the still-empty table.
		refreshUserCount();
		return tPane;
	}

	private JTextField initUserCountField(Color bgColor)
	{
		JTextField txtFld = new JTextField();
		txtFld.setEditable(false);
		txtFld.setBorder(null);
		txtFld.setBackground(bgColor);
		return txtFld;
	}

	/**
	 * Records the selection before refresh replaces the rows, then recounts, re-sorts and
	 * reselects matching rows. The CMM recording also builds the log-off payloads, which is why
	 * each protocol has its own.
	 */
	public void refreshData()
		throws Exception
	{
		if (((VclassAppliance) appl).usesXmlRpc())
		{
			getSelRows();
		}
		else
		{
			getSelectedRows();
		}
		dataModel.refresh();
		refreshUserCount();
		((CSortableJTable) dataTable).sortAllRowsBy();
		setSelectedRows();
	}

	/**
	 * Shows the detail buttons and the L2TP count only where the appliance supports them.
	 */
	@Override
	protected void refreshUI()
	{
        btnDetailsHosts.setVisible(supportsActiveHosts());
		btnDetailsHotspot.setVisible(supportsHotspotGuests());
		btnDetailsMgmtUsers.setVisible(supportsRealIdAdmins());

		boolean supportsL2tp = supportsL2tp();
		lblMvpnL2tp.setVisible(supportsL2tp);
		txtMvpnL2TPUserCount.setVisible(supportsL2tp);
	}

	/**
	 * Stacks the hotspot, hosts and management buttons in one column, with 3-pixel gaps between
	 * them and narrow margins.
	 */
	@Override
	protected Component getDetailsButton()
	{
		btnDetailsHotspot.setMargin(new Insets(0, 4, 0, 4));
		btnDetailsHosts.setMargin(new Insets(0, 4, 0, 4));
		btnDetailsMgmtUsers.setMargin(new Insets(0, 4, 0, 4));

		JPanel pane = new JPanel(new GridBagLayout());
		pane.add(btnDetailsHotspot, new GridBagConstraints(0, 0, 1, 1, 0, 0,
				GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0,
				0));
		pane.add(btnDetailsHosts, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.NORTHEAST,
				GridBagConstraints.HORIZONTAL, new Insets(3, 0, 0, 0), 0, 0));
		pane.add(btnDetailsMgmtUsers, new GridBagConstraints(0, 2, 1, 1, 0, 0,
				GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL, new Insets(3, 0, 0, 0), 0,
				0));

		return pane;
	}

	/**
	 * The buttons follow the refresh state but stay disabled wherever the appliance lacks the
	 * feature.
	 */
	public void enableRefresh(boolean enable)
	{
		ManagerCenter.getWsmPermissionsManager().isAllowPermission(211);
		super.enableRefresh(enable);

		btnDetailsHosts.setEnabled(enable && supportsActiveHosts());
		btnDetailsHotspot.setEnabled(enable && supportsHotspotGuests());
		btnDetailsMgmtUsers.setEnabled(enable && supportsRealIdAdmins());
	}

	/**
	 * Disables the detail buttons and marks the panel disconnected, so the log-off item is
	 * disabled on the next right click.
	 */
	protected void appDisconnectedUI()
	{
		ManagerCenter.getWsmPermissionsManager().isAllowPermission(211);
		btnDetailsHosts.setEnabled(false);
		btnDetailsHotspot.setEnabled(false);
		btnDetailsMgmtUsers.setEnabled(false);
		isDisconnected = true;
	}

	/**
	 * Re-enables each detail button only where supported and clears the disconnected mark.
	 */
	protected void appConnectedUI()
	{
		ManagerCenter.getWsmPermissionsManager().isAllowPermission(211);
		btnDetailsHosts.setEnabled(supportsActiveHosts());
		btnDetailsHotspot.setEnabled(supportsHotspotGuests());
		btnDetailsMgmtUsers.setEnabled(supportsRealIdAdmins());
		isDisconnected = false;
	}

	/**
	 * XML-RPC selection record: stores the selected rows and one AuthUser per row with its session
	 * id, which the log-off request sends. With nothing selected it returns early, leaving the
	 * previous sUsers as it was.
	 */
	private void getSelRows()
	{
		sRows = dataTable.getSelectedRows();
		if (0 == sRows.length)
		{
			return;
		}

		sUsers.clear();
		for (int uu = 0; uu < sRows.length; uu++)
		{
			String user = ((AuthUserTblModel) dataTable.getModel()).getUser(sRows[uu]);
			String aIp = ((AuthUserTblModel) dataTable.getModel()).getIp(sRows[uu]);
			String fromIp = ((AuthUserTblModel) dataTable.getModel()).getFromIp(sRows[uu]);
			long sessionID = ((AuthUserTblModel) dataTable.getModel()).getSessionId(sRows[uu]);

			if (AuthUser.PPTP_USER == ((AuthUserTblModel) dataTable.getModel()).getUserType(
				sRows[uu]))
			{
				long uId = ((AuthUserTblModel) dataTable.getModel()).getUserId(sRows[uu]);
				AuthUser pUser = new AuthUser(uId, aIp, user, fromIp, 0, AuthUser.PPTP_USER, sessionID);
				sUsers.add(pUser);
			}
			else if (AuthUser.MUVPN_USER == ((AuthUserTblModel) dataTable.getModel()).getUserType(
				sRows[uu]))
			{
				long uId = ((AuthUserTblModel) dataTable.getModel()).getUserId(sRows[uu]);
				AuthUser pUser = new AuthUser(
					uId, aIp, user, fromIp, 0, AuthUser.MUVPN_USER, sessionID);
				sUsers.add(pUser);
			}
			else if (AuthUser.SSLVPN_USER == ((AuthUserTblModel) dataTable.getModel()).getUserType(
				sRows[uu]))
			{
				long uId = ((AuthUserTblModel) dataTable.getModel()).getUserId(sRows[uu]);
				String ip = "";
				String port = "";
				int index = fromIp.lastIndexOf("]");
				if (index > 0)
				{
					ip = fromIp.substring(1, index);
					index = fromIp.indexOf(":", index);
					if (index != -1)
					{
						port = fromIp.substring(index + 2);
					}
				}
				else
				{
					index = fromIp.lastIndexOf(":");
					if (index > 0)
					{
						int index2 = fromIp.lastIndexOf(":", index - 1);
						if (index2 != -1)  // IPv6 address without port
						{
							ip = fromIp;
							port = "0";
						}
						else
						{
							ip = fromIp.substring(0, index - 1);
							port = fromIp.substring(index + 2);
						}
					}
					else
					{
						ip = fromIp;
						port = "0";
					}
				}
				// A bracketed address without a port leaves port empty; "0" keeps Long.parseLong
				// from throwing.
				if (port.length() == 0)
				{
					port = "0";
				}
				AuthUser pUser = new AuthUser(
					uId, aIp, user, fromIp, Long.parseLong(port), AuthUser.SSLVPN_USER, sessionID);
				sUsers.add(pUser);
			}
			else
			{
				// Other types are treated as firewall users
				AuthUser aUser = new AuthUser(-1, aIp, user, aIp, 0, AuthUser.FIREWALL_USER, sessionID);
				sUsers.add(aUser);
			}
		}
	}

    /**
     * Each capability check catches any Throwable and reports false, so a failing check hides or
     * disables the feature instead of breaking the panel.
     */
    private boolean supportsActiveHosts()
    {
        try
        {
            return ((VclassAppliance) appl).supportsActiveHosts();
        }
        catch (Throwable e)
        {
            EZLogger.println("Error checking for active host support: " + e);
            return false;
        }
    }

    private boolean supportsHotspotGuests()
    {
        try
        {
            return ((VclassAppliance) appl).supportsHotspot();
        }
        catch (Throwable e)
        {
            EZLogger.println("Error checking for hotspot support: " + e);
            return false;
        }
    }

    private boolean supportsL2tp()
	{
		try
		{
			return ((VclassAppliance) appl).supportsL2TP();
		}
		catch (Throwable e)
		{
			EZLogger.println("Error checking for L2TP support: " + e);
			return false;
		}
	}

	private boolean supportsRealIdAdmins()
	{
		try
		{
			return ((VclassAppliance)appl).supportsRealIdAdmins();
		}
		catch (Throwable e)
		{
			EZLogger.println("Error checking for RealID support: " + e);
			return false;
		}
	}

	/**
	 * CMM selection record: resets the four payload containers, then adds each selected row to the
	 * container for its kind and records an AuthUser for reselection. With nothing selected it
	 * returns before the reset, so the earlier payloads stay.
	 */
	private void getSelectedRows()
	{
		sRows = dataTable.getSelectedRows();
		if (0 == sRows.length)
		{
			return;
		}

		dcUsrList = new DataContainer();
		dcPPTPUsrList = new Vector();
		dcMUVPNUsrList = new DataContainer();
		dcSSLVPNUsrList = new Vector();

		sUsers.clear();
		for (int uu = 0; uu < sRows.length; uu++)
		{
			String user = ((AuthUserTblModel) dataTable.getModel()).getUser(sRows[uu]);
			String aIp = ((AuthUserTblModel) dataTable.getModel()).getIp(sRows[uu]);
			String fromIp = ((AuthUserTblModel) dataTable.getModel()).getFromIp(sRows[uu]);

			if (AuthUser.PPTP_USER == ((AuthUserTblModel) dataTable.getModel()).getUserType(
				sRows[uu]))
			{
				DataContainer dcPPTPUser = new DataContainer();
				long uId = ((AuthUserTblModel) dataTable.getModel()).getUserId(sRows[uu]);
				// PPTP log-off entries carry session-id, which refresh stored as the uId, along
				// with assign-ip and from-ip.
				dcPPTPUser.addElement("session-id", uId);
				dcPPTPUser.addElement("assign-ip", aIp);
				dcPPTPUser.addElement("from-ip", fromIp);

				dcPPTPUsrList.add(dcPPTPUser);

				AuthUser pUser = new AuthUser(uId, aIp, user, fromIp, AuthUser.PPTP_USER);
				sUsers.add(pUser);
			}
			else if (AuthUser.MUVPN_USER == ((AuthUserTblModel) dataTable.getModel()).getUserType(
				sRows[uu]))
			{
				long uId = ((AuthUserTblModel) dataTable.getModel()).getUserId(sRows[uu]);
				// MUVPN user ids go into one container under an empty key and are sent together.
				dcMUVPNUsrList.addElement("", uId);

				AuthUser pUser = new AuthUser(uId, aIp, user, fromIp);
				sUsers.add(pUser);
			}
			else if (AuthUser.SSLVPN_USER == ((AuthUserTblModel) dataTable.getModel()).getUserType(
				sRows[uu]))
			{
				long uId = ((AuthUserTblModel) dataTable.getModel()).getUserId(sRows[uu]);
				int index = fromIp.lastIndexOf("]");
				String ip = fromIp;
				String port = "0";
				if (index > 0)
				{
					ip = fromIp.substring(1, index);
					index = fromIp.indexOf(":", index);
					if (index != -1)
					{
						port = fromIp.substring(index + 2);
					}
				}
				else
				{
					index = fromIp.indexOf(":");
					if (index > 0 && fromIp.indexOf(":", index + 1) == -1)
					{
						ip = fromIp.substring(0, index - 1);
						port = fromIp.substring(index + 2, fromIp.length());
					}
				}
				DataContainer dcUser = new DataContainer();
				dcUser.addElement("real-ip", ip);
				dcUser.addElement("real-port", port);
				dcSSLVPNUsrList.add(dcUser);

				AuthUser pUser = new AuthUser(uId, aIp, user, fromIp);
				sUsers.add(pUser);
			}
			else
			{
				// Firewall users are logged off by address, collected under an empty key into one
				// batch.
				dcUsrList.addElement("", aIp);

				// Other types are treated as firewall users
				AuthUser aUser = new AuthUser(aIp, user);
				sUsers.add(aUser);
			}
		}
	}

	/**
	 * Restores the selection after a refresh by selecting every row and then deselecting each row
	 * with no matching recorded user. PPTP, MUVPN and SSLVPN entries match on type, address,
	 * from-address and name; other entries match firewall rows on address and name alone.
	 */
	private void setSelectedRows()
	{
		if ((0 == sRows.length) || (0 == sUsers.size()))
		{
			return;
		}

		dataTable.selectAll();

		int rCnt = dataTable.getRowCount();
		for (int ii = 0; ii < rCnt; ii++)
		{
			String user = ((AuthUserTblModel) dataTable.getModel()).getUser(ii);
			String aIp = ((AuthUserTblModel) dataTable.getModel()).getIp(ii);
			String fromIp = ((AuthUserTblModel) dataTable.getModel()).getFromIp(ii);
			int userType = ((AuthUserTblModel) dataTable.getModel()).getUserType(ii);

			boolean isSelected = false;
			for (int uu = 0; uu < sUsers.size(); uu++)
			{
				AuthUser pUser = (AuthUser) sUsers.get(uu);
				if (AuthUser.PPTP_USER == pUser.type)
				{
					if (AuthUser.PPTP_USER == userType && aIp.equals(pUser.ip) &&
							fromIp.equals(pUser.fromIp) && user.equals(pUser.userName))
					{
						isSelected = true;
						break;
					}
				}
				else if (AuthUser.MUVPN_USER == pUser.type)
				{
					if (AuthUser.MUVPN_USER == userType && aIp.equals(pUser.ip) &&
							fromIp.equals(pUser.fromIp) && user.equals(pUser.userName))
					{
						isSelected = true;
						break;
					}

				}
				else if (AuthUser.SSLVPN_USER == pUser.type)
				{
					if (AuthUser.SSLVPN_USER == userType && aIp.equals(pUser.ip) &&
							fromIp.equals(pUser.fromIp) && user.equals(pUser.userName))
					{
						isSelected = true;
						break;
					}
				}
				else if (AuthUser.FIREWALL_USER == userType && aIp.equals(pUser.ip) &&
						user.equals(pUser.userName))
				{
					isSelected = true;
					break;
				}
			}

			if (!isSelected)
			{
				try
				{
					// An IllegalArgumentException from deselecting is ignored, so the remaining
					// rows are still checked.
					dataTable.removeRowSelectionInterval(ii, ii);
				}
				catch (IllegalArgumentException e)
				{
				}
			}
		}
	}

	// MouseListener Implements -------------------------------------------------
	public void mouseClicked(MouseEvent me)
	{
		// Only a right click with no other modifier opens the menu; the menu appears even when its
		// item is disabled.
		if (me.getModifiers() != InputEvent.BUTTON3_MASK)
		{
			return;
		}

		sRows = dataTable.getSelectedRows();

		// Log-off is disabled while disconnected, in the zoom-in view, or with nothing selected;
		// otherwise its text is the single or multi-user form, chosen by how many rows are
		// selected.
		if (isDisconnected)
		{
			lOffUsrsItem.setEnabled(false);
		}
		else if (((VclassAppliance) appl).isZoomInView())
		{
			lOffUsrsItem.setEnabled(false);
		}
		else if (0 == sRows.length)
		{
			lOffUsrsItem.setEnabled(false);
		}
		else
		{
			if (sRows.length > 1)
			{
				lOffUsrsItem.setText(Resource.getString("AuthListPanel.logoffusers"));
			}
			else
			{
				lOffUsrsItem.setText(Resource.getString("AuthListPanel.logoffuser"));
			}
			lOffUsrsItem.setEnabled(true);
		}

		pMenu.show(dataTable, me.getPoint().x, me.getPoint().y);
	}

	public void mouseEntered(MouseEvent me)
	{
	}

	public void mouseExited(MouseEvent me)
	{
	}

	public void mousePressed(MouseEvent me)
	{
	}

	public void mouseReleased(MouseEvent me)
	{
	}

	// ActionListener ---------------------------------------------------
	public void actionPerformed(ActionEvent ae)
	{
		// Handles the log-off menu item by recording the selection, running the log-off inside
		// ReadWriteOpDialog with the admin password, and then refreshing.
		String actName = ae.getActionCommand();

		// startsWith lets the item match either of its two texts, provided the multi-user text
		// begins with the single-user one.
		if (actName.startsWith(Resource.getString("AuthListPanel.logoffuser")))
		{
			// Auto refresh is paused for the operation and resumed at the end only if it was
			// running.
			boolean isModeAuto = false;
			if (autoRefreshCB.isEnabled() && autoRefreshCB.isSelected())
			{
				stopAutoRefresh();
				isModeAuto = true;
			}

			if (((VclassAppliance) appl).usesXmlRpc())
			{
				getSelRows();
			}
			else
			{
				getSelectedRows();
			}
			// With nothing selected, the previous refresh mode is restored and no log-off is sent.
			if (0 == sRows.length)
			{
				if (isModeAuto)
				{
					startAutoRefresh();
				}
				else
				{
					refresh();
				}
				return;
			}

			// The device admin password, when a server manager exists, is handed to
			// ReadWriteOpDialog.
			String rwPass = null;
			if (ManagerCenter.getWsmServerManager() != null)
			{
				rwPass = ManagerCenter.getWsmServerManager().getDeviceAdminPassword();
			}
			final String thisActName = actName;
			boolean showUserInfo = ((VclassAppliance) appl).supportsRealIdAdmins();
			ReadWriteOpDialog.showDialog(parentFrame, rwPass, new ReadWriteOpDialog.ReadWriteAction()
			{
				public Object performAction(String psswd)
					throws CpmException
				{
					RObject rov = null;
					boolean forceLogout = false;
					String acctName = null;
					String peerIp = null;
					// Loops so that a CpmException with code 1004 is retried with forceLogout
					// after promptLogout asks the user; a true result from promptLogout ends the
					// action with null.
					while (true)
					{
						try
						{
							if (forceLogout)
							{
								if (AbstractApplianceAction.promptLogout(
									parentFrame, acctName, peerIp))
								{
									return null;
								}
							}

							if (((VclassAppliance) appl).usesXmlRpc())
							{
								RObject ro = null;
								WgXmlRpcRequest request;
								request = WgXmlRpcRequest.createActionRequest("/authentication/logoff");
								StringBuilder builder = new StringBuilder();
								// Session ids are joined with commas and the trailing comma
								// removed, so sessions 7 and 9 give "7,9". sUsers has at least one
								// entry here because sRows was not empty.
								for (int i = 0; i < sUsers.size(); i++)
								{
									AuthUser user = (AuthUser) sUsers.get(i);
									builder.append(user.getSessionId() + ",");
								}
								String tmpString = builder.toString();
								tmpString = tmpString.substring(0, tmpString.length() - 1);
								request.addParam("session_id_list", tmpString);
								DAgentManagerCommand.XmlRpcMessageWithNewSession msg = DAgentManagerCommand.getXmlRpcMessageWithNewSessionCommand(
                                        appl.id, true, psswd, request, forceLogout);
								ro = AgentCommandUtil.sendCommand(appl, msg);
								WgXmlRpcResponse data = (WgXmlRpcResponse) ro.getData();

							}
							else
							{
								// Sends one batch of firewall addresses, one command per PPTP
								// user, one batch of MUVPN ids and one command per SSLVPN user,
								// each over a new session with the password and the forceLogout
								// flag. Each batch container is replaced once sent, so a retry
								// after the prompt does not resend a batch that already went
								// through.
								if (dcUsrList.size() > 0)
								{
									DataContainer dcLOffUsrs = new DataContainer();
									dcLOffUsrs.addElement("num-user", dcUsrList.size());
									dcLOffUsrs.addElement("user-ip-list", dcUsrList);

									DAgentManagerCommand.CmmMessageWithNewSession cmmMsg;
									cmmMsg = DAgentManagerCommand.getCmmMessageWithNewSessionCommand(appl.getId(), true,
										psswd, dcLOffUsrs, 1, 13, forceLogout);

									rov = ManagerCenter.getPluginManager().sendPluginCommand(
										Top.getSid(), cmmMsg);

									dcUsrList = new DataContainer();
								}

								for (int ii = 0; ii < dcPPTPUsrList.size(); ii++)
								{
									DataContainer dcLOffPPTPUser = (DataContainer) dcPPTPUsrList.get(ii);
									DAgentManagerCommand.CmmMessageWithNewSession msgPPTP;
									msgPPTP = DAgentManagerCommand.
											getCmmMessageWithNewSessionCommand(
													appl.getId(), true, psswd, dcLOffPPTPUser, 2,
													584, forceLogout);
									rov = ManagerCenter.getPluginManager().sendPluginCommand(
										Top.getSid(), msgPPTP);
								}

								dcPPTPUsrList.clear();

								if (dcMUVPNUsrList.size() > 0)
								{
									DataContainer dcLOffMUVPNUsrs = new DataContainer();
									dcLOffMUVPNUsrs.addElement("nUsers", dcMUVPNUsrList.size());
									dcLOffMUVPNUsrs.addElement("userList", dcMUVPNUsrList);

									DAgentManagerCommand.CmmMessageWithNewSession cmmMsg;
									cmmMsg = DAgentManagerCommand.
											getCmmMessageWithNewSessionCommand(
													appl.getId(), true, psswd, dcLOffMUVPNUsrs, 2,
													504, forceLogout);

									rov = ManagerCenter.getPluginManager().sendPluginCommand(
										Top.getSid(), cmmMsg);

									dcMUVPNUsrList = new DataContainer();
								}

								if (dcSSLVPNUsrList.size() > 0)
								{
									for (int i = 0; i < dcSSLVPNUsrList.size(); i++)
									{
										DataContainer dcLOffSSLVPNUsrs = (DataContainer) dcSSLVPNUsrList.get(i);
										DAgentManagerCommand.CmmMessageWithNewSession cmmMsg;
										cmmMsg = DAgentManagerCommand.getCmmMessageWithNewSessionCommand(appl.getId(), true,
											psswd,
											dcLOffSSLVPNUsrs, 2,
											586, forceLogout);

										rov = ManagerCenter.getPluginManager().sendPluginCommand(Top.getSid(), cmmMsg);
									}
									dcSSLVPNUsrList = new Vector();
								}

							}
							// Clearing sUsers and the table selection stops the next refresh from
							// reselecting rows that were just logged off.
							sUsers.clear();

							try
							{
								dataTable.removeRowSelectionInterval(
									0, dataTable.getRowCount() - 1);
							}
							catch (IllegalArgumentException e)
							{
							}
							// Returns the last CMM response; the XML-RPC branch never sets rov, so
							// it returns null.
							return rov;
						}
						catch (CpmException exc)
						{
							if (exc.getErrorCode() == 1004)
							{
								acctName = AbstractApplianceAction.getAccountName(exc);
								peerIp = AbstractApplianceAction.getPeerIp(exc);
								forceLogout = true;
								continue;
							}

							String errMsg = "";
							// The message wording follows the number of selected rows, with the
							// CpmException text on a second HTML line.
							if (sRows.length > 1)
							{
								errMsg = "<html>" + Resource.getString("AuthListPanel.error.logoffusers")
										+ "<br>" + exc.getMessage() + "</html>";
							}
							else
							{
								errMsg = "<html>" + Resource.getString("AuthListPanel.error.logoffuser")
										+ "<br>" + exc.getMessage() + "</html>";
							}
							EZLogger.printStackTrace(exc);

							CErrorHandler.doException(
								parentFrame, "actionPerformed(): " + thisActName, exc, errMsg);
							return null;
						}
						catch (Exception exc)
						{
							// Any other failure shows only the localized message; both error paths
							// log the stack trace and end the action with null.
							String errMsg = "";
							if (sRows.length > 1)
							{
								errMsg = Resource.getString("AuthListPanel.error.logoffusers");
							}
							else
							{
								errMsg = Resource.getString("AuthListPanel.error.logoffuser");
							}
							EZLogger.printStackTrace(exc);

							CErrorHandler.doException(
								parentFrame, "actionPerformed(): " + thisActName, exc, errMsg);
							return null;
						}
					}
				}
			}, showUserInfo, Resource.getString("AuthListPanel.logoffuser"));

			// After the dialog closes, auto refresh resumes if it was on; otherwise one refresh
			// runs on a new thread rather than the calling one.
			if (isModeAuto)
			{
				startAutoRefresh();
			}
			else
			{
				new Thread(new Runnable()
				{
					public void run()
					{
						refresh();
					}
				}).start();
			}
		}
	}

	/**
	 * Builds four SSLVPN users whose from-addresses cover IPv4 and IPv6, each with and without a
	 * port, so the bracketed and port forms of the from-address column and IPString ordering can
	 * be seen without an appliance.
	 */
	protected Vector getSimulatedData()
	{
		Vector newUList = new Vector();
		// Fill in the following values to simulate the UI with data.
		// Multiple entries can be added by duplicating the lines below.
		long sessionId = 1;
		String uNameSSLVPN = "sslvpn1";
		String uFromIp = "172.26.0.66";
		String uDomain = DEFAULT_ADMIN_DOMAIN;
		String uIPSSLVPN = "192.168.113.2";
		int port = 0;

		long uId = uIPSSLVPN.hashCode();
		newUList.add(new AuthUser(
			uId, uIPSSLVPN, uNameSSLVPN + "@" + uDomain, uFromIp, port, AuthUser.SSLVPN_USER,
			sessionId));

		sessionId = 2;
		uNameSSLVPN = "sslvpn2";
		uFromIp = "172.26.0.67";
		uDomain = DEFAULT_ADMIN_DOMAIN;
		uIPSSLVPN = "192.168.113.3";
		port = 5060;
		uId = uIPSSLVPN.hashCode();
		newUList.add(new AuthUser(
			uId, uIPSSLVPN, uNameSSLVPN + "@" + uDomain, uFromIp, port, AuthUser.SSLVPN_USER,
			sessionId));

		sessionId = 3;
		uNameSSLVPN = "sslvpn3";
		uFromIp = "2003::2222";
		uDomain = DEFAULT_ADMIN_DOMAIN;
		uIPSSLVPN = "0.0.0.0";
		port = 0;
		uId = uIPSSLVPN.hashCode();
		newUList.add(new AuthUser(
			uId, uIPSSLVPN, uNameSSLVPN + "@" + uDomain, uFromIp, port, AuthUser.SSLVPN_USER,
			sessionId));

		sessionId = 4;
		uNameSSLVPN = "sslvpn4";
		uFromIp = "2003::3333";
		uDomain = DEFAULT_ADMIN_DOMAIN;
		uIPSSLVPN = "0.0.0.0";
		port = 5061;
		uId = uIPSSLVPN.hashCode();
		newUList.add(new AuthUser(
			uId, uIPSSLVPN, uNameSSLVPN + "@" + uDomain, uFromIp, port, AuthUser.SSLVPN_USER,
			sessionId));
		return newUList;
	}

}
