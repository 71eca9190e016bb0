/*
 * Carries an array of objects for drag and drop under one JVM-local object flavor named
 * Components. getTransferData returns the same array whatever flavor is asked for, while only
 * componentFlavor is reported as supported.
 */
package dorvira;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

public class ComponentTransferable
  implements Transferable {
  public static final DataFlavor componentFlavor = new DataFlavor("application/x-java-jvm-local-objectref;class=\"" + ComponentRef.class.getName() + "\"", "Components");
  private static final DataFlavor[] flavors = { componentFlavor };
  private Object[] components;

  public ComponentTransferable(Object[] components) {
    this.components = components;
  }

  public Object getTransferData(DataFlavor flavor) {
    return components;
  }

  public DataFlavor[] getTransferDataFlavors() {
    return flavors;
  }

  public boolean isDataFlavorSupported(DataFlavor flavor) {
    return flavor.equals(flavors[0]);
  }
}
