/*
 * Base frame that registers with HelpManager and offers the same placement helpers as the dialog
 * base, a reusable wait dialog and loading of a properties resource. showStartWaiting creates the
 * wait dialog on first use and showStopWaiting hides it, so the stop call needs a prior start.
 */
package com.welnofen.cpm.client.common;

import com.welnofen.cpm.util.EZLogger;
import com.oblato.cpm.util.help.HelpManager;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.net.URL;
import java.util.Properties;

import javax.swing.JFrame;

public class CFrame extends JFrame {

  public CFrame(String title){
    super(title);
    
    /* register the methods in this class for parsing help key */
    HelpManager.registerHelpKey(this);
  }
  
  public void snapTo(Component component,int delta_x,int delta_y){
    if(component==null){
      return ;
    }
    
    if (component.isShowing()){
      Point orig = component.getLocationOnScreen();
      setLocation((int)orig.getX() + delta_x, (int)orig.getY() + delta_y);
    }else{
      snapToCenter(component);
    }
  }

  /**
   * Centers within the usable desktop area reported by getMaximumWindowBounds, using only its
   * width and height. No clamp is applied, so a frame larger than that area gets a negative
   * position.
   */
  public void snapToCenter() {
    Dimension mySize = getSize();
    GraphicsEnvironment env =
        GraphicsEnvironment.getLocalGraphicsEnvironment();
    Rectangle bounds = env.getMaximumWindowBounds();
    setLocation((int) (bounds.getWidth() - mySize.getWidth()) / 2,
        (int) (bounds.getHeight() - mySize.getHeight()) / 2);    
  }

  public void snapToCenter(Component component) {
    if(component==null){
      return ;
    }
    
    Point orig;
    Dimension origSize;

    if (component.isShowing()){
      orig = component.getLocationOnScreen();
      origSize = component.getSize();
    }else{
      orig = new Point(0,0);
      origSize = Toolkit.getDefaultToolkit().getScreenSize();
    }

    Dimension dialogSize = getSize();    

    int final_x =(origSize.width - dialogSize.width)/2 + orig.x;
    int final_y =(origSize.height - dialogSize.height)/2 + orig.y;
    
    setLocation(final_x,final_y);
  }
  
  private boolean firstActivated = true;
  public void firstActivated() {}
  
  public void doWindowOpen() {}
  
  protected Component firstFocusComponent;

  protected CProgressDialog dlgWait = null;

  /**
   * A null title or message falls back to a default. The size is set before snapToCenter because
   * centering uses the dialog's current size.
   */
  public void showStartWaiting(String title, String message) {
    if (dlgWait == null) {
      dlgWait = new CProgressDialog(this, "", true);
    }

    if (title == null) {
      title = "Waiting";
    }

    if (message == null) {
      message = "Please wait ...";
    }

    dlgWait.setTitle(title);
    dlgWait.setMessage(message);
    dlgWait.setSize(400, 120);
    dlgWait.snapToCenter(this);
    dlgWait.setVisible(true);
  }

  public void showStopWaiting() {
    dlgWait.setVisible(false);
  }

  /**
   * Looks the path up through this class's loader, falling back to the system loader when the
   * class reports none. Any failure, including a missing resource whose URL is null, is logged and
   * yields an empty or partly loaded Properties object.
   */
  protected Properties loadVersionProperties(String path) {
    Properties versionProperties = new Properties();

    ClassLoader loader = getClass().getClassLoader();
    if (loader == null) {
        loader = ClassLoader.getSystemClassLoader();
    }

    try {
        URL url = loader.getResource(path);
      versionProperties.load(url.openStream());
    } catch (Exception ex) {
        EZLogger.printStackTrace(ex);
    }

    return versionProperties;
  }
}
