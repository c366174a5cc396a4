/*
 * Date-time spinner whose constructors chain down to one that sets the stepped calendar field and
 * the display pattern. By default the arrows step by one day and the text follows the locale's
 * short date-time format.
 */
package com.welnofen.cpm.client.common;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

public class CDateTimeSpinner extends JSpinner {

    public CDateTimeSpinner() {
        // The default locale's short date-time pattern is passed to the DateEditor.
        this(((SimpleDateFormat) DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT)).toPattern());
    }

    public CDateTimeSpinner(String dateFormat) {
        this(dateFormat, Calendar.DAY_OF_MONTH);
    }

    public CDateTimeSpinner(String dateFormat, int calField) {
        SpinnerDateModel model = new SpinnerDateModel();
        model.setCalendarField(calField);
        setModel(model);

        // The editor is created after setModel because JSpinner.DateEditor requires the spinner to
        // already hold a SpinnerDateModel.
        JSpinner.DateEditor editor = new JSpinner.DateEditor(this, dateFormat);
        setEditor(editor);
    }

}
