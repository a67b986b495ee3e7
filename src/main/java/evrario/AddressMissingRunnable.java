/*
 * Its run replaces the current scan with a new front-side CSSN scan and keeps the fragment's
 * saveImage choice.
 */
package evrario;

/**
 * The barcode gave no address: the front side is scanned as a picture that the backend reads (CSSN).
 */
class AddressMissingRunnable implements Runnable {
	final ScanFragment fragment;

	AddressMissingRunnable(ScanFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.callback.showFragment(ScanFragment.newInstance(DocumentScanMode.CSSN, CardSide.FRONT, fragment.saveImage));
	}
}
