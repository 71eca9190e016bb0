/*
 * Marks a Swing frame as able to go full screen on macOS by calling the Apple utility class
 * through reflection.
 */
package dorvira;

import java.awt.Window;
import java.lang.reflect.Method;

import javax.swing.JFrame;

public class MacFullScreen {
	public static void enableFullScreen(JFrame frame) { 
	    try {
	        // Looking the class up by name avoids a compile-time dependency; where the class is
	        // absent, forName throws and the catch ignores it.
	        Class util = Class.forName("com.apple.eawt.FullScreenUtilities"); 
	        Class params[] = new Class[]{Window.class, Boolean.TYPE}; 
	        Method method = util.getDeclaredMethod("setWindowCanFullScreen", params); 
	        // The target is null because the method is static, and true is boxed to match the
	        // Boolean.TYPE parameter.
	        method.invoke(null, frame, true); 
	     } catch (Exception e) { 
	        // full screen support is optional, failures are ignored
	     } 
	}
}
