package com.welnofen.cpm.util.profile;

import org.w3c.dom.Document;
import org.w3c.dom.Text;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * This is a wrapper of xml parsers.
 */
public interface ParserWrapper {

    // parses a given xml file and returns a Document
    public Document parse(String path) throws Exception;

    /**
     * Lets callers toggle SAX parser features; unknown or unsupported names raise the declared
     * exceptions.
     */
    public void setFeature(String name, boolean value) throws SAXNotRecognizedException, SAXNotSupportedException;
    public DocumentInfo getDocumentInfo();

    /**
     * Lets callers ask whether a text node holds only ignorable whitespace.
     */
    public interface DocumentInfo {
        public boolean isIgnorableWhitespace(Text node);
    }
}
