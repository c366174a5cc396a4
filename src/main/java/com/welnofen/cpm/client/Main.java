/*
 * Starts the client: parses command-line options into static mode flags and connection values,
 * sets the Swing look and feel and the help path, starts LightServer, then opens connect dialogs.
 * Which dialog form runs depends on the options: -wsm gives one dialog with the device IP and the
 * status password LightServer returns, -appl or -appl2 give one dialog per appliance, and no
 * appliance option gives the plain dialog. The static flags are read through the public getters
 * after startup.
 */
package com.welnofen.cpm.client;

import com.welnofen.cpm.RuntimeEnv;
import com.welnofen.cpm.client.console.SMConnectDialog;
import com.welnofen.cpm.client.console.Top;
import com.welnofen.cpm.server.LightServer;
import com.welnofen.cpm.server.wsm.WsmServerManager;
import com.welnofen.cpm.util.EZLogger;
import com.oblato.cpm.util.help.HelpException;
import com.oblato.cpm.util.help.HelpManager;

import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

import javax.swing.UIManager;

/**
 * Main Program.
 */
public class Main
{
    private static boolean inWSM=false;
    private static boolean useWsm=false;
    private static boolean startedWithHW=false;
    private static boolean isDemo = false;
    private static String  clusterMemberId = null;
    
    public static boolean isInWSM(){
	// True when either -appl/-appl2 or -wsm was given.
	return inWSM || useWsm;
    }

    public static boolean isStartedWithHW(){
	return startedWithHW;
    }

    public static boolean isDemoMode(){
	return isDemo;
    }
    public static String getClusterMemberId(){   
      return clusterMemberId;
    }
    public static void main(String[] args) {
		Vector<String> ip = new Vector<String>();
		Vector<String> password = new Vector<String>();
		Vector<String> userid = new Vector<String>();
		Vector<String> domain = new Vector<String>();
			
		String mgmtServerIp = null;
		String mgmtServerLogin = null;
		String mgmtServerPassword = null;
		String deviceId = null;
		String deviceIp = null;
		boolean fullyManaged = false;

		Top.setShowClientMemory(false);
		
		if (args.length != 0) {
			// Options before the failing one keep their effect; everything after it, flags
			// included, is dropped.
			try { // an option missing its value ends the parsing
				for (int i = 0; i < args.length; i++) {
					// Each value-taking option advances i past its values, so a value is never
					// parsed as an option.
					if(args[i].equals("-hw")) {
						startedWithHW = true;
					} else if (args[i].equals("-appl")) {
						i++;
						ip.add(args[i]);
						i++;
						password.add(args[i]);
						inWSM = true;
					} else if (args[i].equals("-appl2")) {
						i++;
						ip.add(args[i]);
						i++;
						userid.add(args[i]);
						i++;
						password.add(args[i]);
						i++;
						domain.add(args[i]);
						inWSM = true;
					} else if (args[i].equals("-demo")) {
						isDemo = true;
					} 
					else if (args[i].equals("-wsm")) { 
						i++;
						mgmtServerIp = args[i];
						useWsm = true;		
					} 
					else if (args[i].equals("-login")) { 
						i++;
						mgmtServerLogin=args[i];
					} 
					
					else if (args[i].equals("-pw")) { 
						i++;
						mgmtServerPassword=args[i];
					} else if (args[i].equals("-id")) { 
						i++;
						deviceId=args[i];
					} else if (args[i].equals("-ip")) { 
						i++;
						deviceIp=args[i];
					} else if (args[i].equals("-mng")) { 
						fullyManaged=true;
					} else if (args[i].equals("-sid")) {
						i++;
						WsmServerManager.getInstance().setWsmSessionId(args[i]);
					}
					else if(args[i].equals("-memberId")){
						i++;
						clusterMemberId = args[i]; 
					}
					else {
						System.out.println("Unknown command line option: "
								+ args[i]);
					}
				}
			} catch (Exception ee) {
				// ignore and continue anyway
			}
		}
		
		// The look and feel is set before SMConnectDialog.init runs below.
		swingDefaultInit();
		
		initHelp();

		// Startup the main Center for all communications
		String statusPassword = LightServer.init(isDemo, deviceIp, mgmtServerIp,
				mgmtServerLogin, mgmtServerPassword, deviceId,fullyManaged, getClusterMemberId());

		// -wsm wins when it is given together with -appl or -appl2.
		if (useWsm) {
			SMConnectDialog.init(deviceIp, statusPassword);
		} else if(inWSM) {
			// Any -appl2 switches to the four-value form.
			if (userid.isEmpty()) {
				// Walks the lists in step, one dialog per -appl pair.
				for (Enumeration ips = ip.elements(), passwords = password
						.elements(); ips.hasMoreElements();) {
					SMConnectDialog.init((String) ips.nextElement(),
							(String) passwords.nextElement());
				}

			} else {
				for (Enumeration ips = ip.elements(), users = userid
						.elements(), passwords = password.elements(), domains = domain
						.elements(); ips.hasMoreElements();) {
					SMConnectDialog.init((String) ips.nextElement(),
							(String) users.nextElement(),
							(String) passwords.nextElement(), (String) domains
									.nextElement());
				}
			}
		} else {
			SMConnectDialog.init();
		}
		
    }
        
    // applies the default look-and-feel setup again
    public static void trySwing() {
		swingDefaultInit();		
    }

    static void swingDefaultInit() {
		try {
		    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		    // Only for the China locale, a localized label replaces the color chooser's swatches
		    // title.
		    if (Locale.getDefault().equals(Locale.CHINA)) {
		      UIManager.getDefaults().put("ColorChooser.swatchesNameText", "\u8272\u677f(S)");
		    }
		} catch (Exception exc) {
		}
    }


    public static void initHelp()
    {
	try{
	    // A HelpException is logged and startup continues without help.
	    HelpManager.setHelpPath(RuntimeEnv.getFsmHelpPath(),"fsm_help_map.csv");
	}catch (HelpException he){
	    EZLogger.println(he.getMessage());
	    EZLogger.printStackTrace(he.getCause());
	}

    }

}
