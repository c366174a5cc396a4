package com.welnofen.cpm.rmi;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

public class DProxyRuleSet implements Serializable, Cloneable {
    // rules
    public Vector rules = new Vector();

    // fallthrough rule
    public Rule fallthrough = new Rule();

    // this is enabled or not
    public boolean enabled = true;

    // strip length for matching
    public int matchLength;


    /**
     * Builds a fresh object instead of calling super.clone, so only the fields set here are
     * copied. The copied rules keep their original order.
     */
    public Object clone() {
        DProxyRuleSet rs = new DProxyRuleSet();
        rs.fallthrough = (Rule)fallthrough.clone();
        rs.enabled = enabled;
        rs.matchLength = matchLength;
        for(Enumeration e = rules.elements(); e.hasMoreElements(); ) {
            rs.rules.add(((Rule)e.nextElement()).clone());
        }
        return rs;
    }


    public static class Rule implements Serializable, Cloneable {
        public String name = "";
        public String pattern = "";
        public int patternType = PATTERN_TYPE_STRING;
        public int actionType = ACTION_TYPE_ALLOW;
        public String replaceStr = "";
        public boolean alarm = false;
        public boolean log = false;


        // Action types; replace action should be the last one (highest integer).
        public static final String[] ACTION_TYPE_STR =
                {"Allow", "Deny", "Drop", "Block", "Replace"};

        public static final int ACTION_TYPE_ALLOW = 0;
        public static final int ACTION_TYPE_DENY = 1;
        public static final int ACTION_TYPE_DROP = 2;
        public static final int ACTION_TYPE_BLOCK = 3;
        public static final int ACTION_TYPE_REPLACE = 4;

        public static final String[] PATTERN_TYPE_STR
                = {"Exact Match", "Pattern Match", "Regular Expression"};

        /**
         * The values index PATTERN_TYPE_STR, and the action values likewise index ACTION_TYPE_STR.
         */
        public static final int PATTERN_TYPE_STRING = 0;
        public static final int PATTERN_TYPE_PATTERN = 1;
        public static final int PATTERN_TYPE_REGEXP = 2;

        /**
         * The fields are strings and primitives, so this shallow copy is independent.
         */
        public Object clone() {
            try {
                return super.clone();
            } catch(CloneNotSupportedException e) {
                return null;
            }
        }

    }


}
