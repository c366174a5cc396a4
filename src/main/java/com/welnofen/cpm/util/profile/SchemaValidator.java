/*
 * Checks a DOM node against an XML Schema found in the same directory as a DTD URL.
 * getSchemaValidtor builds the schema URL and the constructor prepares the shared factory.
 * validateXML then writes the node out as UTF-8 bytes and parses them again with a validating
 * builder. Its error handler turns each warning, error and fatal error into a ProfileError
 * appended to the caller's vector.
 */
package com.welnofen.cpm.util.profile;

import com.welnofen.cpm.util.EZLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Node;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Validates a DOM node against a W3C XML Schema located next to a DTD URL. All instances share one
 * static factory, so each validateXML call sets its own schema source on it before building a
 * parser.
 */
public class SchemaValidator {
	final static String JAXP_SCHEMA_LANGUAGE = "http://java.sun.com/xml/jaxp/properties/schemaLanguage";
	final static String W3C_XML_SCHEMA       = "http://www.w3.org/2001/XMLSchema";
	final static String JAXP_SCHEMA_SOURCE   = "http://java.sun.com/xml/jaxp/properties/schemaSource";

	static DocumentBuilderFactory factory = null;
	private URL url;
	private String shortName;

	/**
	 * Creates the factory only when none exists, so namespace awareness and validation are set
	 * once and later calls reuse the same factory.
	 */
	private static void initFactory() {
		if (factory!=null) {
			return;
		}
		factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.setValidating(true);
	}

	/**
	 * Replaces the last path segment of the DTD URL with schemaFile on the same protocol and host,
	 * e.g. path /cfg/profile.dtd and schema profile.xsd give /cfg/profile.xsd. The path must
	 * contain a '/'. Returns null when the URL cannot be built.
	 */
	public static SchemaValidator getSchemaValidtor(URL dtdUrl, String schemaFile) {
		try {
			int lastDir = dtdUrl.getPath().lastIndexOf('/');
			String schemaPath = dtdUrl.getPath().substring(0, lastDir) + "/" + schemaFile;
			URL url = new URL(dtdUrl.getProtocol(), dtdUrl.getHost(), schemaPath);
			return new SchemaValidator(url, schemaFile);
		} catch (MalformedURLException e) {
			EZLogger.println("dtd error: malformed URL: dtd=" + dtdUrl + ",schema=" + schemaFile);
			return null;
		}
	}

	private SchemaValidator(URL url, String shortName) {
		try {
			initFactory();
			this.url = url;
			this.shortName = shortName;
			// Schema language must be set before the schema source, which validateXML sets; a
			// parser that rejects these attributes throws IllegalArgumentException, which is only
			// logged, leaving a non-validating setup.
			factory.setAttribute(JAXP_SCHEMA_LANGUAGE, W3C_XML_SCHEMA);
		} catch (IllegalArgumentException x) {
			EZLogger.printStackTrace(x);
		}
	}

	void validateXML(final Node node, final Vector errors) {

		DocumentBuilder builder = null;
		try {
			// The factory is shared, so this instance's schema source is set and the builder
			// created under one class lock; otherwise another instance could swap the source in
			// between.
			synchronized (SchemaValidator.class) {
				try {
					factory.setAttribute(JAXP_SCHEMA_SOURCE, url.toString());
				} catch (IllegalArgumentException x) {
					EZLogger.printStackTrace(x);
				}
				builder = factory.newDocumentBuilder();
			}
			// The handler only records messages and never throws, so the parser can continue after
			// non-fatal errors. Errors and fatal errors both become ERROR entries and warnings
			// become WARNING, each tied to the validated node.
			builder.setErrorHandler(new ErrorHandler() {

				public void warning(SAXParseException exception) throws SAXException {
					errors.add(new ProfileError(
							ProfileError.WARNING, 
						   "XML Warning[" + shortName + "]" + 
						   ": line " + exception.getLineNumber() + 
						   " position " + exception.getColumnNumber() + 
						   " after TAG PATH: " + exception.getMessage(), node));
				}

				public void error(SAXParseException exception) throws SAXException {
					errors.add(new ProfileError(
							ProfileError.ERROR,   
							"XML Error["+shortName+"]" + 
						   ":   line " + exception.getLineNumber() + 
						   " position " + exception.getColumnNumber() + 
						   " after TAG PATH: " + exception.getMessage(), node));
				}

				public void fatalError(SAXParseException exception) throws SAXException {
					errors.add(new ProfileError(
							ProfileError.ERROR, 
						   "XML Fatal["+shortName+"]" + 
						   ":   line " + exception.getLineNumber() + 
						   " position " + exception.getColumnNumber() + 
						   " after TAG PATH: " + exception.getMessage(), node));
				}
			});
			// Validation happens while parsing, so the in-memory node is first written out as text
			// and then parsed again.
			DomWriter writer = new DomWriter();
			ByteArrayOutputStream xmlbuf = new ByteArrayOutputStream();
			try {
				writer.setOutput( xmlbuf, "UTF8");
			} catch (UnsupportedEncodingException e) {
				EZLogger.println("DomWriter error: Unable to set output.");
				errors.add(new ProfileError(ProfileError.WARNING, "DomWriter Error:" + e.getMessage(), node));
			}
			writer.setCanonical(false);
			writer.write(node);
			byte xmlbytes[] = xmlbuf.toByteArray();
			xmlbuf.toString();
			// Problems found here reach the caller through the error handler; a SAXParseException
			// that ends the parse is caught below without further logging.
			builder.parse(new ByteArrayInputStream(xmlbytes));
		}
		catch (SAXParseException x) {
		}
		catch (SAXException x) {
			EZLogger.printStackTrace(x);
		}
		catch (ParserConfigurationException x) {
			EZLogger.printStackTrace(x);
		}
		catch (IOException x) {
			EZLogger.printStackTrace(x);
		}
	} 
}
