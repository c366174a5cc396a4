/*
 * Turns proxy action configuration XML into DProxyHttpAction or DProxySmtpAction objects. A parser
 * is chosen by proxy type code (1 for HTTP, 2 or 3 for SMTP) and by format version (0, 1 or 2).
 * Separately, getProxyVersions splits one string holding several versioned sections into a table
 * from version number to section text; it does not call the parsers itself. Each parser builds a
 * JDOM tree, checks the root name, then walks fixed child paths and copies text into the action's
 * public fields through the small get* converters and the toRuleSet/toActionType helpers of its
 * format. Versions 0 and 2 encode actions as child elements, while version 1 stores action names
 * as text. Any missing element or bad number aborts the whole parse: HTTP parsers then return an
 * empty DProxyHttpAction and SMTP parsers return null.
 */
package com.welnofen.cpm.server.util;

import com.welnofen.cpm.rmi.DProxyAction;
import com.welnofen.cpm.rmi.DProxyActionType;
import com.welnofen.cpm.rmi.DProxyHttpAction;
import com.welnofen.cpm.rmi.DProxyRuleSet;
import com.welnofen.cpm.rmi.DProxySmtpAction;
import com.welnofen.cpm.util.EZLogger;

import java.io.StringReader;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Holder of static conversion methods only; nothing is cached between calls and each parse creates
 * its own SAXBuilder, so calls share no state.
 */
public class ProxyXmlHelper implements XmlTag {
    /**
     * Routes by proxy type: 1 goes to the HTTP parser, 2 and 3 share the SMTP parser, and any
     * other value throws IllegalArgumentException before any XML is read. The version argument is
     * passed on unchanged.
     */
    public static DProxyAction toProxyAction(String xml, int proxyType,
            int version) {
        switch (proxyType) {
        case 1:
            return toHttpProxyAction(xml, version);
        case 2:
        case 3:
            return toSmtpProxyAction(xml, version);
        default:
            throw new IllegalArgumentException("Unknown proxy type "
                    + proxyType);
        }
    }

    /**
     * Selects the HTTP parser for a format version: 0 uses the Cpm parser, 1 and 2 their numbered
     * parsers. Any other version throws IllegalArgumentException instead of returning the
     * empty-action fallback the parsers use on bad XML.
     */
    public static DProxyAction toHttpProxyAction(String xml, int version) {
        switch (version) {
        case 0:
            return toHttpProxyActionCpm(xml);

        case 1:
            return toHttpProxyAction1(xml);

        case 2:
            return toHttpProxyAction2(xml);

        default:
            throw new IllegalArgumentException("Unknown proxy version ("
                    + version + ") for HTTP proxy");
        }
    }

    /**
     * Selects the SMTP parser for a format version the same way as the HTTP selector. An unknown
     * version throws, while a parse failure inside the chosen parser comes back as null.
     */
    public static DProxyAction toSmtpProxyAction(String xml, int version) {
        switch (version) {
        case 0:
            return toSmtpProxyActionCpm(xml);

        case 1:
            return toSmtpProxyAction1(xml);

        case 2:
            return toSmtpProxyAction2(xml);

        default:
            throw new IllegalArgumentException("Unknown proxy version ("
                    + version + ") for SMTP proxy");
        }
    }

    /**
     * Splits a string made of back-to-back sections, each beginning with the marker
     * "<proxy-version-for-cpm", into a Hashtable from Integer version to that section's body text.
     * It uses fixed offsets measured from the start of each section rather than XML parsing, so
     * the first section must begin at index 0 with no leading whitespace, and the input must not
     * be empty.
     */
    public static Hashtable getProxyVersions(String xml) {
        String str = xml;

        Hashtable versions = new Hashtable();
        while (true) {
            // The marker name is 21 characters long, so this takes the single character at index
            // 23 of the current section and parses it as the version. Only one-digit versions fit,
            // and a non-digit there throws NumberFormatException.
            String verStr = str.substring("proxy-version-for-cpm".length() + 2,
                    "proxy-version-for-cpm".length() + 3);
            int ver = Integer.parseInt(verStr);

            // 21 * 2 + 7 = 49, so the section body is taken to begin 49 characters after the
            // section start. A section shorter than that makes the substring below throw
            // StringIndexOutOfBoundsException.
            int startIndex = ("proxy-version-for-cpm".length() * 2 + 7);
            // Searching from offset 49 skips the current section's own marker, so the next hit is
            // the start of the following section. With no hit, the body runs to the end of the
            // string.
            int endIndex = str.indexOf("<proxy-version-for-cpm", startIndex);
            if (endIndex == -1) {
                endIndex = str.length();
            }

            // Example: with the next marker at offset 120, the body is characters 49 to 119. The
            // string is then cut to start at 120, and the next pass reads that section's version
            // at its own offset 23.
            String paXml = str.substring(startIndex, endIndex);
            // A repeated version number overwrites the earlier entry, so the last section with a
            // given version wins. The stored text keeps everything up to the next marker exactly
            // as written.
            versions.put(new Integer(ver), paXml);

            // The end of the string is reached only when no later marker was found, which ends the
            // loop. Otherwise the remainder begins with a marker, so each pass sees a fresh
            // section at offset 0.
            if (endIndex == str.length()) {
                // Done
                break;
            }

            // Save the current XML for the next pass
            str = str.substring(endIndex);
        }

        return versions;
    }

    /**
     * Type dispatch fixed to format version 0, with the same type codes and the same
     * IllegalArgumentException as toProxyAction.
     */
    public static DProxyAction toProxyActionCpm(int proxyType, String xml) {
        switch (proxyType) {
        case 1:
            return toHttpProxyActionCpm(xml);
        case 2:
        case 3:
            return toSmtpProxyActionCpm(xml);
        default:
            throw new IllegalArgumentException("Unknown proxy type "
                    + proxyType);
        }
    }

    /**
     * Parses version-0 HTTP action XML. It fills the same fields from the same element paths with
     * the same version-2 helpers as toHttpProxyAction2, so a change to one layout usually needs
     * the same change in the other.
     */
    public static DProxyAction toHttpProxyActionCpm(String xml) {
        Element root, e1, e2;
        SAXBuilder parser = new SAXBuilder();

        try {
            // Do not resolve external entities
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // Malformed XML makes build throw JDOMException, which lands in the first catch below.
            // The whole string is parsed into a tree before any field is read.
            Document doc = parser.build(new StringReader(xml));
            root = doc.getRootElement();
            // A wrong root name throws a bare RuntimeException that the general catch handles. The
            // caller then gets the empty fallback action after two log lines.
            if (!root.getName().equals("http")) {
                EZLogger.println("Error: HTTP proxy action XML "
                        + "does not start with http");
                throw new RuntimeException();
            }

            // Fields are filled into this object in document order. If any step throws, the partly
            // filled object is dropped and never returned.
            DProxyHttpAction pa = new DProxyHttpAction();

            /***************************************************************
             * General Section
             */
            pa.denyMessage = getString(root.getChild("deny-message"));

            /***************************************************************
             * Request Section
             */
            e1 = root.getChild("request");

            // Every getChild chain assumes the element exists. A missing element yields null, and
            // the next call throws NullPointerException, which aborts the parse through the
            // general catch. So all of these elements are required.
            pa.req.timeout = toActionType2(e1.getChild("timeout"));

            e2 = e1.getChild("log");
            pa.req.logEnabled = getBoolean(e2.getChild("enable"));
            // getInteger parses the raw text without trimming, so a max-length written with spaces
            // around the digits fails with NumberFormatException.
            pa.req.logUriMaxLength = getInteger(e2.getChild("uri")
                    .getChild("max-length"));

            // *** Protocol ***
            e2 = e1.getChild("protocol");
            // HTTP rule sets sit one level down in a rules child. toRuleSet2 then reads the rule,
            // fallthrough and match-length children of that element.
            pa.req.prot.version = toRuleSet2(e2.getChild("version")
                    .getChild("rules"));
            pa.req.prot.pipeBacklog = toActionType2(e2.getChild(
                    "pipelining").getChild("backlog"));

            // *** Method ***
            pa.req.method = toRuleSet2(e1.getChild("method").getChild(
                    "rules"));

            // *** URI ***
            e2 = e1.getChild("uri");
            pa.req.uri.maxLength = toActionType2(e2
                    .getChild("max-length"));
            pa.req.uri.path = toRuleSet2(e2.getChild("path").getChild(
                    "rules"));
            // Unlike version 1, this layout reads filter-helper-name, so the element must be
            // present.
            pa.req.uri.filterHelperName =
                getString(e2.getChild("filter-helper-name"));

            // *** Header ***
            e2 = e1.getChild("header");
            pa.req.header.maxTotalLength = toActionType2(e2
                    .getChild("max-total-length"));
            pa.req.header.maxLineLength = toActionType2(e2
                    .getChild("max-line-length"));

            pa.req.header.anonymize = toRuleSet2(e2.getChild("anonymize")
                    .getChild("rules"));
            pa.req.header.auth = toRuleSet2(e2.getChild("authorization")
                    .getChild("rules"));

            /***************************************************************
             * Response Section
             */
            e1 = root.getChild("response");

            pa.resp.timeout = toActionType2(e1.getChild("timeout"));

            // *** Header ***
            e2 = e1.getChild("header");
            pa.resp.header.maxTotalLength = toActionType2(e2
                    .getChild("max-total-length"));
            pa.resp.header.maxLineLength = toActionType2(e2
                    .getChild("max-line-length"));

            pa.resp.header.known = toRuleSet2(e2.getChild("known")
                    .getChild("rules"));

            pa.resp.header.transferEncoding = toRuleSet2(e2.getChild(
                    "transfer-encoding").getChild("rules"));
            pa.resp.header.contentType = toRuleSet2(e2.getChild(
                    "content-type").getChild("rules"));

            // Cookie rules sit three levels deep: under cookies, then domains, then rules.
            pa.resp.header.cookie = toRuleSet2(e2.getChild("cookies")
                    .getChild("domains").getChild("rules"));

            // *** Body ***
            e2 = e1.getChild("body");
            pa.resp.body.contentType = toRuleSet2(e2.getChild(
                    "content-type").getChild("rules"));

            // Reached only when every required element was found and converted.
            return pa;
        } catch (JDOMException e) {
            EZLogger.println("An error occurred while parsing"
                    + " an HTTP Proxy XML config file");
            EZLogger.printStackTrace(e);
            return new DProxyHttpAction();
        } catch (Exception e) {
            EZLogger.println("An error occurred while loading"
                    + " an HTTP Proxy XML config file");
            EZLogger.printStackTrace(e);
            return new DProxyHttpAction();
        }
    }

    /**
     * Parses version-0 SMTP action XML. Compared with toSmtpProxyAction2, it also reads the
     * masquerading domain, both message-id and message-id2, a separate greeting-rs rule set plus
     * greeting chars and maximum-size, and the address chars, maximum-length and routes fields.
     * Rule sets and actions use the version-2 child-element encoding.
     */
    public static DProxyAction toSmtpProxyActionCpm(String xml) {
        Element root, e1, e2;
        SAXBuilder parser = new SAXBuilder();

        try {
            // Do not resolve external entities
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            Document doc = parser.build(new StringReader(xml));
            root = doc.getRootElement();
            if (!root.getName().equals("smtp")) {
                EZLogger.println("Error: SMTP proxy action XML "
                        + "does not start with smtp");
                throw new RuntimeException();
            }

            DProxySmtpAction pa = new DProxySmtpAction();

            /***************************************************************
             * General Section
             */
            pa.timeout = getInteger(root.getChild("timeout"));

            /***************************************************************
             * Masquerading Section
             */
            e1 = root.getChild("masquerading");
            pa.masq.domain = getString(e1.getChild("domain"));
            // Here message-id fills ids and message-id2 fills ids2, whereas toSmtpProxyAction2
            // stores message-id in ids2.
            pa.masq.ids = getBoolean(e1.getChild("message-id"));
            pa.masq.ids2 = getBoolean(e1.getChild("message-id2"));
            pa.masq.serverReplies =
                    getBoolean(e1.getChild("server-replies"));

            /***************************************************************
             * Envelope Section
             */
            e1 = root.getChild("envelope");

            // Unlike the HTTP parsers, SMTP rule sets are read straight from the named element,
            // with no rules child in between.
            pa.env.greetingRuleset =
                    toRuleSet2(e1.getChild("greeting-rs"));

            // *** Greeting ***
            e2 = e1.getChild("greeting");
            pa.env.greetingChars = getString(e2.getChild("chars"));
            pa.env.greetingLength = getInteger(e2
                    .getChild("maximum-size"));

            // *** ESMTP Options ***
            e2 = e1.getChild("esmtp-options");
            pa.env.esmtp.auth = toRuleSet2(e2.getChild("auth"));
            pa.env.esmtp.chunking = getBoolean(e2.getChild("chunking"));
            pa.env.esmtp.binaryMime =
                    getBoolean(e2.getChild("binarymime"));
            pa.env.esmtp.etrn = getBoolean(e2.getChild("etrn"));
            pa.env.esmtp.eightBitMime =
                    getBoolean(e2.getChild("eightbitmime"));

            // *** Addresses ***
            e2 = e1.getChild("addresses");
            pa.env.addr.chars = getString(e2.getChild("chars"));
            pa.env.addr.maxLength = getInteger(e2
                    .getChild("maximum-length"));
            pa.env.addr.routes = getBoolean(e2.getChild("routes"));
            pa.env.addr.from = toRuleSet2(e2.getChild("from"));
            pa.env.addr.to = toRuleSet2(e2.getChild("to"));
            // maximum-to is required in every SMTP layout and must be a plain integer.
            pa.env.addr.maxTo = getInteger(e2.getChild("maximum-to"));

            // *************************************************************
            //
            // *** Message ***
            //
            // *************************************************************

            e1 = root.getChild("message");

            // *** Headers ***
            pa.msg.headers = toRuleSet2(e1.getChild("headers"));

            // *** Content Checking ***
            e2 = e1.getChild("content-checking");
            pa.msg.conentChecking.denyMessage =
                    getString(e2.getChild("deny-message"));
            pa.msg.conentChecking.contentType =
                    toRuleSet2(e2.getChild("content-types"));
            pa.msg.conentChecking.filePatterns =
                    toRuleSet2(e2.getChild("file-patterns"));

            pa.msg.maxSize = getInteger(e1.getChild("maximum-size"));
            pa.msg.maxLineLength =
                    getInteger(e1.getChild("maximum-line-length"));

            // *** Transaction ***
            e2 = e1.getChild("transaction");
            // The transaction action is the first action name present as a child element, or -1
            // when none is. Its log and alarm flags are read from the transaction element itself.
            pa.msg.logTransactions.action = getAction2(e2);
            pa.msg.logTransactions.log = getBoolean(e2.getChild("log"));
            pa.msg.logTransactions.alarm =
                    getBoolean(e2.getChild("alarm"));

            return pa;
        } catch (JDOMException e) {
            EZLogger.println("An error occurred while parsing"
                    + " an SMTP Proxy XML config file");
            EZLogger.printStackTrace(e);
            // SMTP parsers return null on any failure, unlike the HTTP parsers' empty object.
            // toSmtpProxyAction and the type dispatchers pass that null straight on to their
            // callers.
            return null;
        } catch (Exception e) {
            EZLogger.println("An error occurred while loading"
                    + " an SMTP Proxy XML config file");
            EZLogger.printStackTrace(e);
            return null;
        }
    }

    /**
     * Type dispatch fixed to format version 1, with the same type codes as toProxyAction.
     */
    public static DProxyAction toProxyAction1(int proxyType, String xml) {
        switch (proxyType) {
        case 1:
            return toHttpProxyAction1(xml);
        case 2:
        case 3:
            return toSmtpProxyAction1(xml);
        default:
            throw new IllegalArgumentException("Unknown proxy type "
                    + proxyType);
        }
    }

    /**
     * Parses version-1 HTTP action XML, where an action type's action and a rule's action are
     * given as element text (toActionType1, toRuleSet1). It reads the same paths as the version-2
     * parser except filter-helper-name, so uri.filterHelperName keeps the value the new object
     * started with.
     */
    public static DProxyAction toHttpProxyAction1(String xml) {
        Element root, e1, e2;
        SAXBuilder parser = new SAXBuilder();

        try {
            // Do not resolve external entities
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            Document doc = parser.build(new StringReader(xml));
            root = doc.getRootElement();
            if (!root.getName().equals("http")) {
                EZLogger.println("Error: HTTP proxy action XML "
                        + "does not start with http");
                throw new RuntimeException();
            }

            DProxyHttpAction pa = new DProxyHttpAction();

            /***************************************************************
             * General Section
             */
            pa.denyMessage = getString(root.getChild("deny-message"));

            /***************************************************************
             * Request Section
             */
            e1 = root.getChild("request");

            // toActionType1 expects value, action, log and alarm as direct children of the timeout
            // element.
            pa.req.timeout = toActionType1(e1.getChild("timeout"));

            e2 = e1.getChild("log");
            pa.req.logEnabled = getBoolean(e2.getChild("enable"));
            pa.req.logUriMaxLength = getInteger(e2.getChild("uri")
                    .getChild("max-length"));

            // *** Protocol ***
            e2 = e1.getChild("protocol");
            // Rules in this layout go through toRule1, so each needs an action element whose text
            // names the action.
            pa.req.prot.version = toRuleSet1(e2.getChild("version")
                    .getChild("rules"));
            pa.req.prot.pipeBacklog = toActionType1(e2.getChild(
                    "pipelining").getChild("backlog"));

            // *** Method ***
            pa.req.method = toRuleSet1(e1.getChild("method").getChild(
                    "rules"));

            // *** URI ***
            e2 = e1.getChild("uri");
            pa.req.uri.maxLength = toActionType1(e2
                    .getChild("max-length"));
            pa.req.uri.path = toRuleSet1(e2.getChild("path").getChild(
                    "rules"));

            // *** Header ***
            e2 = e1.getChild("header");
            pa.req.header.maxTotalLength = toActionType1(e2
                    .getChild("max-total-length"));
            pa.req.header.maxLineLength = toActionType1(e2
                    .getChild("max-line-length"));

            pa.req.header.anonymize = toRuleSet1(e2.getChild("anonymize")
                    .getChild("rules"));
            pa.req.header.auth = toRuleSet1(e2.getChild("authorization")
                    .getChild("rules"));

            /***************************************************************
             * Response Section
             */
            e1 = root.getChild("response");

            pa.resp.timeout = toActionType1(e1.getChild("timeout"));

            // *** Header ***
            e2 = e1.getChild("header");
            pa.resp.header.maxTotalLength = toActionType1(e2
                    .getChild("max-total-length"));
            pa.resp.header.maxLineLength = toActionType1(e2
                    .getChild("max-line-length"));

            pa.resp.header.known = toRuleSet1(e2.getChild("known")
                    .getChild("rules"));

            pa.resp.header.transferEncoding = toRuleSet1(e2.getChild(
                    "transfer-encoding").getChild("rules"));
            pa.resp.header.contentType = toRuleSet1(e2.getChild(
                    "content-type").getChild("rules"));

            pa.resp.header.cookie = toRuleSet1(e2.getChild("cookies")
                    .getChild("domains").getChild("rules"));

            // *** Body ***
            e2 = e1.getChild("body");
            pa.resp.body.contentType = toRuleSet1(e2.getChild(
                    "content-type").getChild("rules"));

            return pa;
        } catch (JDOMException e) {
            EZLogger.println("An error occurred while parsing"
                    + " an HTTP Proxy XML config file");
            EZLogger.printStackTrace(e);
            return new DProxyHttpAction();
        } catch (Exception e) {
            EZLogger.println("An error occurred while loading"
                    + " an HTTP Proxy XML config file");
            EZLogger.printStackTrace(e);
            return new DProxyHttpAction();
        }
    }

    /**
     * Parses version-1 SMTP action XML with the text-based helpers. It has no transaction section,
     * no greeting rule set and no message-id2 or server-replies fields, so those fields of the
     * result keep their constructor values.
     */
    public static DProxyAction toSmtpProxyAction1(String xml) {
        Element root, e1, e2;
        SAXBuilder parser = new SAXBuilder();

        try {
            // Do not resolve external entities
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            Document doc = parser.build(new StringReader(xml));
            root = doc.getRootElement();
            if (!root.getName().equals("smtp")) {
                EZLogger.println("Error: SMTP proxy action XML "
                        + "does not start with smtp");
                throw new RuntimeException();
            }

            DProxySmtpAction pa = new DProxySmtpAction();

            /***************************************************************
             * General Section
             */
            pa.timeout = getInteger(root.getChild("timeout"));

            /***************************************************************
             * Masquerading Section
             */
            e1 = root.getChild("masquerading");
            pa.masq.domain = getString(e1.getChild("domain"));
            pa.masq.ids = getBoolean(e1.getChild("message-id"));

            /***************************************************************
             * Envelope Section
             */
            e1 = root.getChild("envelope");

            // *** Greeting ***
            e2 = e1.getChild("greeting");
            pa.env.greetingChars = getString(e2.getChild("chars"));
            pa.env.greetingLength = getInteger(e2
                    .getChild("maximum-size"));

            // *** ESMTP Options ***
            e2 = e1.getChild("esmtp-options");
            // toRuleSet1 is applied directly to auth, so its rule, fallthrough and match-length
            // children sit right under it.
            pa.env.esmtp.auth = toRuleSet1(e2.getChild("auth"));
            pa.env.esmtp.chunking = getBoolean(e2.getChild("chunking"));
            pa.env.esmtp.binaryMime =
                    getBoolean(e2.getChild("binarymime"));
            pa.env.esmtp.etrn = getBoolean(e2.getChild("etrn"));
            pa.env.esmtp.eightBitMime =
                    getBoolean(e2.getChild("eightbitmime"));

            // *** Addresses ***
            e2 = e1.getChild("addresses");
            pa.env.addr.chars = getString(e2.getChild("chars"));
            pa.env.addr.maxLength = getInteger(e2
                    .getChild("maximum-length"));
            pa.env.addr.routes = getBoolean(e2.getChild("routes"));
            pa.env.addr.from = toRuleSet1(e2.getChild("from"));
            pa.env.addr.to = toRuleSet1(e2.getChild("to"));
            pa.env.addr.maxTo = getInteger(e2.getChild("maximum-to"));

            e1 = root.getChild("message");

            // *** Headers ***
            pa.msg.headers = toRuleSet1(e1.getChild("headers"));

            // *** Content Checking ***
            e2 = e1.getChild("content-checking");
            pa.msg.conentChecking.denyMessage =
                    getString(e2.getChild("deny-message"));
            pa.msg.conentChecking.contentType =
                    toRuleSet1(e2.getChild("content-types"));
            pa.msg.conentChecking.filePatterns =
                    toRuleSet1(e2.getChild("file-patterns"));

            pa.msg.maxSize = getInteger(e1.getChild("maximum-size"));
            pa.msg.maxLineLength =
                    getInteger(e1.getChild("maximum-line-length"));

            return pa;
        } catch (JDOMException e) {
            EZLogger.println("An error occurred while parsing"
                    + " an SMTP Proxy XML config file");
            EZLogger.printStackTrace(e);
            return null;
        } catch (Exception e) {
            EZLogger.println("An error occurred while loading"
                    + " an SMTP Proxy XML config file");
            EZLogger.printStackTrace(e);
            return null;
        }
    }

    /**
     * Builds a threshold action from version-1 markup. value is parsed as an integer, action is
     * matched against DProxyRuleSet.Rule.ACTION_TYPE_STR ignoring case, and log and alarm are read
     * as booleans, all from direct children of e.
     */
    private static DProxyActionType toActionType1(Element e) {
        DProxyActionType ct = new DProxyActionType();
        ct.value = getInteger(e.getChild("value"));

        String actionStr = getString(e.getChild("action"));
        // The matching index becomes the action code, so the order of ACTION_TYPE_STR defines the
        // codes. If no entry matches, ct.action keeps the value the new object started with, and
        // no error is raised.
        for (int i = 0; i < DProxyRuleSet.Rule.ACTION_TYPE_STR.length; i++) {
            if (actionStr.toLowerCase().equals(
                    DProxyRuleSet.Rule.ACTION_TYPE_STR[i].toLowerCase())) {
                ct.action = i;
                break;
            }
        }

        // log and alarm sit beside value and action here, whereas the version-2 layout nests them
        // inside action.
        ct.log = getBoolean(e.getChild("log"));
        ct.alarm = getBoolean(e.getChild("alarm"));

        return ct;
    }

    /**
     * Builds a rule set from an element holding any number of rule children, one required
     * fallthrough child and an optional match-length. Rules are added in document order; zero rule
     * children give an empty list.
     */
    public static DProxyRuleSet toRuleSet1(Element element) {
        DProxyRuleSet rs = new DProxyRuleSet();

        // Rules
        List rules = element.getChildren("rule");
        Iterator i = rules.iterator();
        while (i.hasNext()) {
            rs.rules.add(toRule1((Element) i.next()));
        }

        // Fallthrough rule
        rs.fallthrough = toRule1(element.getChild("fallthrough"));

        // Match Length
        Element e1 = element.getChild("match-length");
        // An absent or empty match-length means 0. Any other text, including whitespace only, must
        // be a plain integer, or NumberFormatException escapes to the parser's catch.
        if ((e1 == null) || "".equals(e1.getText())) {
            rs.matchLength = 0;
        } else {
            rs.matchLength = getInteger(e1);
        }

        return rs;
    }

    /**
     * Reads a version-1 rule. The fallthrough also goes through here, so it too must carry a name,
     * a pattern element and an action, or the parse fails.
     */
    public static DProxyRuleSet.Rule toRule1(Element element) {
        DProxyRuleSet.Rule rule = new DProxyRuleSet.Rule();

        rule.name = getString(element.getChild("name"));

        // getPatternType throws if the rule has none of pattern, string or regexp.
        RulePattern pat = getPatternType(element);
        rule.pattern = pat.pattern;
        rule.patternType = pat.patternType;

        // Unlike toActionType1, only the table entry is lowercased here, not this text. Action
        // text containing any upper-case letter therefore matches no entry and leaves actionType
        // at its initial value.
        String action = element.getChild("action").getText();
        for (int i = 0; i < DProxyRuleSet.Rule.ACTION_TYPE_STR.length; i++) {
            if (action.equals(DProxyRuleSet.Rule.ACTION_TYPE_STR[i]
                    .toLowerCase())) {
                rule.actionType = i;
                break;
            }
        }

        rule.log = getBoolean(element.getChild("log"));
        rule.alarm = getBoolean(element.getChild("alarm"));

        return rule;
    }

    /**
     * Type dispatch fixed to format version 2, with the same type codes as toProxyAction.
     */
    public static DProxyAction toProxyAction2(int proxyType, String xml) {
        switch (proxyType) {
        case 1:
            return toHttpProxyAction2(xml);
        case 2:
        case 3:
            return toSmtpProxyAction2(xml);
        default:
            throw new IllegalArgumentException("Unknown proxy type "
                    + proxyType);
        }
    }

    /**
     * Parses version-2 HTTP action XML, where action types and rule actions are encoded by which
     * child element is present (toActionType2, toRuleSet2).
     */
    public static DProxyAction toHttpProxyAction2(String xml) {
        Element root, e1, e2;
        SAXBuilder parser = new SAXBuilder();

        try {
            // Do not resolve external entities
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            Document doc = parser.build(new StringReader(xml));
            root = doc.getRootElement();
            if (!root.getName().equals("http")) {
                EZLogger.println("Error: HTTP proxy action XML "
                        + "does not start with http");
                throw new RuntimeException();
            }

            DProxyHttpAction pa = new DProxyHttpAction();

            /***************************************************************
             * General Section
             */
            pa.denyMessage = getString(root.getChild("deny-message"));

            /***************************************************************
             * Request Section
             */
            e1 = root.getChild("request");

            pa.req.timeout = toActionType2(e1.getChild("timeout"));

            e2 = e1.getChild("log");
            pa.req.logEnabled = getBoolean(e2.getChild("enable"));
            pa.req.logUriMaxLength = getInteger(e2.getChild("uri")
                    .getChild("max-length"));

            // *** Protocol ***
            e2 = e1.getChild("protocol");
            pa.req.prot.version = toRuleSet2(e2.getChild("version")
                    .getChild("rules"));
            pa.req.prot.pipeBacklog = toActionType2(e2.getChild(
                    "pipelining").getChild("backlog"));

            // *** Method ***
            pa.req.method = toRuleSet2(e1.getChild("method").getChild(
                    "rules"));

            // *** URI ***
            e2 = e1.getChild("uri");
            pa.req.uri.maxLength = toActionType2(e2
                    .getChild("max-length"));
            pa.req.uri.path = toRuleSet2(e2.getChild("path").getChild(
                    "rules"));
            // filter-helper-name is required here; it is the one HTTP field that version 1 does
            // not read.
            pa.req.uri.filterHelperName =
                getString(e2.getChild("filter-helper-name"));

            // *** Header ***
            e2 = e1.getChild("header");
            pa.req.header.maxTotalLength = toActionType2(e2
                    .getChild("max-total-length"));
            pa.req.header.maxLineLength = toActionType2(e2
                    .getChild("max-line-length"));

            pa.req.header.anonymize = toRuleSet2(e2.getChild("anonymize")
                    .getChild("rules"));
            pa.req.header.auth = toRuleSet2(e2.getChild("authorization")
                    .getChild("rules"));

            /***************************************************************
             * Response Section
             */
            e1 = root.getChild("response");

            pa.resp.timeout = toActionType2(e1.getChild("timeout"));

            // *** Header ***
            e2 = e1.getChild("header");
            pa.resp.header.maxTotalLength = toActionType2(e2
                    .getChild("max-total-length"));
            pa.resp.header.maxLineLength = toActionType2(e2
                    .getChild("max-line-length"));

            pa.resp.header.known = toRuleSet2(e2.getChild("known")
                    .getChild("rules"));

            pa.resp.header.transferEncoding = toRuleSet2(e2.getChild(
                    "transfer-encoding").getChild("rules"));
            pa.resp.header.contentType = toRuleSet2(e2.getChild(
                    "content-type").getChild("rules"));

            pa.resp.header.cookie = toRuleSet2(e2.getChild("cookies")
                    .getChild("domains").getChild("rules"));

            // *** Body ***
            e2 = e1.getChild("body");
            pa.resp.body.contentType = toRuleSet2(e2.getChild(
                    "content-type").getChild("rules"));

            return pa;
        } catch (JDOMException e) {
            EZLogger.println("An error occurred while parsing"
                    + " an HTTP Proxy XML config file");
            EZLogger.printStackTrace(e);
            return new DProxyHttpAction();
        } catch (Exception e) {
            EZLogger.println("An error occurred while loading"
                    + " an HTTP Proxy XML config file");
            EZLogger.printStackTrace(e);
            return new DProxyHttpAction();
        }
    }

    /**
     * Parses version-2 SMTP action XML. Compared with version 0, it reads no masquerading domain,
     * greeting chars or size, and no address chars, length or routes, and it takes the greeting
     * rule set from the greeting element itself.
     */
    public static DProxyAction toSmtpProxyAction2(String xml) {
        Element root, e1, e2;
        SAXBuilder parser = new SAXBuilder();

        try {
            // Do not resolve external entities
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            Document doc = parser.build(new StringReader(xml));
            root = doc.getRootElement();
            if (!root.getName().equals("smtp")) {
                EZLogger.println("Error: SMTP proxy action XML "
                        + "does not start with smtp");
                throw new RuntimeException();
            }

            DProxySmtpAction pa =  new DProxySmtpAction();

            /***************************************************************
             * General Section
             */
            pa.timeout = getInteger(root.getChild("timeout"));

            /***************************************************************
             * Masquerading Section
             */
            e1 = root.getChild("masquerading");
            // In this layout message-id fills ids2, while ids is not read and keeps its initial
            // value.
            pa.masq.ids2 = getBoolean(e1.getChild("message-id"));
            pa.masq.serverReplies =
                    getBoolean(e1.getChild("server-replies"));

            /***************************************************************
             * Envelope Section
             */
            e1 = root.getChild("envelope");

            // greeting is parsed as a rule set directly, so it holds rule, fallthrough and
            // match-length children.
            pa.env.greetingRuleset =
                    toRuleSet2(e1.getChild("greeting"));

            // *** ESMTP Options ***
            e2 = e1.getChild("esmtp-options");
            pa.env.esmtp.auth = toRuleSet2(e2.getChild("auth"));
            pa.env.esmtp.chunking = getBoolean(e2.getChild("chunking"));
            pa.env.esmtp.binaryMime =
                    getBoolean(e2.getChild("binarymime"));
            pa.env.esmtp.etrn = getBoolean(e2.getChild("etrn"));
            pa.env.esmtp.eightBitMime =
                    getBoolean(e2.getChild("eightbitmime"));

            // *** Addresses ***
            e2 = e1.getChild("addresses");
            // Only from, to and maximum-to are read from addresses in this layout.
            pa.env.addr.from = toRuleSet2(e2.getChild("from"));
            pa.env.addr.to = toRuleSet2(e2.getChild("to"));
            pa.env.addr.maxTo = getInteger(e2.getChild("maximum-to"));

            // *************************************************************
            //
            // *** Message ***
            //
            // *************************************************************
            e1 = root.getChild("message");

            // *** Headers ***
            pa.msg.headers = toRuleSet2(e1.getChild("headers"));

            // *** Content Checking ***
            e2 = e1.getChild("content-checking");
            pa.msg.conentChecking.denyMessage =
                    getString(e2.getChild("deny-message"));
            pa.msg.conentChecking.contentType =
                    toRuleSet2(e2.getChild("content-types"));
            pa.msg.conentChecking.filePatterns =
                    toRuleSet2(e2.getChild("file-patterns"));

            pa.msg.maxSize = getInteger(e1.getChild("maximum-size"));
            pa.msg.maxLineLength =
                    getInteger(e1.getChild("maximum-line-length"));

            // *** Transaction ***
            e2 = e1.getChild("transaction");
            pa.msg.logTransactions.action = getAction2(e2);
            pa.msg.logTransactions.log = getBoolean(e2.getChild("log"));
            pa.msg.logTransactions.alarm =
                    getBoolean(e2.getChild("alarm"));

            return pa;
        } catch (JDOMException e) {
            EZLogger.println("An error occurred while parsing"
                    + " an SMTP Proxy XML config file");
            EZLogger.printStackTrace(e);
            return null;
        } catch (Exception e) {
            EZLogger.println("An error occurred while loading"
                    + " an SMTP Proxy XML config file");
            EZLogger.printStackTrace(e);
            return null;
        }
    }

    /**
     * Builds a threshold action from version-2 markup. value is a direct child of e, and the
     * action is the first ACTION_TYPE_STR entry present as a child of e's action element.
     */
    private static DProxyActionType toActionType2(Element e) {
        DProxyActionType ct = new DProxyActionType();
        ct.value = getInteger(e.getChild("value"));

        Element e2 = e.getChild("action");
        // A missing action element makes getAction2 throw NullPointerException. An action element
        // with no known child gives -1.
        ct.action = getAction2(e2);

        // log and alarm are read from inside the action element, not from e, so they must be
        // nested there.
        ct.log = getBoolean(e2.getChild("log"));
        ct.alarm = getBoolean(e2.getChild("alarm"));

        return ct;
    }

    /**
     * Returns the index of the first ACTION_TYPE_STR entry, lowercased, that names a child of e,
     * checking entries in table order. When several are present, the lowest index wins; for
     * example, with entries 0 and 2 both present as children, the result is 0.
     */
    private static int getAction2(Element e) {
        int i;
        for (i = 0; i < DProxyRuleSet.Rule.ACTION_TYPE_STR.length; i++) {
            Element child =
                e.getChild(DProxyRuleSet.Rule.ACTION_TYPE_STR[i].toLowerCase());
            if (child != null) {
                return i;
            }
        }

        // -1 marks no match, and callers store it as the action code without a check.
        return -1;
    }

    /**
     * Version-2 counterpart of toRuleSet1 with the same rule order, fallthrough and match-length
     * handling. The fallthrough is flagged so that it needs no name or pattern.
     */
    public static DProxyRuleSet toRuleSet2(Element element) {
        DProxyRuleSet rs = new DProxyRuleSet();

        // Rules
        List rules = element.getChildren("rule");
        Iterator i = rules.iterator();
        while (i.hasNext()) {
            // Ordinary rules need a name and a pattern. The fallthrough, read with true, needs
            // only its action child, log and alarm.
            rs.rules.add(toRule2((Element) i.next(), false));
        }

        // Fallthrough rule
        rs.fallthrough = toRule2(element.getChild("fallthrough"), true);

        // Match Length
        Element e1 = element.getChild("match-length");
        // An absent or empty match-length means 0; other non-numeric text aborts the parse.
        if ((e1 == null) || "".equals(e1.getText())) {
            rs.matchLength = 0;
        } else {
            rs.matchLength = getInteger(e1);
        }

        return rs;
    }

    /**
     * Reads a version-2 rule. Name and pattern are skipped for the fallthrough, while action, log
     * and alarm are read for every rule.
     */
    public static DProxyRuleSet.Rule toRule2(Element element,
            boolean isFallThrough) {
        DProxyRuleSet.Rule rule = new DProxyRuleSet.Rule();

        if (!isFallThrough) {
            rule.name = getString(element.getChild("name"));

            RulePattern pat = getPatternType(element);
            rule.pattern = pat.pattern;
            rule.patternType = pat.patternType;
        }

        int i;
        // The action is chosen by which child element exists, with the same first-in-table
        // precedence as getAction2. That child's text becomes replaceStr, which is empty for an
        // empty element. With no matching child, actionType and replaceStr keep the values the new
        // Rule started with.
        for (i = 0; i < DProxyRuleSet.Rule.ACTION_TYPE_STR.length; i++) {
            Element child =
                element.getChild(DProxyRuleSet.Rule.ACTION_TYPE_STR[i]
                        .toLowerCase());
            if (child != null) {
                rule.actionType = i;
                rule.replaceStr = child.getText();
                break;
            }
        }

        // log and alarm are required for every rule, fallthrough included.
        rule.log = getBoolean(element.getChild("log"));
        rule.alarm = getBoolean(element.getChild("alarm"));

        return rule;
    }

    /**
     * Chooses a rule's pattern by checking children in a fixed order: pattern gives type 1, string
     * gives type 0 and regexp gives type 2. The first one found wins, so a rule with both pattern
     * and regexp is type 1. With none present it throws RuntimeException, which the parsers'
     * general catch turns into their failure result; the message names SMTP even for an HTTP rule.
     */
    private static RulePattern getPatternType(Element element) {
        Element e = element.getChild("pattern");

        if (e == null) {
            e = element.getChild("string");
            if (e == null) {
                e = element.getChild("regexp");
                if (e == null) {
                    throw new RuntimeException("Error: SMTP Proxy config XML"
                            + " has rule with invalid pattern");
                } else {
                    return new RulePattern(getString(e), 2);
                }
            } else {
                return new RulePattern(getString(e), 0);
            }
        } else {
            return new RulePattern(getString(e), 1);
        }

    }

    /**
     * Pairs the pattern text with its type code (0, 1 or 2, as set by getPatternType), carrying
     * both back to toRule1 and toRule2.
     */
    static class RulePattern {
        public RulePattern(String pattern, int patternType) {
            this.pattern = pattern;
            this.patternType = patternType;
        }

        public String pattern;

        public int patternType;
    }

    /**
     * Returns the element's text with surrounding whitespace kept. A null element throws
     * NullPointerException, which is how an absent required field ends a parse.
     */
    private static String getString(Element e) {
        return e.getText();
    }

    /**
     * Parses the untrimmed text as a decimal int. Empty, blank, padded or out-of-range text throws
     * NumberFormatException.
     */
    private static int getInteger(Element e) {
        return Integer.parseInt(e.getText());
    }

    /**
     * Same as getInteger but for long values, with the same failure cases.
     */
    private static long getLong(Element e) {
        return Long.parseLong(e.getText());
    }

    /**
     * Boolean.valueOf yields true only for text equal to "true" ignoring case. Text such as "yes",
     * "1", or "true" with surrounding spaces gives false without any error.
     */
    private static boolean getBoolean(Element e) {
        return Boolean.valueOf(e.getText()).booleanValue();
    }
}
