package dorvira;

import java.util.ArrayList;

/**
 * The images and fit functions under the name some panels use; they are Icons'.
 */
public abstract class AppResources extends Icons {
  /**
   * The fit functions offered to the user, in registration order.
   */
  public static final ArrayList functions = visibleActions;

  private AppResources() {
  }
}
