package app.flow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public abstract class AbstractFlow<T> implements Flow<T> {

  /**
   * Hands the collector and continuation to collectSafely, with its result as is.
   */
  @Override
  public final Object collect(FlowCollector<? super T> collector, Continuation<? super Unit> continuation) {
    return this.collectSafely(collector, continuation);
  }

  /**
   * Subclasses do the collecting here; collect is final, so every collection passes through this
   * method.
   */
  public abstract Object collectSafely(FlowCollector<? super T> collector, Continuation<? super Unit> continuation);

}
