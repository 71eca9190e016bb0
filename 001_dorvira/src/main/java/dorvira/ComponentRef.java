/*
 * Empty class whose name ComponentTransferable puts into its data flavor.
 */
package dorvira;

public class ComponentRef {
  
    public ComponentRef() {
  }
}
