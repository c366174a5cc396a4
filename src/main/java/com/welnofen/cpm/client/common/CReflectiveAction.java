package com.welnofen.cpm.client.common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Method;

import javax.swing.AbstractAction;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Action and listener that calls a no-argument method, looked up by name,
 * on a target object whenever an action, change or caret event arrives.
 */
public class CReflectiveAction extends AbstractAction
	implements ActionListener, ChangeListener, CaretListener
{
	/**
	 * The object whose method is called
	 */
	private Object target;
	private String methodName;


	/**
	 * An action with the given name that calls the named method on the target
	 */
	public CReflectiveAction(String compName, Object target, String methodName) {
		// The name becomes the action's Action.NAME value, used for example as a button's label.
		super(compName);
		this.target = target;
		this.methodName = methodName;
	}

	/**
	 * A basic one that expects an object that has the method.
	 */
	public CReflectiveAction(Object target, String methodName) {
		this.target = target;
		this.methodName = methodName;
	}


	// --------------
	// to process actions

	/**
	 * call the method associated with this action
	 */
	public void actionPerformed(ActionEvent e) {
		try {
			// The method is looked up on every event and must be public; getMethod does not find
			// private or inherited non-public methods.
			Class[] argTypes = new Class[0];
			java.lang.reflect.Method method = this.target.getClass().getMethod(
								methodName, argTypes);

			Object[] args = new Object [ 0 ];
			// Failures are passed to CErrorHandler, including a missing method, wrapped exceptions
			// thrown by the target, and a null target.
			method.invoke(this.target, args);
		} catch (Exception excp) {
			CErrorHandler.doException(
				"CReflectiveAction.actionPerformed() method:" + methodName,
				excp);
		}
	}

	/**
	 * call the method associated with this action
	 */
	public void stateChanged(ChangeEvent e) {
		// The same call is made whether the event is a change event or a caret event; the event
		// itself is never passed on.
		try {
			Class[] argTypes = new Class[0];
			java.lang.reflect.Method method = this.target.getClass().getMethod(
								methodName, argTypes);

			Object[] args = new Object [ 0 ];
			method.invoke(this.target, args);
		} catch (Exception excp) {
			CErrorHandler.doException("CReflectiveAction.stateChanged()",
									  excp);
		}
	}

	/**
	 * call the method associated with this action
	 */
	public void caretUpdate(CaretEvent e) {
		try {
			Class[] argTypes = new Class[0];
			java.lang.reflect.Method method = this.target.getClass().getMethod(
								methodName, argTypes);

			Object[] args = new Object [ 0 ];
			method.invoke(this.target, args);
		} catch (Exception excp) {
			CErrorHandler.doException("CReflectiveAction.caretUpdate()",
									  excp);
		}
	}
}
