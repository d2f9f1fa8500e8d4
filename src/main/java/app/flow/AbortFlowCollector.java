/*
 * Collector that aborts a flow: every emit rethrows the stored exception unchecked instead of
 * taking the value.
 */
package app.flow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class AbortFlowCollector implements FlowCollector<Object> {
  /**
   * Rethrown by emit here and by CollectorCheck when this collector is passed to ensureActive.
   */
  public Throwable exception;

  @Override
  public Object emit(Object value, Continuation<? super Unit> continuation){
    throw AbortFlowCollector.<RuntimeException>sneakyThrow(this.exception);
  }

  // Rethrows any Throwable without declaring it.
  @SuppressWarnings("unchecked")
  private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
    throw (E) thrown;
  }
}
