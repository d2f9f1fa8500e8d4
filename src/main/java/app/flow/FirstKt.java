package app.flow;

import java.util.concurrent.CancellationException;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

final class FirstKt {
  /**
   * The first value of flow, or null when it emits none. The collector stops the upstream at its
   * first value by throwing an AbortFlowException that only it owns, so that stop ends here.
   */
  public static final <T> Object firstOrNull(Flow<? extends T> flow, Continuation<? super T> continuation) {
    Object[] first = {null};
    FlowCollector<T> collector = new FlowCollector<T>() {
      @Override
      public Object emit(T value, Continuation<? super Unit> emitted) {
        first[0] = value;
        // Throwing ends the upstream's collect at once, after the value is stored. The owner tag
        // lets this call recognise its own abort.
        throw new AbortFlowException(this);
      }
    };
    return SuspendHelper.then(continuation, collected -> flow.collect(collector, collected), done -> {
      try {
        ResultKt.throwOnFailure(done);
      } catch (AbortFlowException abort) {
        // An abort from another firstOrNull call belongs to that call and goes on up.
        if (abort.owner != collector) {
          throw abort;
        }
      }
      return first[0];
    });
  }

  private static final class AbortFlowException extends CancellationException {
    final FlowCollector<?> owner;

    AbortFlowException(FlowCollector<?> owner) {
      super("Flow was aborted, no more elements needed");
      this.owner = owner;
    }
  }
}
