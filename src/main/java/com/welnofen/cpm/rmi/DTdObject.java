/*
 * Base data record for TD-scoped objects, exposing id, name, TD id and the editable flag through
 * the Utils interfaces; name defaults to empty, tdId to 0 and editable to true.
 */
package com.welnofen.cpm.rmi;

import com.welnofen.cpm.util.Utils;

import java.io.Serializable;

public class DTdObject implements Serializable, Utils.HasIdName, Utils.HasEditable {
    public long id;
    public String name = "";
    public long tdId = 0;
    public boolean editable = true;

    public String getName() {
        return name;
    }

    public long getTdId() {
        return tdId;
    }

    public long getId() {
        return id;
    }

	public boolean isEditable() {
		return editable;
	}
}
