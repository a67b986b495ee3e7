/*
 * Registered with the host to handle errors and to report whether it is cancelled or finished.
 */
package evrario;

public abstract interface ActivityCallback
{
  public abstract boolean handleError(CancelReason reason);

  public abstract boolean isCancelled();

  public abstract boolean isFinished();
}
