/*
 * Stand-in for the maker's UI library (com.oblato.uiutil): the password field of its dialogs.
 */
package com.oblato.uiutil;

import javax.swing.JPasswordField;

public class PasswordFieldExtended extends JPasswordField {

    public PasswordFieldExtended() {
    }
}
