/*
 * Runs the owner's PNG encoding on a background thread, then clears its encoder field.
 */
package dorvira;

class EncodingTask implements Runnable {
	
	final EncodedImage owner;
	
	EncodingTask(EncodedImage owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.encodePng();
		owner.encoder = null;
	}
	
	
}
