/*
 * Forwards a flow's values to a collector, first rethrowing if that collector is an
 * AbortFlowCollector.
 */
package app.flow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

final class CollectHelper {
  public static final <T> Object collectEmit(FlowCollector<? super T> collector, Flow<? extends T> flow, Continuation<? super Unit> continuation) {
    FlowKt.ensureActive(collector);
    Object result = flow.collect(collector, continuation);
    // The suspension marker passes through; a finished collection yields Unit.
    return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
  }
}
