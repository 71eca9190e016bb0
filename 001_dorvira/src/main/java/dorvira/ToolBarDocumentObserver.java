package dorvira;

/**
 * Refreshes the undo, redo and save buttons after execute, undo and save.
 */
class ToolBarDocumentObserver implements DocumentObserver {
	final PlotToolBar owner;
	ToolBarDocumentObserver(PlotToolBar owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onHistoryChanged() {
		owner.refreshUndoRedo();
	}

	@Override
	public void onCurrentIndexChanged() {
		owner.refreshUndoRedo();
	}

	@Override
	public void onStateChanged() {
		owner.refreshUndoRedo();
	}
}
