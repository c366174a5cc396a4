/*
 * Holds the settings of an SMTP proxy action in three sections (masquerading, envelope and
 * message) plus a connection idle timeout. Every section and subsection implements Cloneable, and
 * its clone copies itself with Object.clone and then replaces each rule set, action type and
 * nested section with a fresh clone. The top-level clone calls these in turn, which gives a copy
 * whose rule sets are independent of the original's.
 */
package com.welnofen.cpm.rmi;

import java.io.Serializable;

/**
 * Proxy SMTP action data structure.
 */
public class DProxySmtpAction extends DProxyAction {
    // connection idle timeout
    public int timeout;

    public Masquerading masq = new Masquerading();
    /**
     * Masquerading has only strings and booleans, so the shallow Object.clone already gives an
     * independent copy.
     */
    public static class Masquerading implements Serializable, Cloneable {
        public String domain = "";
        public boolean ids;
        public boolean ids2;
        public boolean serverReplies;

        public Object clone() {
            try {
                return super.clone();
            } catch(CloneNotSupportedException e) {
                return null;
            }
        }
    }

    public Envelope env = new Envelope(); // SMTP envelope
    /**
     * greetingChars and greetingLength are copied by Object.clone; the rule set and both nested
     * sections are cloned explicitly.
     */
    public static class Envelope implements Serializable, Cloneable {
        // SMTP greeting
        public String greetingChars = "";
        /**
         * greetingRuleset is re-cloned in Envelope.clone, so a cloned envelope owns its own copy
         * of this rule set.
         */
        public DProxyRuleSet greetingRuleset = new DProxyRuleSet();
        public int greetingLength;

        // ESMTP
        public ESmtpOptions esmtp = new ESmtpOptions();
        /**
         * auth is the only mutable member; the four flags are copied by Object.clone.
         */
        public static class ESmtpOptions  implements Serializable, Cloneable{
            public DProxyRuleSet auth = new DProxyRuleSet();
            public boolean binaryMime;
            public boolean etrn;
            public boolean chunking;
            public boolean eightBitMime;

            public Object clone() {
                try {
                    ESmtpOptions obj = (ESmtpOptions)super.clone();
                    obj.auth = (DProxyRuleSet)auth.clone();
                    return obj;
                } catch(CloneNotSupportedException e) {
                    return null;
                }
            }
        }

        // Addresses
        public Addresses addr = new Addresses();
        /**
         * chars, maxLength, routes and maxTo are copied as values, while from and to are rule sets
         * and are cloned separately.
         */
        public static class Addresses implements Serializable, Cloneable {
            // SMTP From or To string restrictions
            public String chars = "";
            // Max length
            public int maxLength;
            // Source Routing Support for SMTP "To:"
            public boolean routes;
            // From rules
            public DProxyRuleSet from = new DProxyRuleSet();
            // To rules
            public DProxyRuleSet to = new DProxyRuleSet();
            // Maximum Recipients
            public int maxTo;

            public Object clone() {
                try {
                    Addresses obj = (Addresses)super.clone();
                    obj.from = (DProxyRuleSet)from.clone();
                    obj.to = (DProxyRuleSet)to.clone();
                    return obj;
                } catch(CloneNotSupportedException e) {
                    return null;
                }
            }
        }


        /**
         * Cloning esmtp and addr in turn clones their rule sets, so the whole envelope tree is
         * copied.
         */
        public Object clone() {
            try {
                Envelope obj = (Envelope)super.clone();
                obj.greetingRuleset = (DProxyRuleSet)greetingRuleset.clone();
                obj.esmtp = (ESmtpOptions)esmtp.clone();
                obj.addr = (Addresses)addr.clone();
                return obj;
            } catch(CloneNotSupportedException e) {
                return null;
            }
        }
    }

    public Message msg = new Message();  // SMTP message
    /**
     * Message settings: header rules, content checking, size and line limits, and the transaction
     * logging action.
     */
    public static class Message implements Serializable, Cloneable {
        // SMTP headers
        public DProxyRuleSet headers = new DProxyRuleSet();

        // SMTP Content Checking
        public ContentChecking conentChecking = new ContentChecking();
        public static class ContentChecking implements Serializable, Cloneable {
            public String denyMessage = "";
            public DProxyRuleSet contentType = new DProxyRuleSet();
            public DProxyRuleSet filePatterns = new DProxyRuleSet();

            /**
             * denyMessage stays shared as a String; both rule sets are cloned.
             */
            public Object clone() {
                try {
                    ContentChecking obj = (ContentChecking)super.clone();
                    obj.contentType = (DProxyRuleSet)contentType.clone();
                    obj.filePatterns = (DProxyRuleSet)filePatterns.clone();
                    return obj;
                } catch(CloneNotSupportedException e) {
                    return null;
                }
            }
        }

        // Maximum size
        public int maxSize;
        // Maximum line length
        public int maxLineLength;
        // Log transactions
        public DProxyActionType logTransactions = new DProxyActionType();

        /**
         * maxSize and maxLineLength are primitives copied by Object.clone; the three object
         * members are cloned.
         */
        public Object clone() {
            try {
                Message obj = (Message)super.clone();
                obj.headers = (DProxyRuleSet)headers.clone();
                obj.conentChecking = (ContentChecking)conentChecking.clone();
                obj.logTransactions = (DProxyActionType)logTransactions.clone();
                return obj;
            } catch(CloneNotSupportedException e) {
                return null;
            }
        }
    }

    /**
     * Each section is cloned after the parent copy, so the copy owns its own rule sets.
     */
    public Object clone() {
        // The cast requires the inherited clone to return a DProxySmtpAction, or a
        // ClassCastException is thrown.
        DProxySmtpAction pa = (DProxySmtpAction)super.clone();

        pa.masq = (Masquerading)masq.clone();
        pa.env = (Envelope)env.clone();
        pa.msg = (Message)msg.clone();

        return pa;
    }

}
