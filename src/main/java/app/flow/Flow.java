/*
 * Source of values that pushes each one into the given collector through a suspending call.
 */
package app.flow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface Flow<T> {

  public abstract Object collect(FlowCollector<? super T> collector, Continuation<? super Unit> continuation);

}
