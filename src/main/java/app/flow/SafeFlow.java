/*
 * Flow whose collection runs the stored block, letting the block emit into the collector it is
 * handed.
 */
package app.flow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function2;

final class SafeFlow<T> extends AbstractFlow<T> {
  private final Function2<? super FlowCollector<? super T>, ? super Continuation<? super Unit>, ? extends Object> block;

  public SafeFlow(Function2<? super FlowCollector<? super T>, ? super Continuation<? super Unit>, ? extends Object> block) {
    this.block = block;
  }

  @Override
  public Object collectSafely(FlowCollector<? super T> collector, Continuation<? super Unit> continuation){
    // The block gets the same continuation, so its suspension becomes this call's suspension.
    Object result = this.block.invoke(collector, continuation);
    // Any other result is replaced by Unit.
    return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
  }

}
