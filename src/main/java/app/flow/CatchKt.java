package app.flow;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function3;

final class CatchKt {
  /**
   * Collects flow into collector. Gives the exception that the upstream throws, or null when it
   * completes; an exception from the collector is rethrown, never returned.
   */
  public static final <T> Object catchCollect(
    Flow<? extends T> flow, FlowCollector<? super T> collector, Continuation<? super Throwable> continuation) {
    // Holds the exception the collector threw, so the outer step can tell it apart from an
    // upstream one by identity.
    Throwable[] fromDownstream = {null};
    FlowCollector<T> guarded = (value, emitted) -> SuspendHelper.then(emitted, sent -> collector.emit(value, sent), done -> {
      try {
        ResultKt.throwOnFailure(done);
      } catch (Throwable downstream) {
        fromDownstream[0] = downstream;
        throw downstream;
      }
      return done;
    });
    return SuspendHelper.then(continuation, collected -> flow.collect(guarded, collected), done -> {
      try {
        ResultKt.throwOnFailure(done);
      } catch (Throwable thrown) {
        // This is the object the collector threw, carried out through the upstream, so it passes
        // on unchanged.
        if (thrown == fromDownstream[0]) {
          throw thrown;
        }
        // Any other failure came from the upstream itself and becomes the returned value.
        return thrown;
      }
      return null;
    });
  }

  /**
   * A flow of the values of flow. When the upstream throws, action gets the downstream collector
   * and that exception; exceptions from downstream pass through untouched.
   */
  public static final <T> Flow<T> catchFlow(
    Flow<? extends T> flow,
    Function3<? super FlowCollector<? super T>, ? super Throwable, ? super Continuation<? super Unit>, ? extends Object> action
  ) {
    return FlowBuilder.flowBuilder((collector, continuation) ->
      SuspendHelper.then(continuation, caught -> catchCollect(flow, collector, caught), done -> {
        ResultKt.throwOnFailure(done);
        // Null means the upstream completed normally. Otherwise action runs with the exception,
        // and its result becomes this flow's.
        return done == null ? Unit.INSTANCE : action.invoke(collector, (Throwable) done, continuation);
      }));
  }
}
