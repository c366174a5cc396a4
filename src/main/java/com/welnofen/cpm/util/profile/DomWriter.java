package com.welnofen.cpm.util.profile;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.nio.charset.Charset;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Node;

import com.welnofen.cpm.util.EZLogger;

/**
 * Writes a DOM node as XML text to a stream.
 */
public class DomWriter {
    private Writer out;
    private String encoding;
    private boolean canonical;

    /**
     * Sets the stream and the character encoding of the output.
     */
    public void setOutput(OutputStream stream, String enc) throws UnsupportedEncodingException {
        out = new OutputStreamWriter(stream, enc);
        // Charset.forName gives the canonical name, so the declaration names the same charset the
        // writer uses; for example "utf8" is written as "UTF-8".
        encoding = Charset.forName(enc).name();
    }

    /**
     * In canonical form the XML declaration is left out.
     */
    public void setCanonical(boolean canonical) {
        this.canonical = canonical;
    }

    /**
     * Writes the node and everything below it; errors are logged.
     */
    public void write(Node node) {
        // Without an earlier setOutput call there is no writer, and nothing is written.
        if (node == null || out == null) {
            return;
        }
        try {
            // A new Transformer is made on each call, so one DomWriter keeps no transformer state
            // between writes.
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.ENCODING, encoding);
            t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, canonical ? "yes" : "no");
            t.transform(new DOMSource(node), new StreamResult(out));
            // The writer is flushed but not closed, so the stream stays open and belongs to the
            // caller.
            out.flush();
        } catch (Exception e) {
            // Failures are only logged; the caller gets no exception and cannot tell that the
            // output is partial.
            EZLogger.println("DomWriter.write(): " + e);
        }
    }
}
