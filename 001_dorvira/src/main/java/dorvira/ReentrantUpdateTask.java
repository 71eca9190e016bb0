package dorvira;

class ReentrantUpdateTask implements Runnable {
	final SyntaxTextPane owner;

	ReentrantUpdateTask(SyntaxTextPane owner) {
		this.owner = owner;
	}

	public void run() {
		// updates stay suspended while the callback works on the pane
		owner.updatesEnabled=false;
		owner.parseCallback.handle(owner);
		// Skipped if the callback throws, so updates then remain disabled.
		owner.updatesEnabled=true;
	}
}
