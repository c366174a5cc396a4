/*
 * Static helpers for the Swing client. They cover cursors and enable state, classpath image
 * loading, block-by-block file transfer through the remote manager interfaces, file and directory
 * validation dialogs, keeping windows on screen, GridBagLayout row builders and table column
 * sizing. Uploads split a file into blocks of up to 1024 units, each sent with an index counting
 * up from 0. Downloads first ask the remote side for a block count, then fetch indices 0 to
 * count-1 in order and append each block to the local file. The layout helpers all use RELATIVE
 * positions, and most end their row with REMAINDER, so the order of calls on a panel decides which
 * components share a row. The static lastSpecifiedPath is shared by every caller of
 * showBrowseDialog as its fallback directory.
 */
package com.welnofen.cpm.client.common;

import com.welnofen.cpm.RuntimeEnv;
import com.welnofen.cpm.rmi.DBlob;
import com.welnofen.cpm.rmi.DFileDetail;
import com.welnofen.cpm.rmi.IAgentManager;
import com.welnofen.cpm.rmi.ICpmManager;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.util.EZLogger;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.net.URL;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * This class contains miscellaneous but common utility methods needed for the
 * UI frontend.
 * 
 */
public class CUtil
{
    /**
     * Shared cursor instances created once when the class loads; showWaitingCursor and
     * showDefaultCursor set them on a component, so a caller that shows the waiting cursor must
     * call showDefaultCursor afterwards to restore the normal one.
     */
    public static Cursor Cursor_Waiting = new Cursor(Cursor.WAIT_CURSOR);
    public static Cursor Cursor_Default = new Cursor(Cursor.DEFAULT_CURSOR);
    
    /**
     * BorderFactory takes top, left, bottom, right, so this border adds 5 pixels on the left and
     * right sides only.
     */
    public static Border EmptyBorder_0505 = BorderFactory.createEmptyBorder(0, 5, 0, 5);
    
    /**
     * Built during class initialisation through getImage, so the classpath lookup for this icon
     * runs the first time anything in CUtil is used.
     */
    public final static ImageIcon No_Icon16 = new ImageIcon(CUtil.getImage("com/welnofen/cpm/client/common/images/no_icon16.gif")); 
    
    /**
     * The same 17-pixel value appears as the top inset that addApplyButton uses.
     */
    public static int OK_SPACE = 17;
            
    public static void showWaitingCursor(Component comp)
    {
        comp.setCursor(Cursor_Waiting);
    }    
    
    public static void showDefaultCursor(Component comp)
    {
        comp.setCursor(Cursor_Default);
    }
    
    /**
     * Walks up the parent chain until it reaches a Frame or a Dialog and returns it, or returns
     * null when the chain ends first, as for a component not yet placed in any window; a Frame or
     * Dialog passed in is returned unchanged.
     */
    public static Component findTopLevel(Component comp)
    {
        EZLogger.cpmassert(comp != null, "RSUtil:findTopLevel(), comp can't be null");
        while  (!(comp instanceof Frame) && !(comp instanceof Dialog))
        {
            comp = comp.getParent();
            
            if (comp == null) {            
                return null;
            }
        }        
        
        return comp;
    }
    
    /**
     * Sets the flag on comp first and then recurses depth-first into every child, so one call
     * reaches the whole nested subtree of a panel, since every Swing component is a Container.
     */
    public static void setEnabledRecursively(Component comp, boolean enabled)
    {
        comp.setEnabled(enabled);
        if (comp instanceof Container)
        {
            Component[] comps = ((Container) comp).getComponents();
            for (int i = 0; i < comps.length; i++)
            {
                setEnabledRecursively(comps[i], enabled);
            }
        }
    }
    
    public static JLabel createNameLenLimitLabel()
    {
        return createHelperLabel ("(1-24 chars)");
    }

    /**
     * Keeps the font family of the look-and-feel's default label font but fixes the style at
     * italic and the size at 11 points, whatever size that default has.
     */
    public static JLabel createHelperLabel(String text) {
        JLabel label = new JLabel(text);
        Font labelFont = UIManager.getFont("Label.font");

        Font font = new Font(labelFont.getName(),
                Font.ITALIC,
                11);
        label.setFont(font);

        return label;
    }

    /**
     * The name goes through the system class loader, so it is a path from the classpath root with
     * no leading slash; a missing resource is logged before the toolkit call, and any exception
     * during the lookup is logged and gives null.
     */
    public static Image getImage(String fileName)
    {
        try {
            java.net.URL url = ClassLoader.getSystemResource(fileName);
            if (url == null) {
                EZLogger.println("CUtil.getImage", "Unable to load image: " + fileName);
            }
            return Toolkit.getDefaultToolkit().getImage(url);
        } catch (Exception e) {
            EZLogger.println("ImageLoader fail to load:" + fileName);
            return null;
        }
    }

    /**
     * Sends a local file as text: each chunk of up to 1024 chars becomes a String, passed together
     * with the same DFileDetail (the path and the size in bytes from File.length) and a block
     * index starting at 0; for example, a 2500-char file read in full chunks goes as blocks 0, 1
     * and 2 of 1024, 1024 and 452 chars.
     */
    public static void sendFileToAppliance(IAgentManager agentMgr, long sid, String applianceName,
                                    String fileName) throws Exception
    {
        BufferedReader breader = new BufferedReader(new FileReader(fileName));

        char[] cbuf = new char[1024];
        int count = 0;
        
        DFileDetail dfileDetail = new DFileDetail();
        dfileDetail.fileName = fileName;
        dfileDetail.size = new java.io.File(fileName).length();

        int b_count = 0;

        while ((count = breader.read(cbuf)) != -1)
        {
            agentMgr.putFileBlock(sid, applianceName, dfileDetail, new String(cbuf, 0, count), b_count) ;
            b_count++;
        }

        breader.close();
    }
    
    public static void getFileFromAppliance(IAgentManager agentMgr, long sid, String applianceName,
                                     String fileName, String localFileName) throws Exception
    {
        // The data in the reply is cast to Long, so any other type there throws ClassCastException
        // before the local file is opened.
        RObject rov = agentMgr.getBlockCount(sid, applianceName, fileName);
        long blockCount = ((Long)rov.getData()).longValue();

        // FileWriter is opened without append, so an existing file at localFileName is truncated
        // and then filled with the fetched blocks in index order.
        BufferedWriter bwriter = new BufferedWriter(new FileWriter(localFileName));

        for (int i=0; i< blockCount; i++)
        {
            rov = agentMgr.getFileBlock(sid, applianceName, fileName, i) ;
            bwriter.write((String)rov.getData());
        }

        bwriter.close();
    }

    /**
     * Sends the file under its local path with no destination directory, going through the
     * four-argument overload.
     */
    public static DFileDetail uploadFile(ICpmManager cpmMgr, long sid, String fileName) throws Exception
    {
        return uploadFile(cpmMgr, sid, fileName, null);
    }

    public static DFileDetail uploadFile(ICpmManager cpmMgr, long sid, String fileName, String remoteDir) throws Exception
    {
        // Uses the local path string as the remote file name as well.
        return uploadFile(cpmMgr, sid, fileName, fileName, remoteDir);
    }
    
    /**
     * Byte-exact upload: reads up to 1024 bytes at a time, wraps only the bytes actually read in a
     * DBlob, and sends it with an index that counts up from 0. For example, a 3000-byte file read
     * in full buffers goes as blocks 0, 1 and 2 of 1024, 1024 and 952 bytes. The returned
     * DFileDetail holds the remote name, the directory and the local size.
     */
    public static DFileDetail uploadFile(ICpmManager cpmMgr, long sid, String localFile, String remoteFileName,
        String remoteDir) throws Exception
    {
        BufferedInputStream bistream = new BufferedInputStream(new FileInputStream(localFile));
        byte[] cbuf = new byte[1024];
        int count = 0;

        DFileDetail dfileDetail = new DFileDetail();
        dfileDetail.fileName = remoteFileName;
        dfileDetail.destDir = remoteDir;
        dfileDetail.size = new java.io.File(localFile).length();

        int b_count = 0;

        while ((count = bistream.read(cbuf)) != -1)
        {
            DBlob dBlob = new DBlob();
            // Copying into an array sized to count keeps the last, shorter block from carrying
            // leftover bytes of the previous read, since cbuf is reused on every pass.
            dBlob.opaque = new byte[count];
            for (int i = 0; i < count; i++) {
                dBlob.opaque[i] = cbuf[i];
            }

            cpmMgr.putFileBlock(sid, dfileDetail, dBlob, b_count);
            b_count++;
        }
        bistream.close();
        return dfileDetail;
    }

    /**
     * Returns the Boolean carried in the remote reply; any other data type there throws
     * ClassCastException.
     */
    public static boolean deleteServerFile(ICpmManager cpmMgr, long sid, String file)
        throws Exception
    {
        RObject ro = cpmMgr.deleteFile(sid, file);

        return ((Boolean)ro.getData()).booleanValue() ;
    }

    /**
     * Binary counterpart of getFileFromAppliance: gets the block count as a Long, then writes each
     * block's opaque bytes unchanged in index order, and FileOutputStream truncates any existing
     * local file first.
     */
    public static void downloadFile(ICpmManager cpmMgr, long sid, String fileName, String localFileName) throws Exception
    {
        RObject rov = cpmMgr.getBlockCount(sid, fileName);
        long blockCount = ((Long)rov.getData()).longValue() ;

        BufferedOutputStream bostream = new BufferedOutputStream(new FileOutputStream(localFileName));

        for (int i=0; i< blockCount; i++)
        {
            rov = cpmMgr.getFileBlock(sid, fileName, i) ;
            bostream.write(((DBlob)rov.getData()).opaque);
        }

        bostream.close();
    }
    
    // check if the file exists, is a regular file and is readable. Show an error and return false otherwise
    public static boolean checkSelectedFileToOpen(File selectedFile, Component comp)
    {        
        // The first check that fails shows its own error dialog and returns, so at most one
        // message appears; each message comes from the common bundle with the path formatted in.
        if (!selectedFile.exists()) {
            
            CDialog.error (comp, ClientResources.common.msgFormat ("E_file_not_exist", selectedFile.getPath()), ClientResources.common.getString ("T_Error"));
            return false;
        }
        // detect if the user has selected a directory. 
        if (!selectedFile.isFile()) {
            CDialog.error(comp, ClientResources.common.msgFormat ("E_not_a_file", selectedFile.getPath()), ClientResources.common.getString("T_Error"));
            return false;
        }
        if(!selectedFile.canRead()) {
            CDialog.error(comp, ClientResources.common.msgFormat ("E_cannot_read", selectedFile.getPath()), ClientResources.common.getString("T_Error"));
            return false;
        }       
        return true;
    }
    
    /**
     * A path that does not exist yet passes at once, without any check on its parent directory. An
     * existing regular file passes only if the user confirms the overwrite and the file is
     * writable. An existing non-file, such as a directory, is always refused.
     */
    public static boolean checkSelectedFileToSave(File selectedFile, Component comp)
    {
        // check if the user has selected a directory 
        if (selectedFile.exists()) {
            if (selectedFile.isFile()) {
               
                // confirm_yes_no returning 0 is taken as consent to overwrite; any other value
                // refuses the file before the write permission is even checked.
                if (0 != CDialog.confirm_yes_no(comp, ClientResources.common.msgFormat("C_file_exist", selectedFile.getPath()), "File Exists")) {                 
                    return false;
                }
                
                if (!selectedFile.canWrite()) {
                    CDialog.warn(comp,ClientResources.common.msgFormat("E_cannot_overwrite", selectedFile.getPath()),ClientResources.common.getString("T_Error"));
                    return false;
                }
                
            } else { // is a directory
                CDialog.error(comp, ClientResources.common.msgFormat("E_isa_directory", selectedFile.getPath()), ClientResources.common.getString("T_Error"));
                return false;
            } 
        }
        return true;
    }
     
    // check if the output file can be written to the parent directory. If the parent directory
    // is not existing, ask permission to create it. 
    // @return true if the parent directory exists or was created, false otherwise
    public static boolean checkCreateParentDir(File selectedFile, Component comp)
    {
        // Prompts only when the parent is not an existing directory; the question, the creation
        // and any error dialogs are left to ensureDirExist.
        File parentFile = selectedFile.getParentFile();
                
        // detect if the parent directory exists
        if (!parentFile.isDirectory()) {
            if (!ensureDirExist(parentFile, comp)) {
                return false;
            }
        }
        return true;    
    }
    
    // check if the output file can be written to the parent directory. If the parent directory
    // is not existing, ask permission to create it. 
    // @return true if the parent directory exists or was created, false otherwise
    public static boolean ensureParentDirCreated(File selectedFile, Component topComp)
    {
        // Follows the same steps as checkCreateParentDir.
        File parentFile = selectedFile.getParentFile();
        if (!parentFile.isDirectory()) {
            if (!ensureDirExist(parentFile, topComp)) {
                return false;
            }
        }
        return true;
    }
    
    // ensure dir exists. If not, ask for user permission to create it
    public static boolean ensureDirExist(File dir, Component comp)
    {
        // Nothing is created unless the user answers with 0. mkdirs also creates missing
        // ancestors: if only /a exists, creating /a/b/c makes both b and c. A refused answer, a
        // SecurityException and a failed mkdirs each return false, and the last two show different
        // errors.
        if(0 == CDialog.confirm_yes_no(comp, 
                    ClientResources.common.msgFormat ("C_dir_not_exist", dir.getPath()), "Create directory"))
        {
            boolean success = false;
            try {
                success = dir.mkdirs();
            } catch (SecurityException ex) {
                // no permission to create the directory
                CDialog.error(comp, 
                    ClientResources.common.msgFormat ("E_no_dir_per", dir.getPath()), ClientResources.common.getString("T_Error"));
                return false;
            }
            // mkdirs returns false when it could not create the path, for instance when a regular
            // file already occupies it.
            if(!success) {
                CDialog.error(comp, 
                    ClientResources.common.msgFormat ("E_create_dir", dir.getPath()), ClientResources.common.getString ("T_Error"));
                return false;
            }
        } else {
            return false;
        }
        return true;
    }
            
    /**
     * Fallback folder for showBrowseDialog, starting at the user home directory reported by
     * RuntimeEnv; being static, it is shared by every chooser that goes through this class.
     */
    private static  File lastSpecifiedPath = new  File(RuntimeEnv.getUserHomeDir());
    
    // given a text specifying a file currently showing in the text box next to the browser button
    // pop up the JFileChooser and let the user choose a new file.
    // if the user chooses a new file successfully, return it, otherwise return null
    public static File showBrowseDialog(JFileChooser fileChooser, String orig_text, Component topComp)
    {
        // Picks the chooser's start folder and preselected file from the text box. Empty text
        // opens lastSpecifiedPath with nothing selected. An existing directory is selected inside
        // its parent. A path whose parent exists, or that is itself a file, is selected inside
        // that parent. Anything else keeps its name but opens lastSpecifiedPath. For example,
        // /tmp/new.cfg with /tmp present opens /tmp, while nosuchdir/x.cfg or a bare x.cfg opens
        // lastSpecifiedPath.
        EZLogger.cpmassert(orig_text != null, "CUtil:showBrowseDialog: orig_text can't be null");
        
        File filePart = null; 
        File dirPart = null;
        
        // Trimming makes whitespace-only text count as empty.
        String filename = orig_text.trim();
        if (filename.equals(""))
        {
            dirPart = lastSpecifiedPath;
        } else {
            File curFile = new File(filename);
            File parentFile = curFile.getParentFile();
                
            if( curFile.isDirectory() ) {
                filePart = curFile;
                dirPart = parentFile;
            } else if ((parentFile != null) && (parentFile.exists() || curFile.isFile())) {
                filePart = curFile;
                dirPart = parentFile;
            } else {
                filePart = curFile;
                dirPart = lastSpecifiedPath;
            }
        }
        
        // filePart can be null.

        fileChooser.setCurrentDirectory(dirPart);
        fileChooser.setSelectedFile(filePart);
        
        // showOpenDialog blocks until the chooser closes; any result other than APPROVE_OPTION,
        // such as cancel or an error, returns null.
        int returnVal = fileChooser.showOpenDialog(topComp);

        if (returnVal == JFileChooser.APPROVE_OPTION)
        {
            return fileChooser.getSelectedFile();
        }
        
        return null;
    }
    
    /**
     * FileFilter for Swing choosers that accepts every directory, so the user can still navigate,
     * and any file whose lower-cased extension is in the list. Extensions must therefore be given
     * in lower case and without the dot to match.
     */
    public static class CFileFilter extends FileFilter
    {
        // create a file filter with a single extension
        public CFileFilter(String extension, String desc)
        {
            EZLogger.cpmassert(extension != null, "FileFilter: extension can't be null");
                filters.add (extension);
            description = desc;
        }
        
        // create a file filter with multiple extensions
        public CFileFilter(String extensions[], String desc)
        {
            EZLogger.cpmassert(extensions != null, "FileFilter: extensions can't be null");
            // Keeps the order of the array, which getDescription repeats; duplicates are stored as
            // given.
            for (int i = 0; i < extensions.length; i++)
                filters.add (extensions[i]);
            
            description = desc;
        }
        
        public boolean accept(File file)
        {
            if (file != null) {
                if (file.isDirectory()) {
                    return true;
                }
                // A file without a usable extension gets null here and is rejected.
                String extension = getExtension(file);
                if (extension != null && filters.contains(extension)) 
                    return true; 
            }
            return false;
        }
        
        /**
         * Returns the text after the last dot in lower case, for example Report.CFG gives cfg. It
         * returns null when there is no dot, when the dot is the first character as in .profile,
         * or when it is the last character as in name.
         */
        public String getExtension(File file) 
        {
            if (file != null) {
                String filename = file.getName();
                int i = filename.lastIndexOf('.');
                if (i>0 && i<filename.length()-1) {
                    return filename.substring(i+1).toLowerCase();
                }
            }
            return null;
        }
    
        /**
         * Builds text such as Config files (*.cfg, *.xml); a null description gives just (*.cfg),
         * and an empty extension list gives Config files ().
         */
        public String getDescription() 
        {
            String allDescription = (description == null) ? "(" : description + " (";
            
            if (filters.size() != 0) {
                allDescription += ("*." + (String)filters.elementAt(0));
                for (int i = 1; i < filters.size(); i++)
                    allDescription +=  (", *." + (String)filters.elementAt(i));
            }
            allDescription += ")";
            return allDescription;
        }
	
        public void setDescription(String description) {
        }

        /**
         * Raw Vector of extension strings, searched by equals in accept and listed in order by
         * getDescription.
         */
        private Vector filters = new Vector();

        private String description = null;
    }
     
    // set the location of the comp so that it does not appear outside the screen area
    public static void setLocation(Component comp, int x, int y)
    {
        // Clamps each coordinate to between 0 and screen size minus component size; on a
        // 1280-pixel-wide screen with a 400-pixel-wide component, x=1100 becomes 880 and x=-20
        // becomes 0.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
 
        int loc_x = Math.min(Math.max(x, 0), screenSize.width - comp.getWidth());
        int loc_y = Math.min(Math.max(y, 0), screenSize.height - comp.getHeight());

        comp.setLocation(loc_x, loc_y);
    }
    
    // set the bounds of the comp so that it does not appear outside the screen area
    public static void setBounds(Component comp, Rectangle rect)
    {
        // Moves a negative origin to 0, then shifts left or up by however far the far edge passes
        // the screen, places the result through setLocation for a final clamp, and applies the
        // size unchanged. For example, on a 1280x1024 screen, (1000, 900, 400, 300) ends at (880,
        // 724).
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        int x, y, w, h;
        
        x = rect.x < 0 ? 0 : rect.x;
        y = rect.y < 0 ? 0 : rect.y;
        
        w = rect.width;
        h = rect.height;
        
        if (x + w > screenSize.width)
            x -= (x+w - screenSize.width);
        if (y + h > screenSize.height)
            y -= (y+h - screenSize.height);
            
        CUtil.setLocation(comp, x, y);
        comp.setSize(w, h);
    }
    
    /*
     * Helper method intended to add an entry box and label to a details
     * panel.
     */
    public static void addInputText2( JPanel panel, Component compLabel, Component comp, boolean expendComp, 
        String optionDesc, int indent){

        // The label takes one cell and the field then ends the row with REMAINDER; with no field,
        // gridwidth 0 is GridBagConstraints.REMAINDER, so the label alone ends the row.
        int gridWidth = 1;
        
        if (comp == null) {
            gridWidth = 0;
        }
        
	// No weight and no fill keep the label at its preferred size, with indent on its left, 3
	// pixels below and 5 pixels before the field; extra width goes to the field column, which has
	// weightx 1.0.
	panel.add ( compLabel, 
					new GridBagConstraints( 
							GridBagConstraints.RELATIVE, 
							GridBagConstraints.RELATIVE, 
							gridWidth, 
							1, 
							0.0, 
							0.0, 
							GridBagConstraints.WEST, 
							GridBagConstraints.NONE, 
							new Insets	(	0,		// top
											indent,		// left
											3,	// bottom
											5		// right
										), 
							0, 
							0 
							)
									);
        
        // add the optionDesc if necessary
        Component box = comp;
        
        // With a description, the field is wrapped in a horizontal Box followed by a 3-pixel strut
        // and a plain label, so the description sits right after the field in the same grid cell.
        if (optionDesc != null) {
            box = Box.createHorizontalBox();
            
            ((Box)box).add (comp, null);
            ((Box)box).add( Box.createHorizontalStrut(3), null);
            ((Box)box).add (new JLabel( optionDesc ), null);
        }
        
        // box is null only when there is neither a field nor a description; in that case the label
        // has already closed the row. expendComp chooses between stretching the cell horizontally
        // and keeping its preferred width.
        if (box != null) {
            panel.add (box, 
                            new GridBagConstraints(
                                            GridBagConstraints.RELATIVE,		// gridx
                                            GridBagConstraints.RELATIVE,		// gridy
                                            GridBagConstraints.REMAINDER,		// gridwidth
                                            1,			// gridheight
                                            1.0,		// weightx
                                            0.0,		// weighty
                                            GridBagConstraints.WEST,// anchor
                                            expendComp ? GridBagConstraints.HORIZONTAL : GridBagConstraints.NONE,	// fill
                                            new Insets(0, 0, 0, 0),		// insets
                                            0,			// ipadx
                                            0			// ipady
                            )
                        ); 
        }
    }
    
    // progress dialog. Show an indeterminate progress dialog while doing a long operation.
    public static void requestProgressDialog( final Component parent, String message, 
        final Runnable runnable)
    {
        // parent must be a Frame or a Dialog; any other component fails the cast in the else
        // branch with ClassCastException.
        final CProgressDialog progressDialog; 
        
        if (parent instanceof Frame)
            progressDialog = new CProgressDialog((Frame)parent, "Status", true);
        else 
            progressDialog = new CProgressDialog((Dialog)parent, "Status", true);
            
        progressDialog.setMessage(message, true);
        // The work runs on its own Thread handed to the dialog. An Exception from it goes to
        // CErrorHandler with parent as owner, and finally hides the dialog whether or not the work
        // failed.
        progressDialog.setThreadToRun(new Thread(new Runnable()
        {
            public void run()
            {
                try {
                    runnable.run();  
                } catch (Exception excp)  {
                    CErrorHandler.doException (parent, excp);
                } finally {
                    progressDialog.setVisible(false);
                }
            }
        }));
        // Centred over the parent before it is shown, and setVisible is the last step, after the
        // worker thread has been handed over.
        progressDialog.snapToCenter(parent);
        progressDialog.setVisible(true);
    }
    
    /**
     * Wraps the field name in a plain JLabel and delegates to addInputText2.
     */
    public static void addInputText( JPanel panel, String fieldName, Component comp, 
        boolean expendComp, String optionDesc, int indent)
    {
        addInputText2(panel, new JLabel( fieldName ), comp, expendComp, optionDesc, indent);
    }
    
    /**
     * Places comp alone on its own row, indented on the left and stretched horizontally, with no
     * weight, so it takes no extra space.
     */
    public static void addComponent(JPanel panel, Component comp, int indent)
    {
        panel.add (comp,
                   new GridBagConstraints(
					GridBagConstraints.RELATIVE,		// gridx
					GridBagConstraints.RELATIVE,		// gridy
					GridBagConstraints.REMAINDER,		// gridwidth
					1,			// gridheight
					0.0,		// weightx
					0.0,		// weighty
					GridBagConstraints.WEST,// anchor
					GridBagConstraints.HORIZONTAL,	// fill
					new Insets(0, indent, 0, 0),		// insets
					0,			// ipadx
					0			// ipady
                   )
        );
    }

    /**
     * With weight 1.0 in both directions and a SOUTHEAST anchor, the button takes leftover space
     * and sits at the bottom-right of it, 17 pixels below the row above.
     */
    public static void addApplyButton(JPanel panel, Component comp)
    {
        panel.add (comp,
                   new GridBagConstraints(
					GridBagConstraints.RELATIVE,		// gridx
					GridBagConstraints.RELATIVE,		// gridy
					GridBagConstraints.REMAINDER,		// gridwidth
					1,			// gridheight
					1.0,		// weightx
					1.0,		// weighty
					GridBagConstraints.SOUTHEAST,// anchor
					GridBagConstraints.NONE,	// fill
					new Insets(17, 0, 0, 0),		// insets
					0,			// ipadx
					0			// ipady
                   )
        );
    }    
    
    /**
     * Puts the text on its own full-width row through addComponent, using the same indent rules.
     */
    public static void addTextArea(JPanel panel, String text, int indent)
    {
        CTextArea t = (new CTextArea(text));
        addComponent(panel, t, indent);
    }
    
    /**
     * A 5-pixel vertical strut on a row of its own, used as a gap between groups of rows.
     */
    public static void addSpacing(JPanel panel)
    {
        panel.add (Box.createVerticalStrut(5),
                   new GridBagConstraints(
					GridBagConstraints.RELATIVE,		// gridx
					GridBagConstraints.RELATIVE,		// gridy
					GridBagConstraints.REMAINDER,		// gridwidth
					1,			// gridheight
					0.0,		// weightx
					0.0,		// weighty
					GridBagConstraints.CENTER,// anchor
					GridBagConstraints.HORIZONTAL,	// fill
					new Insets(0, 0, 0, 0),		// insets
					0,			// ipadx
					0			// ipady
					)
	);
    }
        
    /**
     * A 1-pixel strut on its own row with weight 1.0 that takes up the leftover vertical space, so
     * rows added before it stay packed at the top; it only has that effect as the last row.
     */
    public static void addBottomSpacing(JPanel panel)
    {
        panel.add (Box.createVerticalStrut(1),
                   new GridBagConstraints(
					GridBagConstraints.RELATIVE,		// gridx
					GridBagConstraints.RELATIVE,		// gridy
					GridBagConstraints.REMAINDER,		// gridwidth
					1,			// gridheight
					1.0,		// weightx
					1.0,		// weighty
					GridBagConstraints.CENTER,// anchor
					GridBagConstraints.HORIZONTAL,	// fill
					new Insets(0, 0, 0, 0),		// insets
					0,			// ipadx
					0			// ipady
					)
	);
    }

    
    /**
     * For each column in view order, the width is the larger of the header's preferred width and
     * every cell's preferred width. Values are read by model index, while renderers get the view
     * index, so moved columns still size correctly. Only the preferred width is set, and the cost
     * is one renderer call per cell.
     */
    public static void setColumnSizeByContents(JTable table)
    {
        TableColumn column = null;
	Component comp = null;
	int width = 0;
	int cellWidth = 0;
	
        TableModel model = table.getModel();
        
        for (int j = 0; j < table.getColumnModel().getColumnCount(); j++)
        {
            width = 0;
            column = table.getColumnModel().getColumn(j);
	    int jm = column.getModelIndex();        
            
            // Uses the header renderer of the column when it has one, otherwise the default
            // renderer of the table header.
            TableCellRenderer headRenderer = column.getHeaderRenderer();
            if (headRenderer == null)
                headRenderer = table.getTableHeader().getDefaultRenderer();

            comp = headRenderer.getTableCellRendererComponent(
	        null, column.getHeaderValue(), false, false, 0, 0);
            
	    width = comp.getPreferredSize().width;

            for (int i = 0; i < model.getRowCount(); i++)
            {
		comp = table.getCellRenderer(i, j).getTableCellRendererComponent(
		    table, model.getValueAt(i, jm), false, false, i, j);
                
		cellWidth = comp.getPreferredSize().width;                
                width = Math.max(width, cellWidth);
            }
            column.setPreferredWidth(width);
        }
    }
    
}
