package dorvira;

/**
 * Refreshes undo/redo state after execute and undo; clearing is ignored.
 */
class ToolBarDocumentObserver implements DocumentObserver {
	final PlotToolBar owner;
	ToolBarDocumentObserver(PlotToolBar owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onExecuted() {
		owner.refreshUndoRedo();
	}

	@Override
	public void onUndone() {
		owner.refreshUndoRedo();
	}

	@Override
	public void onCleared() {
	}
}
