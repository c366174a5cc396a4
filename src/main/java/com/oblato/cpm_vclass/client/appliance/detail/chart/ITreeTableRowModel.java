package com.oblato.cpm_vclass.client.appliance.detail.chart;

import java.io.Serializable;
import java.util.List;

/**
 * An interface for a TreeTable row.
 */
interface ITreeTableRowModel extends Serializable {
	/**
	 * get the column value for a given column index
	 * 
	 * @param iCol
	 * @return
	 */
	Object getColumnValue(int iCol);

	/**
	 * gets the child list
	 * 
	 * @return
	 */
	List<ITreeTableRowModel> getChildList();

	/**
	 * sets the child list
	 * 
	 * @param childList
	 */
	void setChildList(List<ITreeTableRowModel> childList);

	/**
	 * gets the row id
	 * 
	 * @return
	 */
	String getId();

	/**
	 * gets the display text for the row
	 * 
	 * @return
	 */
	String getDisplayText();

	/**
	 * gets the tooltip text for the row
	 * 
	 * @return
	 */
	String getTooltipText();

	/**
	 * gets arbitrary user defined object associated with the row
	 * 
	 * @return
	 */
	Object getUserObj();

	/**
	 * sets an arbitrary user define object to be associated with the row
	 * 
	 * @param obj
	 */
	void setUserObj(Object obj);

}
