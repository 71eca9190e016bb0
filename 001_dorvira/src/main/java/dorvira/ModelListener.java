package dorvira;

import java.util.EventListener;

/**
 * Implementations can extend ListenerAdapter to avoid writing unneeded empty callbacks.
 */
public interface ModelListener extends EventListener{
	/**
	 * Receives notification of the model changes.
	 */
	void modelChanged();
	/**
	 * Receives notification of the changes to the axes.
	 */
	void axesChanged(final Axes axes);

	void cancel();

  /**
   * Receives notification that the enable state of the model has changed.
   * @param enabled true: the model has been enabled (again)
   */
  void enabledChanged(final boolean enabled);

  void modelClosed();

  /** The view entered or left an editing gesture. */
  default void editingChanged(final boolean editing) {
  }

  /** The view asks to be repainted. */
  default void repaintRequested() {
  }

  /** A batch of view updates has ended. */
  default void afterUpdate() {
  }
}
