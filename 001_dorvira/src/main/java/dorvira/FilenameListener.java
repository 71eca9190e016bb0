/*
 * Passes an event target's filename to the owner's stored handler: accept reads the target's own
 * declared getFilename reflectively, invokes the method with it, reports any failure and always
 * returns true.
 */
package dorvira;

import java.lang.reflect.Method;

final class FilenameListener extends ActionBase {

	FilenameListener(String s, Object o, Method m) {
		super(s, o, m);
	}
	
	@Override
	public boolean accept(Object eventTarget) {
		if(eventTarget != null) {
			try {
				Class cl = eventTarget.getClass();
				Method mg = cl.getDeclaredMethod("getFilename", (Class[])null);
				String filename = (String)(mg.invoke(eventTarget, (Object[])null));
				method.invoke(owner, new Object[] {filename});
			}
			catch(Exception e) {
				reportError(e);
			}
		}
		return true;
	}
	
}
