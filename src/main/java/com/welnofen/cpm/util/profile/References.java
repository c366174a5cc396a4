package com.welnofen.cpm.util.profile;

import org.w3c.dom.Node;

// from->to has reference
public class References {
    Node from;
    Node to;
}
