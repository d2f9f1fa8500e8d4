/*
 * Wraps a suspending block that emits into a collector as a SafeFlow.
 */
package app.flow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

final class FlowBuilder {
  public static final <T> Flow<T> flowBuilder(Function2<? super FlowCollector<? super T>, ? super Continuation<? super Unit>, ? extends Object> block) {
    return new SafeFlow<>(block);
  }
}
