/*
 * Holds one element definition of a profile DTD set and checks document content against it.
 * setSpec splits a spec line into tag, local id and content text. parseContentSpec then scans that
 * text with one token of lookahead and recursive descent (readPart, readStructurePart,
 * readDataPart and their helpers) into a particle tree, rewrites it into sum-of-products form with
 * toSOP, and sets parent links. Element names are resolved through rsDTD while parsing, and any
 * parse error prints the spec with a caret and exits the process. For checking, a clone of the
 * entry is used: locateAndCount and locateDataPart raise counters inside the particles,
 * setDataPartData stores the text, and reportErrors turns counters and values into ProfileError
 * objects.
 */
package com.welnofen.cpm.util.profile;

import com.welnofen.cpm.util.Utils;

import java.io.PrintStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.w3c.dom.Node;

class ElementEntry implements Cloneable {

    /**
     * Owning DTD set; its subDTDs table is what every [subDTDIx, elementIx] pair held by this
     * entry's particles indexes into.
     */
    CpmDTD rsDTD; // backward pointer
    /**
     * Row of rsDTD.subDTDs searched first when names in the content spec are resolved; its entry 0
     * also supplies the prefix of toId.
     */
    int subDTDIx;	// the subDTD this entry belongs to
    String tag;    // The tag
    /**
     * -1 when the spec line starts with "@", 0 when the tag has no dot, otherwise the number after
     * the dot, e.g. "item.3" gives 3.
     */
    int localId;
    /**
     * setSpec cuts it at the first "//", so trailing remarks never reach the scanner.
     */
    String contentSpec; // Contain the whole specification after the element name
    /**
     * Source line of the spec, printed in parse error messages.
     */
    int lineNum;

    /**
     * Root particle built by parseContentSpec; null until then, and dump prints nothing for an
     * entry whose content is null.
     */
    Particle content; // The real specifications for element content.

    /**
     * Token codes returned by scan; STRING carries its text in parsedString, and ENDLINE is
     * returned once the spec is exhausted.
     */
    private static class Token {
        public static final int STRING = 1;
        public static final int LPAREN = 2;
        public static final int RPAREN = 3;
        public static final int PLUS = 4;
        public static final int STAR = 5;
        public static final int QUEST = 6;
        public static final int VBAR = 7;
        public static final int COMMA = 8;
        public static final int POUND = 9;
        public static final int COLON = 10;
        public static final int LANGLE = 11;
        public static final int RANGLE = 12;
        public static final int EXCL = 13;
        public static final int CIRC = 14;
        public static final int AND = 15;
        public static final int ENDLINE = 16; // This must be the last

        public static final String print(int t, String string) {
	    String out;
	    switch (t) {
	      case STRING:	out = "STRING: " + string; break;
	      case LPAREN:	out = "LPAREN"; break;
	      case RPAREN:	out = "RPAREN"; break;
	      case PLUS:	out = "PLUS"; break;
	      case STAR:	out = "STAR "; break;
	      case QUEST:	out = "QUEST"; break;
	      case VBAR:	out = "VBAR"; break;
	      case COMMA:	out = "COMMA"; break;
	      case POUND:	out = "POUND"; break;
	      case COLON:	out = "COLON"; break;
	      case LANGLE:	out = "LANGLE"; break;
	      case RANGLE:	out = "RANGLE"; break;
	      case EXCL:	out = "EXCLAMATION"; break;
	      case CIRC:	out = "CIRCUMFLEX"; break;
	      case AND:		out = "AND"; break;
	      case ENDLINE:	out = "ENDLINE"; break;
	      default:		out = "???Token(" + t + ")"; break;
	    }
	    return out;
	}
    }

    /**
     * Particle kinds: ELEMENT, SEQ and CHOICE build structure, OPAQUE stands for "?" content, and
     * the rest are the "#" data kinds.
     */
    static class PartType {
        public static final int ELEMENT = 1;
        public static final int SEQ = 2;
        public static final int CHOICE = 3;
        public static final int NUM = 4; // <> inside #
        public static final int CHAR = 5; // nothing inside #
        public static final int IP = 6;
        public static final int IPNUM = 7;
        public static final int ENCCHAR = 8;
        public static final int OPAQUE = 9;

        /**
         * OPAQUE is not counted as data here, so readStructurePart lets it share a list with other
         * members.
         */
        public static final boolean isDataPart(int type) {
            return (type == NUM || type == CHAR || type == IP
                    || type == IPNUM || type == ENCCHAR);
        }

        public static final String print(int t) {
            String out;
            switch (t) {
	      case ELEMENT:	out = "ELEMENT"; break;
	      case SEQ:		out = "SEQ"; break;
	      case CHOICE:	out = "CHOICE"; break;
	      case NUM:		out = "NUM"; break;
	      case CHAR:	out = "CHAR"; break;
	      case IP:		out = "IP"; break;
	      case IPNUM:	out = "IPNUM"; break;
	      case ENCCHAR:	out = "ENCCHAR"; break;
	      case OPAQUE:	out = "OPAQUE"; break;
	      default:		out = "???PartType(" + t + ")"; break;
	    }
	    return out;
        }

    }

    /**
     * Allowed occurrence range of a particle, inclusive at both ends, with MORE meaning no upper
     * bound.
     */
    static class PartRepeat {
        public static final int MORE = Integer.MAX_VALUE;

        int minRep;
        int maxRep;

        void setValue(int min, int max) {
            minRep = min;
            maxRep = max;
        }

        void setValue(PartRepeat r) {
            setValue(r.minRep, r.maxRep);
        }

        /**
         * Examples: 1..1 prints "1", 0..MORE prints "0 or more", 0..1 prints "0-1".
         */
        public final String toString() {
            String out;
            if (minRep == maxRep)
		out = "" + minRep;
            else if (maxRep == MORE)
                out = "" + minRep + " or more";
            else
		out = "" + minRep + "-" + maxRep;
	    return out;
        }

        public final boolean withinLimit(int cnt) {
            return cnt >= minRep && cnt <= maxRep;
        }

        /**
         * Used by consolidateRepeat to merge duplicate element references: 1..1 plus 0..1 gives
         * 1..2, and MORE on either side keeps the sum unbounded.
         */
        public final void addRepeat(PartRepeat r) {
            minRep = minRep + r.minRep;
            if (maxRep == MORE || r.maxRep == MORE)
                maxRep = MORE;
            else
                maxRep = maxRep + r.maxRep;
        }
    }

    /**
     * Node of a particle tree; siblings form a singly linked list through next, and a structure's
     * first member hangs from its subParts.
     */
    abstract static class Particle implements Cloneable {
        int partType;
        /**
         * Each particle owns its PartRepeat; clone and setParticle copy the two limits instead of
         * sharing the object, so merging ranges in one tree leaves other copies unchanged.
         */
        PartRepeat partRepeat = new PartRepeat();
        String schemaFile = null;

	// The followings are for runtime use.  You must call clone()
	// to get a useable one.  NEVER try to serialize one in here.
	Particle parent; // Point back to containing SeqPart or ChoicePart
	Particle next; // next sibling

	/**
	 * Number of times this particle matched during a runtime check; clone resets it to 0.
	 */
	int repeatCnt;

        /**
         * Takes over type, range limits, parent, next and count from p; the limits are copied into
         * this particle's own PartRepeat.
         */
        void setParticle(Particle p) {
            partType = p.partType;
            partRepeat.setValue(p.partRepeat);
	    String schemaFile = p.schemaFile;
	    parent = p.parent;
	    next = p.next;
	    repeatCnt = p.repeatCnt;
        }

        public String toString() {
            return PartType.print(partType) + "," + partRepeat.toString()
                + ", " + repeatCnt + ((schemaFile != null)?
				      (", " + schemaFile):"");
        }

        abstract void dump(PrintStream stream, int indent);

	/**
	 * Cloning a particle also clones every following sibling through next, recursively, so cloning
	 * the head of a list copies the whole list. parent is copied as a plain reference;
	 * StructurePart.clone repoints its members' parent at the new copy.
	 */
	public Object clone() throws CloneNotSupportedException {
	    Particle c = (Particle)super.clone();
	    c.partRepeat = new PartRepeat();
	    if (schemaFile != null)
		c.schemaFile = new String(schemaFile);
	    c.partRepeat.setValue(partRepeat);
	    if (next != null)
		c.next = (Particle)next.clone(); // this also clones the following siblings
	    c.repeatCnt = 0;
	    return c;
	}
    }

    static class OpaquePart extends Particle {
	static int UNKNOWN = 1;
	static int SCHEMA = 2;

	int type;
	String specFile;

        /**
         * readPart afterwards overwrites this range from any suffix, or with 1..1 when there is
         * none.
         */
        OpaquePart() {
            partType = PartType.OPAQUE;
            partRepeat.setValue(1, 1);
        }

	public String toString() {
	    return super.toString() +
		(type == UNKNOWN?
		 ", UNKNOWN":(", SCHEMA<" + specFile + ">"));
	}

	void dump(PrintStream stream, int indent) {
	    stream.println(Padder.padding(indent) + toString());
	}

	public Object clone() throws CloneNotSupportedException {
	    OpaquePart c = (OpaquePart)super.clone();
	    if (specFile != null)
		c.specFile = new String(specFile);
	    return c;
	}

    }

    /**
     * Reference to another element, resolved while parsing to rsDTD.subDTDs[subDTDIx][elementIx];
     * getTagName reads the tag back from there.
     */
    static class ElementPart extends Particle {
        // This entry points to another element of the RsDTD.
        int subDTDIx;
        int elementIx; // Must be the index to the subDTD

	public String toString() {
	    return super.toString() + ",[" + subDTDIx + ","
		+ elementIx + "]";
	}

	void dump(PrintStream stream, int indent) {
	    stream.println(Padder.padding(indent) + toString());
	}

	public Object clone() throws CloneNotSupportedException {
	    return super.clone();
	}

    }

    /**
     * SEQ or CHOICE node whose members hang from subParts. extraCnt is raised by locateAndCount
     * each time a tag is looked up in this SEQ without a match, and a CHOICE branch with a
     * non-zero value counts as not taken in reportErrors.
     */
    static class StructurePart extends Particle {
        Particle subParts;

	// This is to remember how many times this structure part is repeated
	int extraCnt = 0;

	public String toString() {
	    return super.toString() + ", extraCnt=" + extraCnt;
	}

	/**
	 * Copies p's fields into this node; the member list itself is shared with p, not copied.
	 */
	void setStructurePart(StructurePart p) {
	    super.setParticle(p);
	    subParts = p.subParts;
	    extraCnt = p.extraCnt;
	}

	/**
	 * Members are printed two columns deeper than their structure.
	 */
	void dump(PrintStream stream, int indent) {
	    stream.println(Padder.padding(indent) + toString());
	    for (Particle sub = subParts; sub != null; sub = sub.next)
		sub.dump(stream, indent + 2);
	}

	/**
	 * One clone of the head of subParts copies the whole member list, and the loop repoints each
	 * copied member's parent at the new structure.
	 */
	public Object clone() throws CloneNotSupportedException {
	    StructurePart c = (StructurePart)super.clone();
	    c.subParts = (subParts == null)?
		null: (Particle)subParts.clone(); // this will clone next
	    for (Particle p = c.subParts; p != null; p = p.next)
		p.parent = c;
	    return c;
	}

	/**
	 * Rewrites the tree into sum-of-products form: members are normalized first, CHOICE inside
	 * CHOICE and SEQ inside SEQ are spliced into their parent, and a SEQ holding a CHOICE becomes
	 * a CHOICE of SEQs, one per alternative. For example (a,(b|c)) becomes ((a,b)|(a,c)), and
	 * (a,(b|c)?) gains a third branch (a). Duplicate element references are merged last.
	 */
	void toSOP() {
	    // Recursively apply to all sub parts first
	    for (Particle p = subParts; p != null; p = p.next)
		if (p instanceof StructurePart)
		    ((StructurePart)p).toSOP();

	    Particle p, p1;

	    if (partType == PartType.CHOICE) {
		for (p = subParts, p1 = null; p != null; p = p.next) {
		    if (p.partType == PartType.CHOICE) {
			// An optional inner choice makes the merged choice optional, because its members lose
			// their own wrapper: (a|(b|c)?) becomes an optional (a|b|c).
			if (p.partRepeat.minRep == 0)
			    partRepeat.minRep = 0;
			// Pull all subParts from it in and remove it
			p = pullIn((StructurePart)p, p1);
		    }
		    p1 = p;
		}
	    }
	    if (partType == PartType.SEQ) {
		// Pull all same type sub stuff from it
		for (p = subParts, p1 = null; p != null; p = p.next) {
		    if (p.partType == PartType.SEQ)
			p = pullIn((StructurePart)p, p1);
		    p1 = p;
		}
		// Distributing
		StructurePart p2 = findFirstChoice();
		if (p2 != null) {
		    distribute(p2);
		    toSOP();
		}
	    }

	    consolidateRepeat();
	}
	/**
	 * Within the direct members, each later ElementPart naming the same element is folded into the
	 * first one and unlinked; for (a,b,a?) the first a becomes 1..2 and the list becomes a,b. q1
	 * tracks the node before q and stays put when q is removed.
	 */
	private void consolidateRepeat() {
	    // Combine any legal repeating parts in this part
	    Particle p, q, q1;
	    for (p = subParts; p != null; p = p.next) {
		if (!(p instanceof ElementPart))
		    continue;
		ElementPart ep = (ElementPart)p;
		int subDTDIx = ep.subDTDIx;
		int elementIx = ep.elementIx;
		for (q = p.next, q1 = null; q != null; q = q.next) {
		    if (!(q instanceof ElementPart)) {
			q1 = q;
			continue;
		    }
		    ElementPart eq = (ElementPart)q;
		    if (eq.subDTDIx != subDTDIx || eq.elementIx != elementIx) {
			q1 = q;
			continue;
		    }
		    ep.partRepeat.addRepeat(eq.partRepeat);
		    if (q1 == null) // it is the first one
			p.next = q.next;
		    else
			q1.next = q.next;
		}
	    }
	}
	/**
	 * Splices p's members into this list in place of p; toBeAfter is the node before p, or null
	 * when p is the head. The walk dereferences p.subParts, so p must have at least one member.
	 */
	private Particle pullIn(StructurePart p, Particle toBeAfter) {
	    // Return the last one, which is not by any means the
	    // next of it
	    Particle r = p.subParts;
	    while (r.next != null)
		r = r.next;
	    r.next = p.next;
	    if (toBeAfter == null)
		subParts = p.subParts;
	    else
		toBeAfter.next = p.subParts;
	    return r;
	}
	/**
	 * Returns the first direct member whose type is CHOICE, or null.
	 */
	private StructurePart findFirstChoice() {
	    Particle r;
	    for (r = subParts; r != null && r.partType != PartType.CHOICE;
		 r = r.next)
		;
	    return (StructurePart)r;
	}
	/**
	 * Turns this SEQ into a CHOICE with one SEQ per alternative of p. Trace for (a,(b|c)): toBeDup
	 * becomes a SEQ sharing the list a->p, this node takes over p's type, range and alternatives
	 * b->c, and p is emptied to serve as the hole. For b a clone of toBeDup is made and b replaces
	 * the hole, giving (a,b); c, the last alternative, reuses toBeDup itself, giving (a,c).
	 */
	private void distribute(StructurePart p) {
	    StructurePart toBeDup = new StructurePart();
	    toBeDup.setStructurePart(this);
	    // The following is needed because we need the next of the
	    // StructurePart.  But we can't put next of it into the
	    // toBeDup object because then the next pointer cannot be
	    // cloned. (the cloned s will be cyclic)
	    Particle oldNext = next;
	    this.setStructurePart(p);
	    next = oldNext;
	    p.subParts = null;
	    // For an optional choice an empty StructurePart is put first among the alternatives; it
	    // fills the hole with nothing, so that branch keeps only the other members, as in (a) for
	    // (a,(b|c)?). The new CHOICE itself becomes mandatory.
	    if (partRepeat.minRep == 0) {
		partRepeat.minRep = 1; // A choice of ()b
		StructurePart blank = new StructurePart();
		blank.subParts = null; // which makes the blank empty
		blank.next = subParts;
		subParts = blank;
	    }
	    Particle q, q1, s, s1;
	    StructurePart r;
	    for (q = subParts, q1 = null; q != null; q = q.next) {
		// making a new structure
		r = (q.next != null)? dup(toBeDup): toBeDup;
		// locate the inserting point
		// s1 is the one before s, or null indicates it's the first one
		for (s = r.subParts, s1 = null;
		     s != null && !(s.partType == PartType.CHOICE
				    && ((StructurePart)s).subParts == null);
		     s1 = s, s = s.next)
		    ;
		// The branch r takes q's place among the alternatives, and q takes the hole's place inside
		// r, followed by the members that came after the hole.
		r.next = q.next; // put the new structure into list
		q.next = s.next; // pluging stuff into new structure
		if (s1 == null)
		    r.subParts = q;
		else
		    s1.next = q;
		// q1 is the one before q, or null indicates it's the first one
		if (q1 == null)
		    subParts = r;
		else
		    q1.next = r;
		if (q instanceof StructurePart
		    && ((StructurePart)q).subParts == null) {
		    // remove the "hole", as an empty structure part
		    // carries nothing
		    if (s1 == null)
			r.subParts = s.next;
		    else
			s1.next = s.next;
		}
		// Continuing from r moves on to the next alternative, because r.next now holds the old
		// q.next.
		q = r;
		q1 = r;
	    }
	    // Now structure is basically done in sop manner.
	    // We don't toSOP() this spot, but as soon as we return, the
	    // current spot will have more sub parts.
	}
	/**
	 * Deep copy through clone; on CloneNotSupportedException it prints a message and returns null.
	 */
	private StructurePart dup(StructurePart p) {
	    try {
		return (StructurePart)p.clone();
	    } catch (CloneNotSupportedException e) {
		System.out.println("Internal Error: " + e);
		return null;
	    }
	}
    }

    /**
     * Base of the "#" data kinds; data holds the element's text at runtime, and subDTDRefIx stays
     * -1 unless a ":group.tag" reference was parsed.
     */
    abstract static class DataPart extends Particle {
	String data;
        int subDTDRefIx = -1;
        int elementRefIx;

	public String toString() {
	    return super.toString() + ",ref["
		+ subDTDRefIx + "," + elementRefIx + "]";
	}

	void dump(PrintStream stream, int indent) {
	    stream.println(Padder.padding(indent) + toString());
	}

	public Object clone() throws CloneNotSupportedException {
	    return super.clone();
	}

	/**
	 * Maps a stored value to its display form; of the kinds here only NumPart changes it.
	 */
	abstract String getLabel(String string);

    }

    /**
     * "#num", optionally "#num<float>" or "#num<list>", where list items are single numbers,
     * inclusive ranges "lo:hi" or labelled numbers "n(label)".
     */
    static class NumPart extends DataPart {

        boolean isFloat;

	static class Range {
            long start;
            long end;

            public String toString() {
                if (start == end)
                    return start + "";
                else
                    return "[" + start + "," + end + "]";
            }
        }

	static class Label {
            long number;
            String label;

            public String toString() {
                return number + "(" + label + ")";
            }
        }
        Range ranges[]; // The order must be as read in
        Label labels[]; // The order must be as read in

        NumPart() {
            partType = PartType.NUM;
        }

        /**
         * Example: ranges 1..5 and 7 with label 9 named x give "[1,5],7, or 9(x)".
         */
        public String specString() {
            String out = (isFloat? "decimal number" : "");
            if (ranges != null)
                for (int i = 0; i < ranges.length; i++)
                    out += ((i == 0)? "" : ",") + ranges[i];
            if (labels != null) {
                if (ranges != null)
                    out += ", or ";
                for (int i = 0; i < labels.length; i++)
                    out += ((i == 0)? "" : ",") + labels[i];
            }
            return out;
        }

        public String toString() {
            return super.toString() + specString();
        }

	/**
	 * Non-numeric input and numbers without a label come back unchanged.
	 */
	String getLabel(String string) {
	    long num;
	    try {
		num = Long.parseLong(string);
	    } catch (NumberFormatException e) {
		return string;
	    }
	    if (labels == null)
		return string;
	    for (int i = 0; i < labels.length; i++)
		if (num == labels[i].number)
		    return labels[i].label;
	    return string;
	}

    }

    /**
     * "#char" content; the optional "<...>" spec sets length limits and sets of system, predefined
     * and regex values.
     */
    static class CharPart extends DataPart {
        // limit is used to limit the length of the content
        // 0 if no limit
        long lenMin;
        /**
         * lenMax 0 turns off every check in reportCharError, the regex check included; lenMin
         * stays 0 unless the "<min:max>" form was used.
         */
        long lenMax;


	/**
	 * systems holds values from "system(...)" or "default(...)", predefineds those from
	 * "predefined(...)"; each set is created on first add, so null means none were given.
	 */
	HashSet systems; // Set of Strings
	HashSet predefineds; // Set of Strings
	HashSet regexs; // Set of Patterns

        CharPart() {
            partType = PartType.CHAR;
            lenMin = 0;
            lenMax = 0;
            // Nothing being added
        }

        public String toString() {
            return super.toString() + ", limit=" + lenMin + ":" + lenMax
		+ ", systems = " + systems
		+ ", predefineds = " + predefineds
		+ ", regex = " + regexs;
        }

	String getLabel(String string) {
	    return string;
	}

	   /**
	    * Each add method returns false when the value is already present, which readCharPart
	    * treats as a duplicate and stops parsing.
	    */
	   boolean addSystem(String s) {
	    if (systems == null)
		systems = new HashSet();
	    return systems.add(s);
	}
	boolean addPredefined(String s) {
	    if (predefineds == null)
		predefineds = new HashSet();
	    return predefineds.add(s);
	}
	boolean addRegex(Pattern s) {
	    if (regexs == null)
		regexs = new HashSet();
	    return regexs.add(s);
	}
	boolean isSystem(String s) {
	    return systems != null && systems.contains(s);
	}
	/**
	 * Returns a shallow copy, so changes to the returned set do not reach the part; null when
	 * nothing was declared.
	 */
	HashSet getPredefined() {
	    return predefineds == null? null: (HashSet)predefineds.clone();
	}

    }

    /**
     * "#encchar" content, parsed like "#char"; reportEncCharError checks the length of the decoded
     * text instead of the stored one.
     */
    static class EncCharPart extends CharPart {
        EncCharPart() {
            super();
            partType = PartType.ENCCHAR;
            // Nothing being added
        }
    }

    /**
     * "#ip" content, checked with Utils.isValidIp.
     */
    static class IpPart extends DataPart {

	IpPart() {
	    partType = PartType.IP;
	}

	String getLabel(String string) {
	    return string;
	}

    }

    /**
     * "#ipnum" content: an IP address or a number from 0 to 4294967295.
     */
    static class IpnumPart extends DataPart {

	IpnumPart() {
	    partType = PartType.IPNUM;
	}

	String getLabel(String string) {
	    return string;
	}

    }


    // The following is used to record if this is a key attribute
    boolean isKeyObj = false;

    /**
     * Hash and equality use only toId, the tag of the first entry in the same subDTD plus this
     * tag; localId is not part of it, so "x.1" and "x.2" in one subDTD compare equal.
     */
    public int hashCode() {
	return toId().hashCode();
    }

    public boolean equals(Object obj) {
	return (obj instanceof ElementEntry)
	    && toId().equals(((ElementEntry)obj).toId());
    }

    public String toId() {
	return "..<" + rsDTD.subDTDs[subDTDIx][0].tag + ">..<" + tag + ">";
    }

    /**
     * Appends "@" for a global tag, ".n" for a local id above 0, and ", unique" when isKeyObj is
     * set.
     */
    public String toString() {
        return "<" + tag + ">" + ((localId < 0)? "@": ((localId > 0)? ("." + localId): "" )) + " \"" + contentSpec + "\"" + (isKeyObj? ", unique": "");
    }

    void dump(PrintStream stream, int indent) {
	if (content == null)
	    return;
        stream.println(Padder.padding(indent) + toString());
	content.dump(stream, indent + 2);
    }

    /**
     * Gives a runtime copy: the whole particle tree is cloned with each repeatCnt at 0, while
     * rsDTD and the strings of the entry are shared.
     */
    public Object clone () {
	ElementEntry e = null;
	try {
	    e = (ElementEntry)super.clone();
	    e.content = (Particle)content.clone(); // this clones all
	} catch (CloneNotSupportedException excp) {
	    fatalError("Internal Error: " + excp);
	}
	return e;
    }

    ElementEntry(CpmDTD rsDTD, int subDTDIx) {
        this.rsDTD = rsDTD;
	this.subDTDIx = subDTDIx;
    }

    boolean setSpec(int lineNum, String spec) {
        int n, m;
        this.lineNum = lineNum;
        n = strcspn(spec, 0, " \t");
	if (spec.startsWith("@")) {
	    tag = spec.substring(1, n);
	    if (tag.indexOf('.') != -1) {
		fatalError("Global tag can't have dot" + tag);
	    } else {
		localId = -1;
	    }
	} else {
	    tag = spec.substring(0, n);
	    int dotPos = tag.indexOf('.');
	    if (dotPos == -1)
		localId = 0;
	    else {
		String idStr = tag.substring(dotPos + 1);
		tag = tag.substring(0, dotPos);
		try {
		    localId = Integer.parseInt(idStr);
		} catch (NumberFormatException e) {
		    fatalError("Local Id must be a number:"
			       + tag + "." + idStr);
		}
	    }
	}
        contentSpec = spec.substring(n);
        // Looks for a "/" directly followed by another "/"; a single "/" is kept and the search
        // goes on from the next character.
        for (m = 0; m < contentSpec.length(); m++) {
            m += strcspn(contentSpec, m, "/");
            if (m == contentSpec.length() || contentSpec.charAt(m + 1) == '/')
                break;
        }
        contentSpec = contentSpec.substring(0, m);
        return (contentSpec.length() != 0);
    }

    /**
     * Sets parent on every member at every depth; the root's own parent is left alone. Must run
     * after toSOP, which rearranges nodes and leaves parent fields out of date.
     */
    private void setParentOfSubParts(Particle part) {
	if (part != null && part instanceof StructurePart)
	    for (Particle sub = ((StructurePart)part).subParts;
		 sub != null; sub = sub.next) {
		sub.parent = part;
		setParentOfSubParts(sub);
	    }
    }

    /**
     * Call after setSpec, once every referenced element is in rsDTD, since names are resolved
     * while parsing. The scanner is primed with one token of lookahead in nextToken, and readPart
     * must consume the whole spec.
     */
    boolean parseContentSpec() {
	nextCharIx = 0;
	nextToken = scan();
	content = readPart();
	if (nextToken != Token.ENDLINE)
	    fatalError("Extra specification.");
	if (content instanceof StructurePart)
	    ((StructurePart)content).toSOP();
	setParentOfSubParts(content);
	return (content != null);
    }

    // The following recursive functions reconstructs Particles out of
    // contentSpec string.  Due to this, functions has "read" in it converts
    // contentSpec into Particles.

    private int scan() {
        // Returns the next token and moves nextCharIx past it. Whitespace is skipped, each of ( )
        // + * ? | , # : < > ! ^ & maps to its own token, and anything else is a STRING. A bare
        // word runs up to whitespace or one of ()+*?|,#:<>!^, so "tag.2" and "-inf" stay single
        // words; a double-quoted string may contain any of them and its quotes are dropped.
        int t;
        // parsedString is only meaningful right after a STRING token.
        parsedString = null;
        while (nextCharIx < contentSpec.length()
               && Character.isWhitespace(contentSpec.charAt(nextCharIx)))
            nextCharIx++;
        if (nextCharIx >= contentSpec.length())
            return Token.ENDLINE;
        switch (contentSpec.charAt(nextCharIx)) {
	  case '(': t = Token.LPAREN; nextCharIx++; break;
	  case ')': t = Token.RPAREN; nextCharIx++; break;
	  case '+': t = Token.PLUS; nextCharIx++; break;
	  case '*': t = Token.STAR; nextCharIx++; break;
	  case '?': t = Token.QUEST; nextCharIx++; break;
	  case '|': t = Token.VBAR; nextCharIx++; break;
	  case ',': t = Token.COMMA; nextCharIx++; break;
	  case '#': t = Token.POUND; nextCharIx++; break;
	  case ':': t = Token.COLON; nextCharIx++; break;
	  case '<': t = Token.LANGLE; nextCharIx++; break;
	  case '>': t = Token.RANGLE; nextCharIx++; break;
	  case '!': t = Token.EXCL; nextCharIx++; break;
	  case '^': t = Token.CIRC; nextCharIx++; break;
	  case '&': t = Token.AND; nextCharIx++; break;
	  default:
            if (contentSpec.charAt(nextCharIx) == '"') {
                int n;
                nextCharIx++;
                n = strcspn(contentSpec, nextCharIx, "\"");
                parsedString = contentSpec.substring(nextCharIx,
                                                     nextCharIx + n);
                nextCharIx += (n + 1);
                if (nextCharIx >= contentSpec.length())
                    fatalError("Missing ending \".");
            } else {
                int n;
                n = strcspn(contentSpec, nextCharIx, " \t()+*?|,#:<>!^");
                parsedString = contentSpec.substring(nextCharIx,
                                                     nextCharIx + n);
                nextCharIx += n;
            }
            t = Token.STRING;
        }
        return t;
    }

    /**
     * Scanner state shared by scan and the read methods: nextToken is the lookahead token and
     * nextCharIx the position in contentSpec just after it.
     */
    private String parsedString;
    private int nextCharIx;
    private int nextToken;

    private Particle readPart() {
	Particle retPart = null;

	if (nextToken == Token.STRING) {
            ElementPart part = new ElementPart();
            part.partType = PartType.ELEMENT;
	    int id = 0;
	    int dotPos = parsedString.indexOf('.');
	    String tagToFind = parsedString;
	    if (dotPos != -1) {
		String idStr = parsedString.substring(dotPos + 1);
		tagToFind = parsedString.substring(0, dotPos);
		try {
		    id = Integer.parseInt(idStr);
		} catch (NumberFormatException e) {
		    fatalError("Local Id must be a number:"
			       + parsedString);
		}
	    }
            // The name is looked up first in this entry's own subDTD, with the given id.
            part.elementIx = rsDTD.findElement(rsDTD.subDTDs[subDTDIx],
                                               tagToFind, id);
            if (part.elementIx != -1)
                part.subDTDIx = subDTDIx;
	    else if (id == 0) {
		// Cannot find in local, so have to searc other DTD
		int f;
		// Only a plain name without ".id" falls back to the other subDTDs, passing -1 as id; the
		// first subDTD that has it wins and its index becomes subDTDIx.
		for (f = 0; f < rsDTD.subDTDs.length; f++)
		    if ((part.elementIx = rsDTD.findElement(rsDTD.subDTDs[f],
							    tagToFind, -1))
			!= -1)
			break;
		if (part.elementIx != -1)
		    part.subDTDIx = f;
	    }
            if (part.elementIx == -1)
                fatalError("Can't find element:" + parsedString);
	    retPart = part;
            nextToken = scan();
	} else if (nextToken == Token.LPAREN) {
            nextToken = scan(); // get one after the left parathesis.
            retPart = readStructurePart(); // no need recursive, done w/my loop
            if (nextToken != Token.RPAREN)
                fatalError("Missing \")\"");
            else
                nextToken = scan();
	} else if (nextToken == Token.POUND) {
	    if (locateDataPart(true) != null)
		fatalError("Data particle already present.");
            nextToken = scan(); // Move beyond the #
	    retPart = readDataPart();
        } else if (nextToken == Token.QUEST) {
            nextToken = scan();
            retPart = readOpaquePart();
	} else
            fatalError("Unexpected token");

	if (retPart != null) {
	    // A "?" here is the optional suffix, not an opaque part, because it follows a complete
	    // particle. With no suffix the particle must occur exactly once.
	    if (nextToken == Token.PLUS) {
		retPart.partRepeat.setValue(1, PartRepeat.MORE);
		nextToken = scan();
	    } else if (nextToken == Token.STAR) {
		retPart.partRepeat.setValue(0, PartRepeat.MORE);
		nextToken = scan();
	    } else if (nextToken == Token.QUEST) {
		retPart.partRepeat.setValue(0, 1);
		nextToken = scan();
	    } else if (nextToken == Token.CIRC) {
		// We have nnn or minnnn:maxnnn
		nextToken = scan();
		if (nextToken != Token.STRING)
		    fatalError("^ needs to be followed with N or M:N");
		else {
		    // "^3" gives 3..3 and "^2:5" gives 2..5; "inf" reads as Integer.MAX_VALUE, which
		    // equals PartRepeat.MORE, so "^1:inf" means the same as "+".
		    int minCnt = readNumInteger(parsedString);
		    retPart.partRepeat.setValue(minCnt, minCnt);
		    nextToken = scan();
		    if (nextToken == Token.COLON) {
			nextToken = scan();
			if (nextToken != Token.STRING)
			    fatalError("^ needs to be followed with N or M:N");
			else
			    retPart.partRepeat.setValue(minCnt,
					readNumInteger(parsedString));
			nextToken = scan();
		    }
		}
	    } else
		retPart.partRepeat.setValue(1, 1);
	}

	// Only element references may occur more than once; "(a,b)*" or "#num+" ends parsing, while
	// "?" or "^0:1" on them is accepted.
	if (retPart.partRepeat.maxRep > 1
	    && retPart.partType != PartType.ELEMENT)
	    fatalError("* and + are only allowed after element");
	if (nextToken == Token.AND) {
	    // This should be AND if there is a specified schema.
	    nextToken = scan();
	    if (nextToken == Token.STRING) {
		if (parsedString.equals("schema")) {
		    nextToken = scan();
		    retPart.schemaFile = readSchemaSrc();
		} else {
		    fatalError("Unknown Opaque Type: " + parsedString);
		}
	    }
	}
        return retPart;
    }

    /**
     * Reads "<word>" and returns the word; "<defs.xsd>" yields "defs.xsd", since dots do not end a
     * word.
     */
    private String readSchemaSrc() {
	String schemaSrc = null;
	if (nextToken == Token.LANGLE) {
	    nextToken = scan();
	    if (nextToken == Token.STRING) {
		schemaSrc = parsedString;
		nextToken = scan();
		if (nextToken == Token.RANGLE) {
		    nextToken = scan();
		} else
		    fatalError("Missing >");
	    } else
		fatalError("Missing schema file name");
	} else
	    fatalError("Missing <");
	return schemaSrc;
    }

    private OpaquePart readOpaquePart() {
	// a "?" has already been matched
	OpaquePart retPart = new OpaquePart();
	if (nextToken == Token.STRING) {
	    if (parsedString.equals("schema")) {
		retPart.type = OpaquePart.SCHEMA;
		nextToken = scan();
		retPart.specFile = readSchemaSrc();
	    } else
		fatalError("Unknown Opaque Type: " + parsedString);
	} else
	    retPart.type = OpaquePart.UNKNOWN;
	return retPart;
    }

    /**
     * The first separator fixes the kind: "," builds a SEQ and "|" a CHOICE, and a one-member list
     * such as "(a)" becomes a CHOICE. Mixed separators, as in "(a,b|c)", stop at the other
     * separator and then fail the ")" check in readPart.
     */
    private StructurePart readStructurePart() {
        StructurePart retPart = new StructurePart();
        Particle first;
        Particle last;
        
	first = last = readPart();

        if (nextToken == Token.COMMA) {
            retPart.partType = PartType.SEQ;
            do {
                nextToken = scan();
                last.next = readPart();
                last = last.next;
            } while (nextToken == Token.COMMA);
        } else if (nextToken == Token.VBAR) {
            retPart.partType = PartType.CHOICE;
            do {
                nextToken = scan();
                last.next = readPart();
                last = last.next;
            } while (nextToken == Token.VBAR);
        } else {
            retPart.partType = PartType.CHOICE;
        }
        last.next = null;
        if (first == null)
            fatalError("Empty list");

        // Only the first member's type is tested: when it is a data part and the list has more
        // members, parsing stops.
        int count = 0;
        boolean hasData = false;
        for (Particle p = first; p != null; p = p.next) {
            count++;
            hasData = PartType.isDataPart(first.partType);
        }
        if (hasData && count != 1)
            fatalError("Data Particile has to be alone.");
        retPart.subParts = first;
        return retPart;
    }

    /**
     * After "#" comes one of char, encchar, num, ip or ipnum, then an optional ":group.tag"
     * reference and an optional "!" that marks this entry as a key object.
     */
    private DataPart readDataPart() {
	DataPart retPart = null;
        if (nextToken == Token.STRING) {
	    if (parsedString.equals("char")) {
		nextToken = scan();
		retPart = readCharPart(false);
	    } else if (parsedString.equals("encchar")) {
		nextToken = scan();
		retPart = readCharPart(true);
	    } else if (parsedString.equals("num")) {
		nextToken = scan();
		retPart = readNumPart();
	    } else if (parsedString.equals("ip")) {
		nextToken = scan();
		retPart = new IpPart();
	    } else if (parsedString.equals("ipnum")) {
		nextToken = scan();
		retPart = new IpnumPart();
	    } else
		fatalError("Line " + lineNum + ":Unrecognized data type: "
			   + parsedString);
	    readReference(retPart);
	    if (nextToken == Token.EXCL) {
		isKeyObj = true;
		nextToken = scan();
	    }
	} else
	    fatalError("Line " + lineNum + ":Unrecognized data type: "
		       + contentSpec);
	return retPart;
    }

    /**
     * Without "<" the part has no ranges or labels, and reportNumError accepts any integer. "<1:5,
     * 7, 9(nine)>" yields the ranges [1,5] and 7 and the label 9 named nine; "<float>" cannot be
     * combined with a list.
     */
    private NumPart readNumPart() {
	NumPart retPart = new NumPart();
	if (nextToken == Token.LANGLE) {
	    nextToken = scan();
	    if (nextToken == Token.STRING && parsedString.equals("float")) {
		retPart.isFloat = true;
		nextToken = scan();
		if (nextToken == Token.RANGLE)
		    nextToken = scan();
		else
		    fatalError("Line " + lineNum + ":Missing >");
	    } else if (nextToken == Token.STRING) {
		Vector rangeV = new Vector();
		Vector labelV = new Vector();
		boolean more = true;
		while (more) {
		    NumPart.Range range;
		    NumPart.Label label;
		    long num = readNum(parsedString);
		    nextToken = scan();
		    if (nextToken == Token.COLON) {
			nextToken = scan();
			range = new NumPart.Range();
			range.start = num;
			if (nextToken == Token.STRING) {
			    range.end = readNum(parsedString);
			    if (range.end < range.start)
				fatalError("Line " + lineNum
					   + ":upper bound is less than the lower bound: "
					   + parsedString);
			    rangeV.add(range);
			    nextToken = scan();
			} else
			    fatalError("Line " + lineNum
				       + ":range need an upper bound: "
				       + parsedString);
		    } else if (nextToken == Token.LPAREN) {
			nextToken = scan();
			label = new NumPart.Label();
			label.number = num;
			if (nextToken == Token.STRING) {
			    label.label = parsedString;
			    labelV.add(label);
			    nextToken = scan();
			} else
			    fatalError("Line " + lineNum
				       + ":need a label after (");
			if (nextToken == Token.RPAREN)
			    nextToken = scan();
			else
			    fatalError("Line " + lineNum + ":missing )");
		    } else {
			range = new NumPart.Range();
			range.end = range.start = num;
			rangeV.add(range);
		    }
		    if (nextToken == Token.COMMA) {
			more = true;
			nextToken = scan();
		    } else if (nextToken == Token.RANGLE) {
			more = false;
			nextToken = scan();
		    } else
			fatalError("Line " + lineNum + ":Missing , or >");
		}
		// An array stays null when that kind of item was never given, which specString and
		// reportNumError rely on.
		if (rangeV.size() > 0) {
		    retPart.ranges = new NumPart.Range[rangeV.size()];
		    for (int i = 0; i < rangeV.size(); i++)
			retPart.ranges[i] = (NumPart.Range)rangeV.get(i);
		}
		if (labelV.size() > 0) {
		    retPart.labels = new NumPart.Label[labelV.size()];
		    for (int i = 0; i < labelV.size(); i++)
			retPart.labels[i] = (NumPart.Label)labelV.get(i);
		}
	    } else
		fatalError("Line " + lineNum
			   + ":Need \"float\" or number spec, but get: "
			   + parsedString);
	}
	return retPart;
    }

    /**
     * "inf" and "-inf" map to the long extremes, so open ranges such as "0:inf" can be written.
     * fatalError exits the process, so the final return only satisfies the compiler.
     */
    long readNum(String string) {
	if (string.equals("inf"))
	    return Long.MAX_VALUE;
	if (string.equals("-inf"))
	    return Long.MIN_VALUE;
	try {
	    return Long.parseLong(string);
	} catch (NumberFormatException e) {
	    fatalError("Line " + lineNum + ":Not a valid integer: "
		       + parsedString);
	}
	return 0;
    }

    /**
     * Same mapping as readNum, within int range, for repeat counts.
     */
    int readNumInteger(String string) {
	if (string.equals("inf"))
	    return Integer.MAX_VALUE;
	if (string.equals("-inf"))
	    return Integer.MIN_VALUE;
	try {
	    return Integer.parseInt(string);
	} catch (NumberFormatException e) {
	    fatalError("Line " + lineNum + ":Not a valid integer: "
		       + parsedString);
	}
	return 0;
    }

    /**
     * "<N>" sets lenMax to N, and "<M:N>" sets lenMin to M and lenMax to N; the first number must
     * lie from 1 to Integer.MAX_VALUE - 1. Any number of ", system(...)", ", default(...)", ",
     * predefined(...)" or ", regex(...)" lists may follow before ">". Regex text usually needs
     * double quotes, because characters such as * ? ( ) end a bare word. Without "<" there are no
     * limits and no sets.
     */
    private CharPart readCharPart(boolean encrypted) {
	CharPart retPart = encrypted? new EncCharPart(): new CharPart();
	if (nextToken == Token.LANGLE) {
	    nextToken = scan();
	    if (nextToken != Token.STRING)
		fatalError("Line " + lineNum
			   + ":Need to be followed by a number.");
	    else {
		long val_l = readNum(parsedString);
		if (val_l >= Integer.MAX_VALUE || val_l <= 0)
		    fatalError("Line " + lineNum
			       + ":The length must be non-negative and cannot exceed "
			       + Integer.MAX_VALUE);
		int val = (int)val_l;
		retPart.lenMax = val;
		nextToken = scan();
		if (nextToken == Token.COLON) {
		    nextToken = scan();
		    if (nextToken == Token.STRING) {
			// The first number becomes the lower bound once a second one follows, so "<3:8>" ends
			// with lenMin 3 and lenMax 8.
			retPart.lenMin = retPart.lenMax;
			retPart.lenMax = readNum(parsedString);
			if (retPart.lenMax < retPart.lenMin)
			    fatalError("Line " + lineNum
				       + ":upper bound is less than the lower bound: "
				       + parsedString);
			nextToken = scan();
		    } else
			fatalError("Line " + lineNum
				   + ":range need an upper bound: "
				   + parsedString);
		}

		while (nextToken == Token.COMMA) {
		    nextToken = scan();
		    if (nextToken == Token.STRING) {
			char type = ' ';
			if (parsedString.equals("system")
			    || parsedString.equals("default")) {
			    type = 'd';
			    // System/default and predefined lists make this entry a key object; a regex list
			    // does not.
			    isKeyObj = true;
			} else if (parsedString.equals("predefined")) {
			    type = 'p';
			    isKeyObj = true;
			} else if (parsedString.equals("regex"))
			    type = 'r';
			else
			    fatalError("Line " + lineNum
				       + ":Expecting \"system\" or \"predefined\" or \"regex\".");
			nextToken = scan();
			if (nextToken != Token.LPAREN) {
			    fatalError("Line " + lineNum
				       + ":Expecting \"(\".");
			}
			nextToken = scan();
			// Reads comma-separated values up to ")"; an empty or duplicate value ends parsing.
			for (;;) {
			    if (nextToken == Token.STRING) {
				if (parsedString.length() == 0)
				    fatalError("Line " + lineNum
					       + ":Need a non-empty string.");
				if (type == 'd') {
				    if (!retPart.addSystem(parsedString))
					fatalError("Line " + lineNum + ":"
						   + parsedString
						   + " is already a system.");
				} else if (type == 'p') {
				    if (!retPart.addPredefined(parsedString))
					fatalError("Line " + lineNum + ":"
						   + parsedString
						   + " is already a system.");
				} else if (type == 'r') {
				    Pattern p = null;
				    try {
					p = Pattern.compile(parsedString);
				    } catch (PatternSyntaxException e) {
					fatalError("Line " + lineNum + ":"
						   + parsedString
						   + " is not a valide regular expression.");
				    }
				    if (!retPart.addRegex(p))
					fatalError("Line " + lineNum + ":"
						   + parsedString
						   + " is already a regular expression.");
				}
			    } else
				fatalError("Line " + lineNum
					   + ":Expecting a char string.");
			    nextToken = scan();
			    if (nextToken == Token.COMMA)
				nextToken = scan();
			    else if (nextToken == Token.RPAREN) {
				nextToken = scan();
				break;
			    } else
				fatalError("Line " + lineNum
					   + ":Expecting \",\" or \")\".");
			}
		    }
		}
		if (nextToken == Token.RANGLE)
		    nextToken = scan();
		else
		    fatalError("Line " + lineNum
			       + ":Need to be followed by a >.");
	    }
	}
	return retPart;
    }

    // assume # and specified type (followed by a > ) has already been matched.
    private void readReference(DataPart dataPart) {
	// Handles ":group.tag" or ":group.tag.id". The group word is searched as a tag in each subDTD
	// with id -1, and in the first subDTD that has it, tag is looked up with the id, 0 when
	// absent; ":grp.item.2" looks for item with id 2 there. The referenced entry is marked as a
	// key object. Without ":" subDTDRefIx stays -1.
	if (nextToken != Token.COLON) {
	    dataPart.subDTDRefIx = -1;
	} else {
	    nextToken = scan();
	    if (nextToken != Token.STRING)
		fatalError("Line " + lineNum
			   + ":Need to be followed by reference.");
	    else {
		String refSubDTD, refTag;
		int localId = 0;
		int dotPos = parsedString.indexOf('.');
		if (dotPos == -1)
		    fatalError("Line " + lineNum
			       + ":The reference should be xxx.yyy, but we get "
			       + parsedString);
		else {
		    // Everything after the first dot goes to refTag; a further ".id" is cut off and
		    // looked up with localId.
		    refTag = parsedString.substring(dotPos + 1);
		    refSubDTD = parsedString.substring(0, dotPos);
		    dotPos = refTag.indexOf('.');
		    if (dotPos != -1) {
			String idStr = refTag.substring(dotPos + 1);
			refTag = refTag.substring(0, dotPos);
			try {
			    localId = Integer.parseInt(idStr);
			} catch (NumberFormatException e) {
			    fatalError("Line " + lineNum
				       + ":Local Id must be a number:"
				       + idStr);
			}
		    }
		    int f, r;
		    for (f = 0; f < rsDTD.subDTDs.length; f++) {
			if ((r = rsDTD.findElement(rsDTD.subDTDs[f],
						   refSubDTD, -1)) != -1)
			    break;
		    }
		    if (f >= rsDTD.subDTDs.length)
			fatalError("Line " + lineNum
				   + ":Can't find subDTD with global tag :"
				   + refSubDTD);
		    r = rsDTD.findElement(rsDTD.subDTDs[f],
					  refTag, localId);

		    if (r == -1)
			fatalError("Line " + lineNum
				   + ":Can't find tag " + refTag
				   + " in subDTD that has global tag :"
				   + refSubDTD);
		    dataPart.subDTDRefIx = f;
		    dataPart.elementRefIx = r;
		    // Mark this particular thing as a key object
		    rsDTD.subDTDs[f][r].isKeyObj = true;
		    nextToken = scan();
		}
	    }
	}
    }

// For general purposes
    private void fatalError(String str1, String str2) {
	// Prints the line label and the spec, then a caret with the message. The caret is padded by 10
	// + nextCharIx minus the token length (1 for non-word tokens), which puts it under the token's
	// first character when the label and ": " take 10 columns; a word "foo" ending at index 5 gets
	// the caret under index 2. System.exit then ends the whole process, so no parse error returns
	// to a caller.
	System.out.println(Padder.padR("Line " + lineNum, 8)
			   + ": " + contentSpec);
	int off = (nextToken == Token.STRING)? parsedString.length(): 1;
	System.out.println(Padder.padding(10 + nextCharIx - off) + "^" + str1
			   + str2);
	System.exit(-1);
    }

    private void fatalError(String str) {
	fatalError(str, "");
    }

    // Utilities
    static int strcspn(String str, int offset, String del) {
        // Length of the run starting at offset with no character from del; strcspn("ab,c", 0, ",")
        // is 2, and with no delimiter found it is the rest of the string.
        int i, len;
        i = 0;
        len = str.length();
        while (offset + i < len) {
            char c;
            c = str.charAt(offset + i);
            if (del.indexOf(c) != -1)
                return i;
            i++;
        }
        return len - offset;
    }

    private String getTagName(ElementPart ep) {
        return rsDTD.subDTDs[ep.subDTDIx][ep.elementIx].tag;
    }

// ONLY USE THE FOLLOWINGS FOR RUNTIME VERIFICATIONS
// IF YOU ARE TO CONVERT, YOU MUST USE THE FOLLOWINGS ONLY FOR REPORTING.

    public ElementPart locateAndCount(String tag) {
	// Counts one occurrence of tag in this entry's tree and returns the element part that counted
	// it, or null.
	return locateAndCount(content, tag);
    }

    /**
     * Returns the first data part; with doCount true its repeatCnt is raised as well.
     */
    public DataPart locateDataPart(boolean doCount) {
	return locateDataPart(content, doCount);
    }

    /**
     * Stores the raw text so the report methods can check it later.
     */
    public void setDataPartData(DataPart dataPart, String data) {
	dataPart.data = data;
    }

    public void reportErrors(Vector v, Node node) {
	// v is used to record ProfileError and see if the level == 0
	reportErrors(content, v, node);
    }

    /**
     * Only a plain "#char" part is consulted; "#encchar" and the other kinds give false.
     */
    public boolean isSystem(String string) {
	DataPart dp = locateDataPart(content, false); // False: don't count
	if (dp == null || dp.partType != PartType.CHAR)
	    return false;
	CharPart cp = (CharPart)dp;
	return cp.isSystem(string);
    }

    public HashSet getPredefined() {
	DataPart dp = locateDataPart(content, false); // False: don't count
	if (dp == null || dp.partType != PartType.CHAR)
	    return null;
	CharPart cp = (CharPart)dp;
	return cp.getPredefined();
    }

    /**
     * ELEMENT: a matching tag raises repeatCnt. SEQ: the first match wins, and with no match its
     * extraCnt rises. CHOICE: every branch is searched, so each branch containing the tag counts
     * it, and the last match is returned. For ((a,b)|(a,c)) reading a then b: a counts in both
     * branches, then b counts in the first and raises extraCnt of the second, which reportErrors
     * then treats as not taken.
     */
    private ElementPart locateAndCount(Particle root, String tag) {
        if (root == null)
            return null;
        else if (root.partType == PartType.ELEMENT) {
            ElementPart u = (ElementPart)root;
            if (getTagName(u).equals(tag)) {
                u.repeatCnt++;
                return u;
            } else
                return null;
        } else if (root.partType == PartType.SEQ) {
            for (Particle p = ((StructurePart)root).subParts; p != null;
                 p = p.next) {
                ElementPart match = locateAndCount(p, tag);
                if (match != null)
                    return match;
            }
	    // This is the only instance way we increase the extraCnt
	    ((StructurePart)root).extraCnt++;
            return null;
        } else if (root.partType == PartType.CHOICE) {
	    Particle p;
	    ElementPart firstMatch = null;
	    for (p = ((StructurePart)root).subParts; p != null;
		 p = p.next) {
		ElementPart m = locateAndCount(p, tag);
		if (m != null)
		    firstMatch = m;
	    }
	    return firstMatch;
        } else
            return null;
    }

    /**
     * Depth-first search that returns the first data part, visiting SEQ and CHOICE members in
     * order; ELEMENT and OPAQUE nodes yield null.
     */
    private DataPart locateDataPart(Particle root, boolean doCount) {
        if (root == null)
            return null;
        if (root.partType == PartType.CHAR
            || root.partType == PartType.NUM
            || root.partType == PartType.IP
            || root.partType == PartType.ENCCHAR
	    || root.partType == PartType.IPNUM) {
	    if (doCount)
		root.repeatCnt++;
	    return (DataPart)root;
	}
        if (root.partType == PartType.SEQ || root.partType == PartType.CHOICE)
            for (Particle p = ((StructurePart)root).subParts; p != null; 
		 p = p.next) {
                DataPart match = locateDataPart(p, doCount);
                if (match != null)
                    return match;
            }
        return null;
    }

    /**
     * content must already be set by parseContentSpec.
     */
    public boolean isOpaque() {
	return content.partType == PartType.OPAQUE;
    }

    /**
     * Message form "[<DTD name>].<tag>: <msg>", with the name from rsDTD.getName.
     */
    private ProfileError newError(int type, String tag, String msg,
				  Node node) {
	return new ProfileError(type,
				"[" + rsDTD.getName() + "]."
				+ tag + ": " + msg, node);
    }

    /**
     * Reports against the counters gathered since the clone. ELEMENT at the root: count outside
     * its range. SEQ: one error listing unsatisfied members, e.g. "x needs (1 b)". CHOICE: exactly
     * one branch must be satisfied. Data: range check, then a kind check when present at least
     * once. Members below a SEQ or CHOICE get no checks of their own here.
     */
    private void reportErrors(Particle root, Vector v, Node node) {
        if (root == null)
            return;
        else if (root.partType == PartType.ELEMENT) {
            if (!root.partRepeat.withinLimit(root.repeatCnt))
                v.add(newError(ProfileError.ERROR,
			       getTagName((ElementPart)root),
                              root.partRepeat.toString() + " "
                              + getTagName((ElementPart)root)
                              + " is(are) required, but "
                              + root.repeatCnt + " is(are) found.",
			      node));
	} else if (root.partType == PartType.OPAQUE) {
	    OpaquePart p = (OpaquePart)root;
	    // UNKNOWN returns at once, so a schemaFile on such a part is not validated either.
	    if (p.type == OpaquePart.UNKNOWN)
		return;
	    if (p.type == OpaquePart.SCHEMA)
		reportSchemaErrors(p.specFile, v, node);
	} else if (root.partType == PartType.SEQ) {
            String err = getUnsatisfiedTagList(root);
            if (err.length() != 0)
                v.add(newError(ProfileError.ERROR, tag, tag + " needs " + err, node));
	} else if (root.partType == PartType.CHOICE) {
	    Particle p = ((StructurePart)root).subParts;
	    Vector requiredList = new Vector();
	    Vector satisfiedList = new Vector();
	    // A branch is satisfied when all its elements are in range and, for a SEQ, no lookup
	    // missed it. Two satisfied branches give "only one of"; none gives "has to be one of" with
	    // each branch's full list, e.g. "(1 a, 1 b), or (1 a, 1 c);".
	    while (p != null) {
		String err = getUnsatisfiedTagList(p);
		String req = getRequiredTagList(p);
		int extraCnt = (p.partType == PartType.SEQ)?
		    ((StructurePart)p).extraCnt: 0;
		if (extraCnt == 0 && err.length() == 0)
		    satisfiedList.add(req);
		else
		    requiredList.add(req);
		p = p.next;
	    }
	    if (satisfiedList.size() > 1)
		v.add(newError(ProfileError.ERROR, tag,
			       tag + " can have only one of the following: "
			       + formatErrorList(satisfiedList), node));
	    if (satisfiedList.size() == 0)
		v.add(newError(ProfileError.ERROR, tag,
			       tag + " has to be one of the following : "
			       + formatErrorList(requiredList), node));
	} else {
	    if (root instanceof DataPart) {
		if (!root.partRepeat.withinLimit(root.repeatCnt))
		    v.add(newError(ProfileError.ERROR, tag,
				   root.partRepeat.toString()
				   + " value inside " + tag + " is required, but "
				   + root.repeatCnt + " is(are) found.", node));
		if (root.repeatCnt > 0) {
		    if (root.partType == PartType.NUM)
			reportNumError((NumPart)root, v, node);
		    else if (root.partType == PartType.CHAR)
			reportCharError((CharPart)root, v, node);
		    else if (root.partType == PartType.ENCCHAR)
			reportEncCharError((CharPart)root, v, node);
		    else if (root.partType == PartType.IP)
			reportIpError((IpPart)root, v, node);
		    else if (root.partType == PartType.IPNUM)
			reportIpnumError((IpnumPart)root, v, node);
		}
	    }
	}
	if (root.schemaFile != null)
	    reportSchemaErrors(root.schemaFile, v, node);
    }

    /**
     * Joins with ", " and with ", or " before the last item, ending with ";": x, y, z gives "x, y,
     * or z;" and a single item gives "x;".
     */
    private String formatErrorList(Vector list) {
	String retVal = "";
	for (int i = 0; i < list.size(); i++) {
	    retVal += (i == 0)? "":
		(i != list.size() - 1)? ", ": ", or ";
	    retVal += list.get(i);
	}
	return retVal + ";";
    }

    /**
     * Integers pass when there are no ranges or labels, when inside any inclusive range, or when
     * equal to a label; any other number is a WARNING, and text that is not a long is an ERROR.
     * With float, anything Double.parseDouble accepts passes.
     */
    private void reportNumError(NumPart part, Vector v, Node node) {
	if (!part.isFloat) {
	    try {
		long num = Long.parseLong(part.data);
		if (part.ranges == null && part.labels == null)
		    return;
		if (part.ranges != null) {
		    for (int i = 0; i < part.ranges.length; i++)
			if (num >= part.ranges[i].start
			    && num <= part.ranges[i].end)
			    return;
		}
		if (part.labels != null) {
		    for (int i = 0; i < part.labels.length; i++)
			if (num == part.labels[i].number)
			    return;
		}
		v.add(newError(ProfileError.WARNING, tag,
			       "Invalid value " + num + ": valid values are: " + part.specString(), node));
		return;
	    } catch (NumberFormatException e) {
		v.add(newError(ProfileError.ERROR, tag,
			       "The data is not a valid integer: " + part.data, node));
		return;
	    }
	}
	try {
		Double.parseDouble(part.data);
	} catch (NumberFormatException e) {
	    v.add(newError(ProfileError.ERROR, tag,
			   "The data is not a valid decimal number: " + part.data, node));
	}
    }

    /**
     * Runs only when lenMax is above 0 and data is set, so without a length limit neither length
     * nor regex is checked. Too long and too short are warnings, tested in that order so at most
     * one is added. The value passes the regex check if any pattern matches the whole string
     * (Matcher.matches); otherwise one ERROR lists the patterns in set iteration order.
     */
    private void reportCharError(CharPart part, Vector v, Node node) {
	// Limit "0" implies no limit
	if (part.lenMax > 0 && part.data != null) {
	    if (part.data.length() > part.lenMax)
		v.add(newError(ProfileError.WARNING, tag,
			       "The string should not exceed " + part.lenMax
			       + " characters:" + part.data, node));
	    else if (part.data.length() < part.lenMin)
		v.add(newError(ProfileError.WARNING, tag,
			       "The string should have at least " + part.lenMin
			       + " characters:" + part.data, node));
	    if (part.regexs != null && !part.regexs.isEmpty()) {
		boolean match = false;
		String missing = null;
		for (Iterator iter = part.regexs.iterator();
		     !match && iter.hasNext();) {
		    Pattern p = (Pattern)iter.next();
		    Matcher m = p.matcher(part.data);
		    if (m.matches())
			match = true;
		    else
			missing = ((missing == null)?
				   "": (missing += " ,"))
			    + "\"" + p.pattern() + "\"";
		}
		if (!match)
		    v.add(newError(ProfileError.ERROR, tag,
				   "The sting \"" + part.data + "\" does not match regular expressions: "
				   + missing, node));
	    }
	}
    }

    /**
     * initDes is called before each touchSecret call, and a result equal to the stored text is
     * reported as invalid. Length checks apply only when lenMax is above 0, an empty result passes
     * when the part is optional, and the messages never show the decoded text.
     */
    private void reportEncCharError(CharPart part, Vector v, Node node) {
	if (part.data == null)
	    return;
	ProfileUtil.desTool.initDes();
	String decrypted =
	  ProfileUtil.touchSecret(part.data, 3);
	if (decrypted.equals(part.data))
	    v.add(newError(ProfileError.WARNING, tag,
			   "Invalid encrypted string: " + part.data, node));
	else if (part.lenMax == 0)
	    return;
	else if (decrypted.length() == 0 && part.partRepeat.minRep == 0)
	    return;
	else if (decrypted.length() > part.lenMax)
	    v.add(newError(ProfileError.WARNING, tag,
			   "The encrypted password should not exceeds "
			   + part.lenMax
			   + " characters:(not shown)", node));
	else if (decrypted.length() < part.lenMin)
	    v.add(newError(ProfileError.WARNING, tag,
			   "The encrypted password should have at least "
			   + part.lenMin
			   + " characters:(not shown)", node));
    }

    /**
     * Any value failing Utils.isValidIp is an ERROR.
     */
    private void reportIpError(IpPart part, Vector v, Node node) {
	if (!Utils.isValidIp(part.data))
	    v.add(newError(ProfileError.ERROR, tag,
			   "The data must be in an IP address in nnn.nnn.nnn.nnn format: " + part.data, node));
    }

    /**
     * Accepted when Utils.isValidIp holds or the text is a long from 0 to 2^32 - 1 = 4294967295;
     * 4294967296 or -1 gives an ERROR.
     */
    private void reportIpnumError(IpnumPart part, Vector v, Node node) {
	if (Utils.isValidIp(part.data))
	    return;
	boolean good = true;
	try {
	    long num = Long.parseLong(part.data);
	    if (num < 0 || num > ((long)1 << 32) - 1)
		good = false;
	} catch (NumberFormatException e) {
	    good = false;
	}
	if (!good)
	    v.add(newError(ProfileError.ERROR, tag,
			   "The data must be an IP address or a number from 0 to "
			   + (((long)1 << 32) - 1)
			   + ": " + part.data, node));
    }
    /**
     * The validator is chosen by the DTD's URL and the schema name; it checks node and adds its
     * findings to v.
     */
    private void reportSchemaErrors(String schemaFile, Vector v, Node node) {
	SchemaValidator validator =
	    SchemaValidator.getSchemaValidtor(rsDTD.getUrl(), schemaFile);
	validator.validateXML(node, v);
    }

    /**
     * Depth-first: the tag of the first element counted at least minCnt times, "Data" for such a
     * data part, otherwise null.
     */
    private String getStructureAnchor(Particle root, int minCnt) {
        if (root == null)
            return null;
        else if (root.partType == PartType.ELEMENT) {
            if (root.repeatCnt >= minCnt)
                return getTagName((ElementPart)root);
        } else if (root.partType == PartType.SEQ || root.partType == PartType.CHOICE) {
            for (Particle p = ((StructurePart)root).subParts; p != null; p = p.next) {
                String anchor = getStructureAnchor(p, minCnt);
                if (anchor != null)
                    return anchor;
            }
        } else if (root instanceof DataPart) {
            if (root.repeatCnt >= minCnt)
                return "Data";
        }
        return null;
    }

    private String getRequiredTagList(Particle root) {
        return getTagList(root, true);
    }

    private String getUnsatisfiedTagList(Particle root) {
        return getTagList(root, false);
    }
    /**
     * With reqNotErr every element is listed with its range, otherwise only elements whose count
     * is out of range. SEQ members are joined with ", " and wrapped in parentheses, so (a, b?, c+)
     * lists "(1 a, 0-1 b, 1 or more c)". Other kinds give "".
     */
    private String getTagList(Particle root, boolean reqNotErr) {
        String list = "";
        if (root.partType == PartType.ELEMENT) {
	    if (reqNotErr || !root.partRepeat.withinLimit(root.repeatCnt))
		list += (root.partRepeat.toString() + " "
			 + getTagName((ElementPart)root));
        } else if (root.partType == PartType.SEQ) {
	    for (Particle p = ((StructurePart)root).subParts; p != null;
		 p = p.next) {
                String l = getTagList(p, reqNotErr);
                if (l.length() != 0)
                    list += ((list.length() != 0)? ", ": "") + l;
            }
            if (list.length() != 0)
                list = "(" + list + ")";
        }
        return list;
    }

    /**
     * From a matched particle, finds where the next tag may start: a repeatable part stays in
     * place, a part with maxRep 1 inside a SEQ moves to its next sibling, and otherwise the search
     * climbs to the parent. Relies on the parent links from setParentOfSubParts.
     */
    Particle findStartingParticleAfter(Particle part) {
        // NULL HERE IMPLIES THE WHOLE THING IS ALMOST DONE,
        // NO MORE ELEMENT IS NEEDED.
        if (part == null)
            return null;
        if (part.partRepeat.maxRep == 1)
            if (part.parent != null
		&& part.parent.partType == PartType.SEQ
		&& part.next != null)
                return part.next;
            else
                return findStartingParticleAfter(part.parent);
        else
            return part;
    }

    /**
     * ELEMENT matches by tag; a SEQ is searched from its first member; a CHOICE tries each branch
     * in order.
     */
    private ElementPart findMatchPartRootedAt(String tag, Particle root) {
        if (root == null)
            return null;
	else if (root.partType == PartType.ELEMENT) {
	    ElementPart u = (ElementPart)root;
	    if (rsDTD.subDTDs[u.subDTDIx][u.elementIx].tag.equals(tag))
		return u;
	    else
		return null;
        } else if (root.partType == PartType.SEQ) {
            return findMatchPartStartingWith(tag, ((StructurePart)root).subParts);
	} else if (root.partType == PartType.CHOICE) {
	    for (Particle p = ((StructurePart)root).subParts; p != null;
		 p = p.next) {
		ElementPart match = findMatchPartStartingWith(tag, p);
		if (match != null)
		    return match;
	    }
	}
	return null;
    }

    /**
     * A mandatory start (minRep at least 1) that does not match ends the search, since nothing
     * after it may come first; an optional one lets the search move on. For (a?, b), looking up b
     * from a skips a and matches b.
     */
    ElementPart findMatchPartStartingWith(String tag, Particle start) {
        if (start == null)
            return null;
        ElementPart match = findMatchPartRootedAt(tag, start);
        if (match != null)
            return match;
        if (start.partRepeat.minRep >= 1)
            return null;
        else if (start.parent != null
		 && start.parent.partType == PartType.SEQ
		 && start.next != null)
            return findMatchPartStartingWith(tag, start.next);
        else
            return findMatchPartStartingWith(tag, findStartingParticleAfter(start.parent));
    }

    /**
     * Tag of every element reference in tree order; after toSOP a tag can appear more than once,
     * as in a, b, a, c for ((a,b)|(a,c)).
     */
    Vector getValidTags() {
	Vector v = new Vector();
	addValidTags(v, content);
	return v;
    }
    
    private void addValidTags(Vector v, Particle p) {
	if (p instanceof ElementPart) {
	    ElementPart ep = (ElementPart)p;
	    v.add(rsDTD.subDTDs[ep.subDTDIx][ep.elementIx].tag);
	} else if (p instanceof StructurePart) {
	    StructurePart sp = (StructurePart)p;
	    for (Particle q = sp.subParts; q != null; q = q.next)
		addValidTags(v, q);
	}
    }

}
