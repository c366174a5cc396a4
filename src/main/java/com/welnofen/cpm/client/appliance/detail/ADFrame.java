/*
 * A window that shows one kind of detail for an appliance and is owned by an ApplianceDetailFrame.
 * Every public constructor funnels into the private String-id constructor, so a missing id becomes
 * "0" and numeric ids become their decimal strings. The title is rebuilt from the parent's
 * appliance name, the typeStr label and an optional extra string whenever the parent, id, type or
 * extra text changes. Showing registers the frame with the parent through addADFrame and disposing
 * unregisters it; two frames are equal when their parent, type and id all match.
 */
package com.welnofen.cpm.client.appliance.detail;

import com.welnofen.cpm.client.common.CFrame;
import com.welnofen.cpm.client.common.CUtil;

import java.awt.Frame;

import javax.swing.WindowConstants;

public class ADFrame extends CFrame
{
  public static final int DHCP_SERVER_DETAILS = 0;
  public static final int PORT_DETAILS = 1;
  public static final int POLICY_DETAILS = 2;
  public static final int RAS_USER_DETAILS = 3;
  public static final int TUNNEL_DETAILS = 4;
  public static final int TUNNEL_LIST = 5;

  /**
   * Titles indexed by the type constants above; a type outside 0..5 makes getTitleString return
   * Unknown.
   */
  public static final String[] typeStr = new String[] {"DHCP Server IP Allocations",
                                                       "Port Details",
                                                       "Policy Details",
                                                       "Remote User Details",
                                                       "Tunnel Details",
                                                       "Peer Details"};

  private ApplianceDetailFrame parentFrame;
  private String id;
  private int type;
  private String extraTitleStr;

  public ADFrame(ApplianceDetailFrame parentFrame, int type)
  {
    this("", parentFrame, 0, type);
  }

  public ADFrame(String title, ApplianceDetailFrame parentFrame, int type)
  {
    this(title, parentFrame, 0, type);
  }

  public ADFrame(ApplianceDetailFrame parentFrame, long id, int type)
  {
    this("", parentFrame, String.valueOf(id), type);
  }

  public ADFrame(ApplianceDetailFrame parentFrame, String id, int type)
  {
    this("", parentFrame, id, type);
  }

  private ADFrame(String title, ApplianceDetailFrame parentFrame, long id, int type)
  {
    this(title, parentFrame, String.valueOf(id), type);
  }

  private ADFrame(String title, ApplianceDetailFrame parentFrame, String id, int type)
  {
    super(title);

    this.parentFrame = parentFrame;
    this.id = id;
    this.type = type;
    this.extraTitleStr = null;

    setIconImage(CUtil.getImage("com/welnofen/cpm/client/appliance/images/Detail16.gif"));
    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

    updateTitle();
  }

  public String getTitleString()
  {
    try
    {
      // Example: an appliance named Gate with type PORT_DETAILS and extra text eth0 gives "Gate -
      // Port Details, eth0"; a null or empty extra adds nothing.
      String title = parentFrame.getAppliance().getDisplayedName() + " - " + typeStr[type];
      if (extraTitleStr != null && extraTitleStr.length() > 0)
      {
        title += ", " + extraTitleStr;
      }

      return title;
    }
    catch (Exception e)
    {
      // Any failure while building the title, such as a null parent or appliance or a bad type
      // index, yields this fallback instead of propagating.
      return "Unknown";
    }
  }

  public void updateName()
  {
    updateTitle();
  }

  public void updateTitle()
  {
    setTitle(getTitleString());
  }

  public void updateTitle(String extraTitle)
  {
    setExtraTitleStr(extraTitle);
    setTitle(getTitleString());
  }

  public void setExtraTitleStr(String extraTitle)
  {
    extraTitleStr = extraTitle;
  }

  public void showFrame()
  {
    // Shows the frame that addADFrame returns, which need not be this instance, then restores it
    // from iconified and raises it.
    ADFrame f = parentFrame.addADFrame(this);
    f.setVisible(true);
    f.setState(Frame.NORMAL);
    f.toFront();
  }

  public ApplianceDetailFrame getParentFrame()
  {
    return parentFrame;
  }

  public void setParentFrame(ApplianceDetailFrame parentFrame)
  {
    this.parentFrame = parentFrame;
    updateTitle();
  }

  public String getId()
  {
    return id;
  }

  public void setId(long id)
  {
    this.id = String.valueOf(id);
    updateTitle();
  }

  public void setId(String id)
  {
    this.id = id;
    updateTitle();
  }

  public int getADFrameType()
  {
    return type;
  }

  public void setType(int type)
  {
    this.type = type;
    updateTitle();
  }

  public void dispose()
  {
    // Unregisters from the parent before the window itself is released.
    parentFrame.removeADFrame(this);
    super.dispose();
  }

  public boolean equals(Object o)
  {
    if (!(o instanceof ADFrame))
      return false;
    ADFrame f = (ADFrame) o;
    // Ids are compared as strings, so setId(5) and setId("5") give equal frames.
    if (f.getParentFrame().equals(parentFrame) && f.getADFrameType() == type && f.getId().equals(id))
      return true;
    return false;
  }
}
