package com.welnofen.cpm.util.profile;

import com.welnofen.cpm.client.plugin.ClientPluginCenter;
import com.welnofen.cpm.util.ProductTable;
import com.welnofen.cpm.util.Utils;

import java.io.File;
import java.io.IOException;

import org.w3c.dom.Document;

/**
 * A stand alone utility that reads an XML profile (RSprofile.xml by default), checks the validity of the
 * profile and outputs errors if any are found. It also checks if the profile contains the policy that allows the 
 * CPM Server to manage the appliance and outputs messages describing what is missing. If the policy is missing
 * and the input file passes the check, a new output file with the policy added can be created so that the
 * CPM Server can manage the appliance.
 */
public class MgmtPcyChecker{
  /**
   * Defaults apply whenever the matching option is absent; parseArgs overwrites each at most once
   * because duplicate options are rejected.
   */
  private boolean isCheckOnly = false;
  private String acpmSrcAddr = "ANY";
  private String acpmInPort  = "1";
  private String inXmlName   = "RSprofile.xml";
  private String outXmlName  =  "RSprofile-allowcpm.xml";
  private String model = "Firebox V10";
  private String dtdVersion = "3.2";
  
  /**
   * Parse the command parameters for obtaining inputs that include the source address and port that 
   * allows the CPM Server to manage the appliance, the names of input and output XML profiles, model, 
   * version and to decide whether to check profile only or create new output profile after modified for 
   * CPM Server to manage the appliance. If any of the parameters is invalid, return false and true otherwise.
   */
  private boolean parseArgs(String args[]){
    //Counters of the options
    int ss = 0, pp = 0, ii = 0, oo = 0, cc =  0;
    int mm = 0, vv = 0;
    System.out.println();

    // Each option taking a value consumes the next argument via ++ix, so the loop skips it; a
    // value that itself starts with '-' is taken as the value, not as an option.
    for(int ix=0; ix<args.length; ix++){
      // Both '-x' and '/x' forms are accepted, since only the first character is dropped by
      // substring(1) below.
      if(!args[ix].startsWith("-")&& !args[ix].startsWith("/")){
        System.out.println ("Invalid option '" + args[ix] + "' specified.\n" +
                            "  Options must start with '-'.");
        usage();
        return false;
      }

      // Options are compared after the prefix character, so "-s" and "/s" are treated the same;
      // anything longer, such as "-src", falls through to the invalid-option branch.
      if(args[ix].substring(1).equals("s")){
        //-s: says what is the IP of the CPM server
        if((++ss)>1){
          System.out.println ("Duplicate option '"+ args[ix] + "' specified.");
          usage();
          return false;
        }
        // A value-taking option given as the last argument has no value to read; without this
        // check args[++ix] would throw ArrayIndexOutOfBoundsException.
        if(ix+1 == args.length){
          System.out.println ("You must provide the 'source address' for option '" + args[ix] +  "'.");
          usage();
          return false;
        }
        acpmSrcAddr = args[++ix];
        
        //see if the input address is valid.
        if(! (acpmSrcAddr.equals("ANY"))){
          boolean isValid = Utils.isValidIp(acpmSrcAddr);
          if(!isValid){
            System.out.println("The CPM server IP '"+ acpmSrcAddr + "' is invalid");
            return false;
          }
        }
      }
      else if(args[ix].substring(1).equals("p")){
        //-p: specifies incoming port for traffic sent by the CPM server (0, 1 or 2)
        if((++pp)>1){
          System.out.println ("Duplicate option '"+ args[ix] + "' specified.");
          usage();
          return false;
        }
        if(ix+1 == args.length){
          System.out.println ("You must provide the 'CPM server socket port number' for option '" +
                              args[ix] +  "'.");
          usage();
          return false;
        }
        acpmInPort = args[++ix];
        // Only the exact strings "0", "1" and "2" are accepted; "01" or " 1" are rejected.
        if(!(acpmInPort.equals("0") || acpmInPort.equals("1") || acpmInPort.equals("2"))){
          System.out.println ("The in-port '" + acpmInPort + "' for option '" + args[ix-1] +  
                              "' is not valid.");
          usage();
          return false;
        }
      }
      else if(args[ix].substring(1).equals("i")){
        //-i: specifies the input xml file
        if((++ii)>1){
          System.out.println ("Duplicate option '"+ args[ix] + "' specified.");
          usage();
          return false;
        }
        if(ix+1 == args.length){
          System.out.println ("You must provide the name of the XML file to be verified for option '" +
                              args[ix] + "'.");
          usage();
          return false;
        }
        inXmlName = args[++ix];
      }
      else if(args[ix].substring(1).equals("o")){
        ///-o: specifies the output xml file name
        if((++oo)>1){
          System.out.println ("Duplicate option '"+ args[ix] + "' specified.");
          usage();
          return false;
        }
        if(ix+1 == args.length){
          System.out.println ("You must provide the name of the output XML file for option '" +
                              args[ix] +  "'.");
          usage();
          return false;
        }
        outXmlName = args[++ix];
      }
      else if(args[ix].substring(1).equals("c")) {
        //-c: check profile only
        if((++cc)>1){
          System.out.println ("Duplicate option '"+ args[ix] + "' specified.");
          usage();
          return false;
        }
        isCheckOnly = true;	      
      }
      else if(args[ix].substring(1).equals("m")) {
        //-m: The model of the appliance.    
        if((++mm)>1){
          System.out.println ("Duplicate option '"+ args[ix] + "' specified.");
          usage();
          return false;
        }
        if(ix+1==args.length){
          System.out.println ("You must provide the Model for option '" + args[ix] + "'.");
          usage();
          return false;
        }
        
        model = args[++ix];         
      }
      else if(args[ix].substring(1).equals("v")) {
        //-v: The version of the appliance.
        if((++vv)>1){
          System.out.println ("Duplicate option '"+ args[ix] + "' specified.");
          usage();
          return false;
        }
        if(ix+1==args.length){
          System.out.println ("You must provide the RS DTD version for option '" + args[ix] + "'.");
          usage();
          return false;
        }
        
        dtdVersion = args[++ix];         
      }  
      else if(args[ix].substring(1).equals("h")) {
        usage();
        return false;
      }     
      else{ //none of the known options is specified
        System.out.println ("Invalid option '" + args[ix] + "' specified.");
        usage();
        return false;
      }
    }
    
    // Both -c and -o may be given; -o is only reported as ignored, and isCheckOnly still decides
    // the outcome in main.
    if(0!=cc && 0!=oo){
      System.out.println("Option -o is ignored because you specified 'verification only' option -c.");
    }
    System.out.println ("Verifying profile "+ inXmlName + "...\n");
    return true;
  }

  private void usage(){
    System.out.println (
    "\nUsage:\n" + 
    "   mgmt_by_cpm [-s sourceAddress] [-p inPort]\n"+
  	"\t\t  [-i inXmlFile] [-o outXmlFile | -c]\n"+
  	"\t\t  [-m model] [-v version]\n"+
  	"\nWhere\n"+ 
  	"   -s sourceAddress:  specifies the source address of the 'Allow CPM'"+
  	"policy.\n"+
  	"                        The default is 'ANY'.\n"+
  	"   -p inPort:         specifies the incoming port of HTTPS requests\n"+
  	"                        sent by CMP server.\n"+
  	"                        Valid values are '0' (private port),\n"+
  	"                        '1' (public port), '2' (DMZ port) or '3' (DMZ2 port).\n"+
  	"                        The default is '1' (public port).\n"+
  	"   -i inXmlFile:      specifies the name of the XML file to be checked.\n"+
  	"                        The default is 'RSprofile.xml'\n"+
  	"   -o outXmlFile:     specifies the name of the output XML file to be created.\n"+
  	"                        It is created iff the input XML file does not have\n"+
  	"                        the policy that allows CPM to manage the appliance.\n"+
  	"                        The default is 'RSprofile-allowcpm.xml'.\n"+
  	"   -c:                specifies profile checking only;\n"+
  	"                        i.e., no need to produce an output XML file.\n"+
  	"                        If -c is specified, the -o option is ignored.\n"+
  	"   -m model:          specifies the appliance model.\n"+
  	"                        The model specified should match that of the \n"+
  	"                        appliance. For examples, RSSA-500 or \"Firebox V10\"\n"+
  	"                        The default is \"Firebox V10\".\n"+
  	"   -v version:        specifies the release version.\n"+
  	"                        The version specified should match\n"+
  	"                        the software version installed on the appliance.\n"+
  	"                        The default is 3.2.");
    System.out.println ("   Valid models and versions:");
    // Lists every model with its versions so the user can pick values for -m and -v that the
    // product table accepts.
    String models[] = ProductTable.getAllModelNames();
    for(int ii=0; ii<models.length; ++ii){
      System.out.print("     " + models[ii]);
      String versions[] = ProductTable.getAllVersionNames(models[ii]);
      for(int jj=0; jj<versions.length; ++jj){
        // Prints ": " before the first version and ", " between the rest, e.g. "     M: a, b".
        System.out.print((jj==0 ? ": " : ", ") + versions[jj]);
      }
      System.out.println();
    }
    
  }
  
  /**
  * Main method of the stand alone client that takes arguments, checks the profile 
  * for the policy that allows CPM to manage the appliance and output the input 
  * file name and errors if any are found as well as output file when supported.
  */
  public static void main(String[] args){
    //init
    MgmtPcyChecker pcychkr = new MgmtPcyChecker();
    // On any invalid argument the tool exits without touching files.
    boolean isOK = pcychkr.parseArgs(args);
    if(!isOK){
      return;
    }
    
    //init des
    ProfileUtil.desTool.initDes();
    
    //check the input XML file
    File iXmlF = new File(pcychkr.inXmlName);
    if(! iXmlF.exists()){
      System.out.println("The input XML file '" + pcychkr.inXmlName + 
                         "' does not exist.");
      return;
    }
    
    //this is the critical step to get all plugins ready.
    int pluginCount = ClientPluginCenter.getClientPluginCount();
    //initialize profile verifiers
    for(int i=0; i < pluginCount; i++){
      // The returned plugin is discarded; the call is made only to get each plugin ready before
      // verification runs.
      ClientPluginCenter.getClientPlugin(i);
    }

    //verify the profile    
    ProfileVerifier pfVfr = ProfileVerifier.getInstance();
    // Appliance type is fixed at 1; model and version must match a product table entry or verify
    // returns a single FATAL error and no document.
    ProfileInfo pfInfo = pfVfr.verify(1,
                                      pcychkr.model,pcychkr.dtdVersion, pcychkr.inXmlName);

    // See if there are fatal or error or info/warning.
    boolean hasFatal = false;
    boolean hasErr   = false;
    boolean hasInfo  = false;
    int ee;
    // The first FATAL stops the scan, so hasErr and hasInfo may be incomplete, but the fatal path
    // prints every error anyway.
    for(ee=0; ee<pfInfo.errors.size(); ++ee){
      ProfileError pfErr = (ProfileError)pfInfo.errors.elementAt(ee);
      if(ProfileError.FATAL == pfErr.severity){
        hasFatal = true;
        break;
      }
      else if(ProfileError.ERROR == pfErr.severity){
        if(!hasErr){
          hasErr = true;
        }
      }
      else{
        if(!hasInfo){
          hasInfo = true;
        }
      }
    }
    // A null originalDoc means parsing never succeeded, which is treated as fatal even without a
    // FATAL entry.
    if(hasFatal || null==pfInfo.originalDoc){
      System.out.println("\nVerification of profile " + pcychkr.inXmlName + 
                         " failed with fatal errors.\n");
      
      for(ee=0; ee<pfInfo.errors.size(); ++ee){
        System.out.println(pfInfo.errors.elementAt(ee).toString());
      }

      return;
    }

    //check policies that allow CPM to manage the profile.
    // clone is necessary since we will be modifying the original doc.
    Document clnDoc = (Document)pfInfo.originalDoc.cloneNode(true);
    CpmMgDoc mgDoc = new CpmMgDoc(clnDoc,pcychkr.acpmSrcAddr,pcychkr.acpmInPort);
    boolean hasPcy = mgDoc.hasCpmMgPcys(pfInfo);
    
    //see if there are any errors from check policies or not
    for(ee=0; ee<pfInfo.errors.size(); ++ee){
      ProfileError pfErr = (ProfileError)pfInfo.errors.elementAt(ee);
      if(ProfileError.ERROR == pfErr.severity){
        hasErr = true;
        break;
      }
      else{
        if(!hasInfo){
          hasInfo = true;
        }
      }
    }
    
    // No output file is written when there are errors, when only checking was asked, or when the
    // policy already exists; output proceeds only for an error-free profile lacking the policy.
    if(hasErr || pcychkr.isCheckOnly ||hasPcy){
      // With no errors, no messages and the policy present, only the success line is printed.
      if(hasErr || hasInfo || !hasPcy){
        if(!hasPcy) {
          System.out.println("\nProfile " + pcychkr.inXmlName + " does not have the"+
                             " policy that allow CPM to manage the appliance.\n");
          // A missing tag and a tag whose value is not 1 are reported separately.
          if(null == mgDoc.mgInfo.cpmCntrlEnblNd){
            System.out.println("Profile does not have <cpm-control-enable> tag");
          }
          else if(!mgDoc.mgInfo.cpmCntrlEnbl){
            System.out.println("The value of the <cpm-control-enable> tag is"+
                               " not 1.");
          }
          if(!mgDoc.mgInfo.hasAcpmSrcAddr){
            System.out.println("Profile does not have the 'Allow CPM' source"+
                               " address.");
          }
          if(!mgDoc.mgInfo.hasHttpsSvc){
            System.out.println("Profile does not have the HTTPS service that"+
                               " allows CPM Server to communicate with the"+
                               " appliance.");
          }
          if(!mgDoc.mgInfo.hasAllowCPMPcy){
            System.out.println("Profile does not have the 'Allow CPM' policy"+
                               " that allows CPM Server to communicate with the"+
                               " appliance through HTTPS.");
          }
        }
        else{
          System.out.println("\nProfile " + pcychkr.inXmlName + " has the"+
                             " policies that allow CPM to manage the appliance.");					   
        }
        if(hasErr || hasInfo){
          if(hasErr){
          System.out.println("\nVerification of profile " + pcychkr.inXmlName +
                             " also returns the following error messages.\n");
          }
          else if(hasInfo){
            System.out.println("\nVerification of profile " + pcychkr.inXmlName + 
                               " also returns the following informational or warning messages.\n");
          }
          for(ee=0; ee<pfInfo.errors.size(); ++ee){
            System.out.println(pfInfo.errors.elementAt(ee).toString());
          }
        }
        return;
      }
      else{
        System.out.println("\nVerification of profile " + pcychkr.inXmlName + " returns no errors.");
        return;
      }
    }
 
    //now add the new policies to the cloned DOM tree and produce the output file
    boolean addPcyOK = mgDoc.addCpmMgPcys(pfInfo);
    if(!addPcyOK){
      System.out.println ("\nAdding policy to the profile " + pcychkr.inXmlName + " to allow CPM to"+
                          " manage the appliance failed with the following errors.\n");
      for(ee=0; ee<pfInfo.errors.size(); ++ee){
        System.out.println(pfInfo.errors.elementAt(ee).toString());
      }
      return;
    }

    File oXmlF = new File(pcychkr.outXmlName);

    // An existing output file is reused and overwritten by toXml rather than refused.
    if(!oXmlF.exists()){
      try{
        oXmlF.createNewFile();
      }
      catch(IOException ioe){
        System.out.println("Failed to create output XML file due to IO exception.");
        System.out.println(ioe.getMessage());
        return;
      }
      catch(SecurityException sce){
        System.out.println("Failed to create output XML file due to security exception.");
        System.out.println(sce.getMessage());
        return;
      }
    }
    
    // Errors and messages from toXml are appended to pfInfo.errors and printed by the loop below
    // in either case.
    boolean outXMLOK = mgDoc.toXml(oXmlF, pfInfo, false);
    if(!outXMLOK){
      System.out.println("\nFailed to create the output XML file.\n  Please check the" +
                         " following error messages for explanations.\n");
    }
    else{
      //output errors from toXML as well
      if(0 != pfInfo.errors.size()){
        System.out.println("\nOutput XML file " + pcychkr.outXmlName + 
                           " created with the following informational or warning messages.\n");
      }
      else{
        System.out.println("\nOutput XML file " + pcychkr.outXmlName + 
                           " created successfully.\n");
      }
    }

    //For the errors in conversion check, output them.
    for(ee=0; ee<pfInfo.errors.size(); ++ee){
      System.out.println(pfInfo.errors.elementAt(ee).toString());
    }
  }
}
