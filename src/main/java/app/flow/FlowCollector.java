/*
 * Receiver of flow values, taking each one through a suspending emit call.
 */
package app.flow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface FlowCollector<T> {

  public abstract Object emit(T value, Continuation<? super Unit> continuation);

}
