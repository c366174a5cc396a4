/*
 * Loads a line-based grammar file into groups of ElementEntry objects and uses them to check and
 * rewrite XML profile documents. loadRsDTD must run first: it fills subDTDs, parses each entry's
 * content spec and sets the ready flag, and every lookup indexes into that table. verify works on
 * a deep clone of the profile. It walks the clone recursively and gathers errors, ID-bearing text
 * nodes and pending references in a VerifContext. It then checks the gathered IDs against system
 * and predefined names, and finally ties each pending reference to its target node. resolve
 * instead rewrites non-empty text values in place into the labels their data parts give.
 */
package com.welnofen.cpm.util.profile;

import com.welnofen.cpm.util.EZLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class CpmDTD {
    /**
     * Only stores the name and source; subDTDs stays null and isReady false until loadRsDTD
     * succeeds, so every lookup must wait for it.
     */
    public CpmDTD(String name, URL url)  {this.name = name; this.url = url;}

    /**
     * Prints each group with its index as a header, then every entry in it indented two spaces
     * deeper; needs subDTDs loaded.
     */
    void dump(PrintStream stream, int indent) {  // for debugging
        for (int Ix = 0; Ix < subDTDs.length; Ix++) {
            ElementEntry[] curSubDTD = subDTDs[Ix];
            stream.println();
            stream.println(Padder.padding(indent) + "SubDTD " + Ix);
            for (int j = 0; j < curSubDTD.length; j++) {
                ElementEntry elmt = curSubDTD[j];
                elmt.dump(stream, indent + 2);
            }
        }
    }

    public boolean isReady() {return ready;}
    public String getName() {return name;}
    public URL getUrl() {return url;}

    /**
     * Becomes true only after the whole file is read and every entry's content spec parsed; an
     * exception from either step leaves it false.
     */
    private  boolean ready = false;
    private String name;
    private URL url;

    /**
     * Grammar table: the outer index is the group number each ElementEntry received at load time,
     * the inner one its position within that group. Match results and data-part references are
     * pairs of these two indices.
     */
    ElementEntry[][] subDTDs = null;

    /**
     * Errors reach info.errors through the context, which holds that same Vector. The passes must
     * run in this order, since the last two read the key objects and referrings that
     * verifySyntaxData gathers from the whole tree. Any exception or Error is logged and
     * swallowed, and then info.references is left untouched.
     */
    public void verify(ProfileInfo info) {
        try {
            // Deep clone, so the nodes recorded in errors and references belong to resolvedDoc
            // rather than originalDoc.
            info.resolvedDoc = (Document) info.originalDoc.cloneNode(true);
            Element element = info.getResolvedDoc().getDocumentElement();
            VerifContext ctx = new VerifContext(info.errors);

            // The root tag must match an entry with localId -1 in some group; the message below is
            // built without the prefix newError adds.
            ElementEntry entry = getGlobalElement(element.getNodeName());
            if (entry != null) {
                verifySyntaxData(element, entry, ctx);
                verifyDefaultAndPredefined(ctx);
                verifyReference(ctx);
            }
            else {
                ctx.addError(new ProfileError(ProfileError.ERROR,
                        "The starting tag \"" + element.getNodeName() + "\" is not found in DTD", element));
            }

            // Each reference is a two-node array: the referring text node and the ID text node it
            // resolved to.
            info.references = ctx.references;
        }
        catch (Exception e) {
            EZLogger.printStackTrace(e);
        }
        catch (Error e) {
            EZLogger.printStackTrace(e);
        }
    }

    /**
     * Prefixes the DTD name and tag, e.g. name "a.dtd", tag "rule" and msg "bad" give
     * "[a.dtd].rule: bad".
     */
    private ProfileError newError(int type, String tag, String msg, Node node) {
        return new ProfileError(type, "[" + name + "]." + tag + ": " + msg, node);
    }

    /**
     * Rewrites the text values of a profile in place. Assumes the loaded table has a global
     * profile entry; a document whose root has another name is left unchanged.
     */
    public void resolve(Document doc) {
        Element element = doc.getDocumentElement();
        String tag = "profile";
        ElementEntry entry = getGlobalElement(tag);
        if (element.getNodeName().equals(entry.tag)) {
            resolve(element, entry);
        }
    }

    /**
     * A text node whose value must name an ID registered under entry; checked by verifyReference
     * only after the whole tree is walked.
     */
    private class Referring {
        Node node;
        ElementEntry entry;
        Referring(Node node, ElementEntry entry) {
            this.node = node;
            this.entry = entry;
        }
    }

    /**
     * Per-verify state: errVec is the caller's error list, keyObjHTab maps each key-object entry
     * to the text nodes holding its IDs, referringVec lists pending references and references the
     * resolved pairs.
     */
    private class VerifContext {
        Vector errVec;
        Vector referringVec;
        Hashtable keyObjHTab;
        Vector references;

        VerifContext(Vector errVec) {
            this.errVec = errVec;
            referringVec = new Vector(5, 5);
            keyObjHTab = new Hashtable(5, 5f);
            references = new Vector(5, 5);
        }

        void addError(ProfileError err) {
            errVec.add(err);
        }

        void addReference(Node from, Node to) {
            references.add(new Node[] {from, to});
        }

        void addReferring(Node node, ElementEntry entry) {
            referringVec.add(new Referring(node, entry));
        }

        /**
         * Values are compared after trimming, so " a" and "a" count as the same ID. A duplicate is
         * not stored and yields false, so the first occurrence stays the one references resolve
         * to.
         */
        boolean addKeyObj(ElementEntry entry, Node textNode) {
            Vector v = (Vector) keyObjHTab.get(entry);
            if (v != null) {
                String str = textNode.getNodeValue().trim();
                for (int j = 0; j < v.size(); j++) {
                    Node to = (Node) v.get(j);
                    String toStr = to.getNodeValue().trim();
                    if (str.equals(toStr)) {
                        return false;
                    }
                }
                v.add(textNode);
            }
            else {
                v = new Vector();
                v.add(textNode);
                keyObjHTab.put(entry, v);
            }
            return true;
        }

        /**
         * Linear search for the first stored node whose trimmed value equals str exactly; null
         * when nothing matches or the entry has no IDs. str is expected already trimmed.
         */
        Node findReference(ElementEntry entry, String str) {
            Node match = null;
            Vector v = (Vector) keyObjHTab.get(entry);
            if (v != null) {
                for (int j = 0; match == null && j < v.size(); j++) {
                    Node to = (Node) v.get(j);
                    String toStr = to.getNodeValue().trim();
                    if (str.equals(toStr)) {
                        match = to;
                    }
                }
            }
            return match;
        }
    }

    /**
     * Checks one element against its entry and recurses into matched child elements. A clone of
     * the entry serves as a worksheet for this element only, recording child occurrences and data,
     * and reportErrors turns what it recorded into errors. It runs even for opaque entries, whose
     * children are not examined.
     */
    private void verifySyntaxData(Element element, ElementEntry entry, VerifContext ctx) {
        ElementEntry entryWorkSheet = (ElementEntry) entry.clone();
        if (!entry.isOpaque()) {
            boolean dataVisited = false;
            for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
                if (child.getNodeType() == Node.ELEMENT_NODE) {
                    // An unmatched child gets a warning and its subtree is not checked.
                    ElementEntry.ElementPart match = entryWorkSheet.locateAndCount(child.getNodeName());
                    if (match != null) {
                        verifySyntaxData((Element) child, subDTDs[match.subDTDIx][match.elementIx], ctx);
                    }
                    else {
                        ctx.addError(newError(ProfileError.WARNING, child.getNodeName(), "Not a valid tag within " + entry.tag, child));
                    }
                }
                else if (child.getNodeType() == Node.TEXT_NODE) {
                    // Whitespace-only text between tags is ignored; only trimmed non-empty data is
                    // placed in a data part.
                    String data = child.getNodeValue().trim();
                        if (data.length() != 0) {
                            ElementEntry.DataPart datapart = entryWorkSheet.locateDataPart(true);
                            if (datapart != null) {
                                entryWorkSheet.setDataPartData(datapart, data);
                                // The ID is registered under entry, the object taken from subDTDs,
                                // and not under the worksheet, because referrings later look IDs
                                // up with subDTDs entries as keys.
                                if (entry.isKeyObj && !ctx.addKeyObj(entry, child)) {
                                    ctx.addError(newError(ProfileError.ERROR, child.getParentNode().getNodeName(), "Duplicated ID \"" + data + "\"", child.getParentNode()));
                                }
                                // -1 marks a data part that refers to nothing; otherwise the index
                                // pair names the entry whose IDs this value must match.
                                if (datapart.subDTDRefIx != -1) {
                                    ctx.addReferring(child, subDTDs[datapart.subDTDRefIx][datapart.elementRefIx]);
                                }
                            }
                            else {
                                ctx.addError(newError(ProfileError.WARNING, child.getParentNode().getNodeName(), "No data is allowed here. Data will be ignored.", child.getParentNode()));
                            }
                        }
                }
            }
        }
        entryWorkSheet.reportErrors(ctx.errVec, element);
    }

    /**
     * For each key-object entry, reports IDs the entry treats as system values and lists
     * predefined names that no ID in the document covered. Hashtable key order is unspecified, so
     * the order of messages across entries can vary.
     */
    private void verifyDefaultAndPredefined(VerifContext ctx) {
        Enumeration en = ctx.keyObjHTab.keys();
        while (en.hasMoreElements()) {
            ElementEntry entry = (ElementEntry) en.nextElement();
            HashSet predefined = entry.getPredefined();
            Vector v = (Vector) ctx.keyObjHTab.get(entry);
            // The stored node is a text node, so its grandparent is the enclosing object tag; all
            // IDs of one entry are reported against the tag found for the first.
            Node objtag = ((Node) v.get(0)).getParentNode().getParentNode();
            for (int j = 0; j < v.size(); j++) {
                Node to = (Node) v.get(j);
                String toStr = to.getNodeValue().trim();
                if (entry.isSystem(toStr)) {
                    ctx.addError(newError(ProfileError.INFO, objtag.getNodeName(),
                            "\"" + toStr + "\" is a default object and will be overwritten after import.", to.getParentNode()));
                }
                if (predefined != null) {
                    // Removing matched names leaves only the uncovered ones in the set
                    // getPredefined returned.
                    predefined.remove(toStr);
                }
            }
            if (predefined != null) {
                String missing = null;
                Iterator iter = predefined.iterator();
                while (iter.hasNext()) {
                    // Builds the list: with "a" and "b" left, the first pass sets "" and appends
                    // "a" in quotes, the second appends " ," and then "b" in quotes, giving "a"
                    // ,"b". HashSet order decides the sequence.
                    missing = (missing == null) ? "" : (missing += " ,");
                    missing += "\"" + iter.next() + "\"";
                }
                // null means every predefined name was present, so no message is added.
                if (missing != null) {
                    ctx.addError(newError(ProfileError.INFO, objtag.getParentNode().getNodeName(),
                            missing + " is(are) recommended appliance-predefined objects.", objtag.getParentNode()));
                }
            }
        }
    }

    /**
     * Runs after the full walk, so a reference may name an ID defined later in the document.
     * Values the target entry treats as system values need no ID in the document and are skipped.
     */
    private void verifyReference(VerifContext ctx) {
        Vector referringVec = ctx.referringVec;
        for (int i = 0; i < referringVec.size(); i++) {
            Referring r = (Referring) referringVec.get(i);
            Node from = r.node;
            String fromStr = from.getNodeValue().trim();
            ElementEntry key = r.entry;
            if (!key.isSystem(fromStr)) {
                Node match = ctx.findReference(key, fromStr);
                if (match == null) {
                    ctx.addError(newError(ProfileError.ERROR, from.getParentNode().getNodeName(),
                            "Reference \"" + fromStr + "\" not found at " + key.toId() + ".", from.getParentNode()));
                }
                else {
                    ctx.addReference(from, match);
                }
            }
        }
    }

    /**
     * Same walk as verifySyntaxData without errors: matched child elements recurse, unmatched ones
     * are skipped, and each trimmed non-empty text gets its data part's label. Text with no data
     * part keeps its value.
     */
    private void resolve(Element element, ElementEntry entry) {
        ElementEntry entryWorkSheet = (ElementEntry) entry.clone();
        boolean dataVisited = false;
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                ElementEntry.ElementPart match = entryWorkSheet.locateAndCount(child.getNodeName());
                if (match != null) {
                    resolve((Element) child, subDTDs[match.subDTDIx][match.elementIx]);
                }
            }
            else if (child.getNodeType() == Node.TEXT_NODE) {
                String data = child.getNodeValue().trim();
                    if (data.length() != 0) {
                        ElementEntry.DataPart datapart = entryWorkSheet.locateDataPart(true);
                        if (datapart != null) {
                            // Replaces the whole node value, so whitespace that surrounded the
                            // data is dropped.
                            child.setNodeValue(datapart.getLabel(data));
                        }
                    }
            }
        }
    }

    /**
     * Order-aware check: partToCheck is the point in the content model where the next child must
     * start, moved past each match. A child that cannot start there is reported as unknown when
     * absent from getValidTags, otherwise by its place in that list relative to the last matched
     * child.
     */
    private void verifyWithOrder(Element element, ElementEntry entry, Vector errVec) {
        ElementEntry.Particle partToCheck = entry.content;
        Node child = element.getFirstChild();
        Node prevElementChild = null;
        Vector validTags = null;
        for (; child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                ElementEntry.ElementPart match = entry.findMatchPartStartingWith(child.getNodeName(), partToCheck);
                if (match != null) {
                    verifyWithOrder((Element) child, subDTDs[match.subDTDIx][match.elementIx], errVec);
                    partToCheck = entry.findStartingParticleAfter(match);
                    prevElementChild = child;
                }
                else { // match == null, error
                    if (validTags == null) validTags = entry.getValidTags();
                    int childTagIx = validTags.indexOf(child.getNodeName());
                    if (childTagIx == -1) {
                        errVec.add(newError(ProfileError.WARNING, child.getNodeName(), "Unknown tag within " + entry.tag, child));
                    }
                    else { // childTagIx != -1, inconsistent schema order
                        // -1 when no child has matched yet. With valid tags [a, b, c, d]: after a
                        // (0), c (2) reports missing tags [b]; after d (3), b (1) is told to go
                        // before [c, d].
                        int prevChildTagIx = (prevElementChild == null) ? -1 : validTags.indexOf(prevElementChild.getNodeName());
                        if (prevChildTagIx < childTagIx) {
                            errVec.add(newError(ProfileError.ERROR, child.getNodeName(),
                                    "missing tags after " + ((prevElementChild == null) ? "beginning " : prevElementChild.getNodeName()) +
                                    " and before " + child.getNodeName() + " within " + entry.tag + ". Possible tags are " +
                                    validTags.subList(prevChildTagIx + 1, childTagIx), child));
                        }
                        else {
                            errVec.add(newError(ProfileError.ERROR, child.getNodeName(), "This tag should be put before " +
                                    validTags.subList(childTagIx + 1, prevChildTagIx + 1), child));
                        }
                    }
                }
            }
            else if (child.getNodeType() == Node.TEXT_NODE){
            }
        }
    }

    /**
     * Reads the grammar file line by line: lines starting with // are skipped, blank lines close
     * the current group, and each other line, joined with the lines that follow while it ends in a
     * backslash, becomes one ElementEntry tagged with the current group number. Any exception
     * while reading is printed and gives false; content specs are parsed in a second pass once the
     * whole table is built.
     */
    public boolean loadRsDTD() {
        InputStream dtdIs = null;
        try {
            dtdIs = url.openStream();
            BufferedReader rsDtdReader = new BufferedReader(new InputStreamReader(dtdIs));
            String line = rsDtdReader.readLine();
            // Physical number of the current line, passed to setSpec as the first line of each
            // entry.
            int lineNum = 1;

            int subDTDCnt = 0;
            Vector elementVec = new Vector();
            Vector subDTDVec = new Vector();
            boolean toStartNewSubDTD = true;
            while (line != null) {
                line = line.trim();
                if (!line.startsWith("//")) {
                    // Consecutive blank lines close only one group, because toStartNewSubDTD is
                    // already true after the first.
                    if (line.length() == 0) {   // end of a sub-dtd set
                        if (toStartNewSubDTD == false) {
                            ElementEntry[] subDTD = new ElementEntry[elementVec.size()];
                            for (int i = 0; i < elementVec.size(); i++) {
                                subDTD[i] = (ElementEntry) elementVec.get(i);
                            }
                            subDTDVec.add(subDTD);
                            elementVec.clear();
                            subDTDCnt++;
                        }
                        toStartNewSubDTD = true;
                    }
                    else {  // new element
                        int addlLineCnt = 0;
                        // The trailing backslash is dropped and the next trimmed line appended, so
                        // lines "a \" and "b" become "a b". A comment line in between is counted
                        // but not appended; the backslash then stays and reading continues.
                        while (line.endsWith("\\")) {
                            String nextLine = rsDtdReader.readLine().trim();
                            addlLineCnt++;
                            if (!nextLine.startsWith("//"))
                                line = line.substring(0, line.length() - 1) + nextLine;
                        }

                        ElementEntry element = new ElementEntry(this, subDTDCnt);
                        element.setSpec(lineNum, line);
                        // Moves the count past continuation lines so that, after the increment
                        // below, lineNum matches the next physical line.
                        lineNum += addlLineCnt;
                        elementVec.add(element);
                        toStartNewSubDTD = false;
                    }
                }

                line = rsDtdReader.readLine();
                lineNum++;
                // At end of file a pending group is flushed by feeding one synthetic blank line
                // through the loop.
                if (line == null && toStartNewSubDTD == false)
                    line = "";
            }

            if (dtdIs != null) dtdIs.close();

            // Groups are copied in file order, so a group's index equals the number its entries
            // were given.
            subDTDs = new ElementEntry[subDTDVec.size()][];
            for (int i = 0; i < subDTDVec.size(); i++)
                subDTDs[i] = (ElementEntry[]) (subDTDVec.get(i));
        }
        catch (Exception e) {
            System.out.println(e);
            return false;
        }

        for (int curSubDTDIx = 0; curSubDTDIx < subDTDs.length; curSubDTDIx++) {
            ElementEntry[] curSubDTD = subDTDs[curSubDTDIx];
            for (int j = 0; j < curSubDTD.length; j++) {
                ElementEntry elmt = curSubDTD[j];
                elmt.parseContentSpec();
            }
        }
        ready= true;
        return true;
    }
    /**
     * Scans groups in file order and returns the first entry with this tag and localId -1, or
     * null.
     */
    ElementEntry getGlobalElement(String tag) {
        int ex = -1;
        for (int dx = 0; dx < subDTDs.length; dx++) {
            ex = findGlobalElement(subDTDs[dx], tag);
            if (ex != -1) {
                return subDTDs[dx][ex];
            }
        }
        return null;
    }
    /**
     * Finds the group holding the global entry refGlobalTag and returns the entry there with
     * localTag and localId 0; the same tag in other groups is not considered.
     */
    ElementEntry getLocalElement(String refGlobalTag, String localTag) {
        ElementEntry elm = getGlobalElement(refGlobalTag);
        if (elm != null) {
            int dx = elm.subDTDIx;
            int ex = findLocalElement(subDTDs[dx], localTag);
            if (ex != -1) {
                return subDTDs[dx][ex];
            }
        }
        return null;
    }
    /**
     * Like getLocalElement but matches an exact localId, e.g. index 2 selects the entry with
     * localId 2 in that group.
     */
    ElementEntry getIndexedElement(String refGlobalTag, String localTag, int index) {
        ElementEntry elm = getGlobalElement(refGlobalTag);
        if (elm != null) {
            int dx = elm.subDTDIx;
            int ex = findElement(subDTDs[dx], localTag, index);
            if (ex != -1) {
                return subDTDs[dx][ex];
            }
        }
        return null;
    }

    int findGlobalElement(ElementEntry[] subDTD, String tag) {
        return findElement(subDTD, tag, -1);
    }
    int findLocalElement(ElementEntry[] subDTD, String tag) {
        return findElement(subDTD, tag, 0);
    }
    /**
     * Accepts entries with localId -1 or 0 and returns the first by position, or -1.
     */
    int findNonIndexedElement(ElementEntry[] subDTD, String tag) {
        int ix = 0;
        for (; ix < subDTD.length; ix++)
            if (subDTD[ix].localId <= 0 && subDTD[ix].tag.equals(tag))
                break;
        if (ix >= subDTD.length) ix = -1;
        return ix;
    }
    /**
     * First position whose localId equals the argument exactly and whose tag matches, or -1.
     */
    int findElement(ElementEntry[] subDTD, String tag, int localId) {
        int ix = 0;
        for (; ix < subDTD.length; ix++)
            if (localId == subDTD[ix].localId && subDTD[ix].tag.equals(tag))
                break;
        if (ix >= subDTD.length) ix = -1;
        return ix;
    }

    /**
     * One argument dumps the loaded table; two also parse and verify the given profile and print
     * every error. The file path doubles as the DTD name in message prefixes. A failed load prints
     * only the exception from loadRsDTD.
     */
    public static void main(String[] arg) {
        if (arg.length == 0) {
            System.out.println("java CpmDTD <rsDTD file> [<RS Profile>]");
            System.exit(1);
        }
        try {
            URL url = (new File(arg[0])).toURI().toURL();
            CpmDTD rsDTD = new CpmDTD(arg[0], url);
            rsDTD.loadRsDTD();
            if (rsDTD.isReady()) {
                if (arg.length == 1) {
                    rsDTD.dump(System.out, 0);
                }
                else {
                    File docf = new File(arg[1]);
                    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                    // keep the parser from fetching external entities and DTDs
                    dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                    dbf.setExpandEntityReferences(false);
                    DocumentBuilder db = dbf.newDocumentBuilder();
                    Document doc = db.parse(docf);
                    ProfileInfo info = new ProfileInfo();
                    info.originalDoc = doc;

                    rsDTD.verify(info);

                    Vector errVec = info.getErrors();

                    for (int i = 0; i < errVec.size(); i++) {
                        System.out.println(errVec.get(i));
                    }
                }
            }
        }
        catch (Exception e) {
            System.out.println(e);
            e.printStackTrace(System.out);
            System.exit(0);
        }
    }
}
