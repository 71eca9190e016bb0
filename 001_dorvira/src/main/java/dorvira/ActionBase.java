package dorvira;

import java.lang.reflect.Method;

/**
 * An event handler that hands what it accepts to a method of its owner, found by reflection.
 * Subclasses decide in accept what they take from the event target.
 */
abstract class ActionBase
{
	final String name;
	final Object owner;
	final Method method;

	ActionBase(String name, Object owner, Method method)
	{
		this.name = name;
		this.owner = owner;
		this.method = method;
	}

	/** Handles the event target; returns true when the event is taken. */
	public abstract boolean accept(Object eventTarget);

	void reportError(Exception e)
	{
		WindowManager.showMessage("<html><b>" + name + " failed:</b><br/>" + e);
	}
}
