/*
 * Holds the settings of an HTTP proxy action as a tree of request rules, response rules and a deny
 * message. Each nested class implements Cloneable, and its clone first copies itself with
 * Object.clone and then replaces every rule set, action type and nested section with a clone of
 * its own. The top-level clone does the same for req and resp, so a copied action shares no
 * mutable part with the original and can be edited on its own. A mutable field added at any level
 * must also be re-cloned there, or the copy and the original will share it.
 */
package com.welnofen.cpm.rmi;

import java.io.Serializable;

/**
 * Proxy HTTP action data structure.
 */
public class DProxyHttpAction extends DProxyAction {

    // Request rules
    public Request req = new Request();

    // Response rules
    public Response resp = new Response();

    // Deny message
    public String denyMessage = "";



    /**
     * Request-side rules: idle timeout, logging, protocol, method, URI and headers.
     */
    public static class Request implements Serializable, Cloneable {
        // connection idle timeout
        public DProxyActionType timeout = new DProxyActionType();

        // log http requests
        public boolean logEnabled;

        /**
         * integer value to log up to that many characters of the request
         * URL when logging requests.  The value 0 indicates that no request
         * URLs will be logged.  A value of -1 means to log the entire URL.
         */
        public int logUriMaxLength;

        // http protocol
        public Protocol prot = new Protocol();
        public static class Protocol implements Serializable, Cloneable {
            // HTTP version
            public DProxyRuleSet version = new DProxyRuleSet();

            // Max HTTP Pipeline backlog
            public DProxyActionType pipeBacklog = new DProxyActionType();

            /**
             * Object.clone copies the field references; both members are then replaced so the copy
             * owns them.
             */
            public Object clone() {
                try {
                    Protocol obj = (Protocol)super.clone();
                    obj.version = (DProxyRuleSet)version.clone();
                    obj.pipeBacklog = (DProxyActionType)pipeBacklog.clone();
                    return obj;
                } catch(CloneNotSupportedException e) {
                    return null;
                }
            }
        }

        // request method
        public DProxyRuleSet method = new DProxyRuleSet();

        // request URI
        public URI uri = new URI();
        public static class URI implements Serializable, Cloneable {
            // Max HTTP Request Line URI length
            public DProxyActionType maxLength = new DProxyActionType();

            // URI path
            public DProxyRuleSet path= new DProxyRuleSet();

            /**
             * name of URL filter helper application
             */
            public String filterHelperName = "";

            /**
             * filterHelperName is a String and stays shared, which is harmless because strings
             * cannot change; the two mutable members are cloned.
             */
            public Object clone() {
                try {
                    URI obj = (URI)super.clone();
                    obj.path = (DProxyRuleSet)path.clone();
                    obj.maxLength = (DProxyActionType)maxLength.clone();
                    return obj;
                } catch(CloneNotSupportedException e) {
                    return null;
                }
            }
        }

        // headers
        public Header header = new Header();
        public static class Header implements Serializable, Cloneable  {
            // Max total HTTP Request Headers length
            public DProxyActionType maxTotalLength = new DProxyActionType();
            // Max HTTP Request Headers Line length
            public DProxyActionType maxLineLength = new DProxyActionType();
            /**
             * anonymize and auth are rule sets and, like the two length limits, are re-cloned in
             * Header.clone.
             */
            public DProxyRuleSet anonymize = new DProxyRuleSet();
            public DProxyRuleSet auth = new DProxyRuleSet();

            /**
             * All four members are replaced by clones after the shallow copy.
             */
            public Object clone() {
                try {
                    Header obj = (Header)super.clone();
                    obj.anonymize = (DProxyRuleSet)anonymize.clone();
                    obj.auth = (DProxyRuleSet)auth.clone();
                    obj.maxTotalLength = (DProxyActionType)maxTotalLength.clone();
                    obj.maxLineLength = (DProxyActionType)maxLineLength.clone();
                    return obj;
                } catch(CloneNotSupportedException e) {
                    return null;
                }
            }
        }

        /**
         * logEnabled and logUriMaxLength are primitives copied by Object.clone. Every object
         * member is cloned, including the nested sections, and each of those clones its own
         * members.
         */
        public Object clone() {
            try {
                Request req = (Request)super.clone();
                req.timeout = (DProxyActionType)timeout.clone();
                req.prot = (Protocol)prot.clone();
                req.method = (DProxyRuleSet)method.clone();
                req.uri = (URI)uri.clone();
                req.header = (Header)header.clone();
                return req;
            } catch(CloneNotSupportedException e) {
                return null;
            }
        }
    }



    /**
     * Response-side rules: idle timeout, header rule sets and body content-type rules.
     */
    public static class Response implements Serializable, Cloneable {
        // connection idle timeout
        public DProxyActionType timeout = new DProxyActionType();

        // headers
        public Header header = new Header();
        public static class Header implements Serializable, Cloneable {
            // Max total HTTP Response Headers length
            public DProxyActionType maxTotalLength = new DProxyActionType();
            // Max HTTP Response Headers Line length
            public DProxyActionType maxLineLength = new DProxyActionType();
            public DProxyRuleSet known = new DProxyRuleSet();
            public DProxyRuleSet transferEncoding = new DProxyRuleSet();
            public DProxyRuleSet contentType = new DProxyRuleSet();
            public DProxyRuleSet cookie = new DProxyRuleSet();

            /**
             * Clones all six members: the four header rule sets and the two length limits.
             */
            public Object clone() {
                try {
                    Header obj = (Header)super.clone();
                    obj.known = (DProxyRuleSet)known.clone();
                    obj.transferEncoding = (DProxyRuleSet)transferEncoding.clone();
                    obj.contentType = (DProxyRuleSet)contentType.clone();
                    obj.cookie = (DProxyRuleSet)cookie.clone();
                    obj.maxTotalLength = (DProxyActionType)maxTotalLength.clone();
                    obj.maxLineLength = (DProxyActionType)maxLineLength.clone();
                    return obj;
                } catch(CloneNotSupportedException e) {
                    return null;
                }
            }
        }

        // body
        public Body body = new Body();
        public static class Body implements Serializable, Cloneable {
            public DProxyRuleSet contentType = new DProxyRuleSet();

            /**
             * contentType is the only mutable member, so cloning it makes the copy independent.
             */
            public Object clone() {
                try {
                    Body obj = (Body)super.clone();
                    obj.contentType = (DProxyRuleSet)contentType.clone();
                    return obj;
                } catch(CloneNotSupportedException e) {
                    return null;
                }
            }
        }

        /**
         * Cloning header and body in turn clones the rule sets nested inside them.
         */
        public Object clone() {
            try {
                Response obj = (Response)super.clone();
                obj.timeout = (DProxyActionType)timeout.clone();
                obj.header = (Header)header.clone();
                obj.body = (Body)body.clone();
                return obj;
            } catch(CloneNotSupportedException e) {
                return null;
            }
        }
    }


    public Object clone() {
        // The cast requires the inherited clone to return a DProxyHttpAction, or a
        // ClassCastException is thrown; req and resp are then replaced with deep copies.
        DProxyHttpAction pa = (DProxyHttpAction)super.clone();

        pa.req = (Request)req.clone();
        pa.resp = (Response)resp.clone();

        return pa;
    }

}
