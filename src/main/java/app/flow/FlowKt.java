/*
 * Static entry points for the flow helpers, each of the seven delegating to one implementation
 * class: catching, filtering, first value, building, forwarding and the abort check.
 */
package app.flow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class FlowKt {
  public static final <T> Object catchCollect(
    Flow<? extends T> flow, FlowCollector<? super T> collector, Continuation<? super Throwable> continuation) {
    return CatchKt.catchCollect(flow, collector, continuation);
  }

  public static final <T> Flow<T> catchFlow(
    Flow<? extends T> flow,
    Function3<? super FlowCollector<? super T>, ? super Throwable, ? super Continuation<? super Unit>, ? extends Object> action
  ) {
    return CatchKt.catchFlow(flow, action);
  }

  /**
   * The predicate is itself suspending: it gets a continuation for its Boolean result.
   */
  public static final <T> Flow<T> filterFlow(
    Flow<? extends T> flow,
    Function2<? super T, ? super Continuation<? super Boolean>, ? extends Object> predicate
  ) {
    return FilterKt.filterFlow(flow, predicate);
  }

  public static final <T> Object firstOrNull(Flow<? extends T> flow, Continuation<? super T> continuation) {
    return FirstKt.firstOrNull(flow, continuation);
  }

  /**
   * Same as FlowBuilder.flowBuilder: the block becomes a SafeFlow.
   */
  public static final <T> Flow<T> flowOf(Function2<? super FlowCollector<? super T>, ? super Continuation<? super Unit>, ? extends Object> block) {
    return FlowBuilder.flowBuilder(block);
  }

  /**
   * Runs ensureActive on the collector before collecting, so an AbortFlowCollector throws at once
   * instead of receiving values.
   */
  public static final <T> Object emitAll(FlowCollector<? super T> collector, Flow<? extends T> flow, Continuation<? super Unit> continuation) {
    return CollectHelper.collectEmit(collector, flow, continuation);
  }

  /**
   * Throws the stored exception when the collector is an AbortFlowCollector; otherwise does
   * nothing.
   */
  public static final void ensureActive(FlowCollector<?> collector) {
    CollectorCheck.checkCollector(collector);
  }
}
