package com.welnofen.cpm.rmi;

import java.io.Serializable;

/**
 * Used for data like timeout and maximum line length
 */
public class DProxyActionType implements Serializable, Cloneable {
    /**
     * Value of the parameter used for "action"
     * <p/>
     * for example if the value is 2 and and the action is "Replace",
     * In case of Max HTTP line length 2 means 2 characters
     * In case of time out 2 means 2 minutes
     */
    public int value;

    /**
     * Action values are "allow","deny","deny and log"
     * They are used as integers say : 0,1,2
     */
    public int action;

    /**
     * to log or not to log
     */
    public boolean log;

    /**
     * to alarm or not to alarm
     */
    public boolean alarm;


    /**
     * The fields are all primitives, so this shallow copy is fully independent. Returns null only
     * if cloning is unsupported, which cannot happen here.
     */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }


}
