/*
 * Turns a wildcard pattern into a doubly linked chain of FilterNode objects and returns its head.
 * Literal characters collect in stg and set members in cSet up to cPos. Each unescaped special
 * character first flushes pending text through createPlainNode, then a create method appends its
 * node after tempNode, the current tail. These working fields are shared by all calls and reset on
 * each one, which is why parseFilterString is synchronized.
 */
package com.welnofen.cpm.client.common.filter;

/**
 * This class is essentially a singleton.  After a FilterParser instance has 
 * been obtained, and the the parseFilterString method is called, the function
 * returns a Filterable Node Tree.  It is the root of the tree.
 * 
 */
public class FilterParser
{
	// Special characters of the filter syntax.
	private static final char ESCAPE			= '\\';
	private static final char ZERO_OR_MORE		= '*';
	private static final char ONE_OR_MORE		= '?';
	private static final char BEGIN_SET			= '[';
	private static final char END_SET			= ']';

	private FilterNode tempNode;
	private FilterNode currNode;
	private String stg;
	private char[] cSet;
	private int cPos;

	/**
	* This method parses the <code>inStr</code>
	* and creates a filtering object tree which is returned by this method.
	* 
	*/
	public synchronized FilterNode parseFilterString(String inStr){
		if (inStr == null)
			throw new IllegalArgumentException("The input string cannot be null.");

		// Empty input gives one PlainTextNode with no next node, which matches only an empty
		// string.
		if (inStr.equals(""))
		{
			return (new PlainTextNode(inStr));
		}

		int len = inStr.length();
		stg = new String();

		boolean escape = false;
		boolean inSet = false;

		tempNode = null;
		currNode = null;

		cSet = new char[100];
		cPos = 0;

		for (int i = 0; i < len; i++){
			char c = inStr.charAt(i);

			switch (c){
			// An unescaped '[' flushes pending text and opens a set; a second '[' while a set is
			// open does not restart it.
			case BEGIN_SET:
				if (!escape)
				{
					if (stg.length() > 0)
					{
						createPlainNode();
					}
					if (!inSet)
					{
						inSet = true;
						cPos = 0;
					}
				}
				else
				{
					escape = false;
					if (inSet)
					{
						cSet[cPos++] = c;
					}
					else
					{
						stg += c;
					}
				}
				break;

			case END_SET:
				// ']' closes a set only when one is open; otherwise it is kept as literal text.
				if ((!escape) && (inSet))
				{
					inSet = false;
					createSetNode();
				}
				else
				{
					escape = false;
					if (inSet)
					{
						cSet[cPos++] = c;
					}
					else
					{
						stg += c;
					}
				}
				break;

			case ZERO_OR_MORE:
				if (!escape)
				{
					if (stg.length() > 0)
					{
						createPlainNode();
					}
					createZeroOrMoreNode();
				}
				else
				{
					escape = false;
					if (inSet)
					{
						cSet[cPos++] = c;
					}
					else
					{
						stg += c;
					}
				}
				break;

			case ONE_OR_MORE:
				if (!escape)
				{
					if (stg.length() > 0)
					{
						createPlainNode();
					}
					createOneOrMoreNode();
				}
				else
				{
					escape = false;
					if (inSet)
					{
						cSet[cPos++] = c;
					}
					else
					{
						stg += c;
					}
				}
				break;

			// A backslash makes the next special character literal; two backslashes give one
			// literal backslash.
			case ESCAPE:
				if (escape)
				{
					escape = false;
					stg += c;
				}
				else
				{
					escape = true;
				}
				break;

			// Inside a set only characters passing Character.isJavaIdentifierPart are kept, so a
			// space or '-' is dropped.
			default:
				if (inSet)
				{
					if (Character.isJavaIdentifierPart(c))
					{
						cSet[cPos++] = c;
					}
				}
				else
				{
					stg += c;
				}
			}
		}
		if (stg.length() > 0)
		{
			currNode = new PlainTextNode(stg);
			if (tempNode != null)
			{
				tempNode.next = currNode;
			}
			currNode.prev = tempNode;
		}
		// If no node was built, as for "[ab" whose set never closes, the result is a PlainTextNode
		// of the empty stg.
		if (tempNode != null)
		{
			currNode = tempNode;
		}
		else if (currNode == null)
		{
			currNode = new PlainTextNode(stg);
		}
		// Walks prev links back to the head: for "app*" this returns the "app" node, whose next is
		// the ZeroOrMoreNode.
		while (currNode.prev != null)
		{
			currNode = currNode.prev;
		}
		return currNode;
	}

	/**
	 * Each create method links a new node after tempNode and makes it the tail; a new node's next
	 * is null, so currNode ends up null.
	 */
	private void createPlainNode(){
		currNode = new PlainTextNode(stg);
		stg = "";

		if (tempNode != null){
			tempNode.next = currNode;
		}
		currNode.prev = tempNode;
		tempNode = currNode;
		currNode = currNode.next;
	}

	private void createZeroOrMoreNode(){
		currNode = new ZeroOrMoreNode();

		if (tempNode != null){
			tempNode.next = currNode;
		}
		currNode.prev = tempNode;
		tempNode = currNode;
		currNode = currNode.next;
	}

	private void createSetNode(){
		currNode = new SetNode(cSet, cPos);

		if (tempNode != null){
			tempNode.next = currNode;
		}
		currNode.prev = tempNode;
		tempNode = currNode;
		currNode = currNode.next;
	}

	private void createOneOrMoreNode() {
		currNode = new OneOrMoreNode();

		if (tempNode != null){
			tempNode.next = currNode;
		}

		currNode.prev = tempNode;
		tempNode = currNode;
		currNode = currNode.next;
	}
}
