/*
 * Posted through the scan callback to tell the owning scanner that JPEG encoding has finished.
 */
package evrario;

class JpegEncodeDoneTask implements Runnable {
    final JpegEncodeTask encodeTask;

    JpegEncodeDoneTask(JpegEncodeTask aEncodeTask) {
        encodeTask = aEncodeTask;
    }

    public void run() {
        encodeTask.owner.onJpegEncoded();
    }
}
