/*
 * Builds a flow that collects flow and, via SuspendHelper.then, runs the possibly suspending
 * predicate on each value, emitting downstream only the values it accepts.
 */
package app.flow;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

final class FilterKt {
  /**
   * A flow of the values of flow for which predicate gives true.
   */
  public static final <T> Flow<T> filterFlow(
    Flow<? extends T> flow,
    Function2<? super T, ? super Continuation<? super Boolean>, ? extends Object> predicate
  ) {
    return FlowBuilder.flowBuilder((collector, continuation) -> flow.collect(
      (T value, Continuation<? super Unit> emitted) -> SuspendHelper.then(emitted, tested -> predicate.invoke(value, tested), kept -> {
        ResultKt.throwOnFailure(kept);
        // A rejected value ends the upstream's emit with Unit at once; an accepted one passes
        // emitted on to the downstream emit.
        return (Boolean) kept ? collector.emit(value, emitted) : Unit.INSTANCE;
      }),
      continuation));
  }
}
