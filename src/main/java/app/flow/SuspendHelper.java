package app.flow;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function1;

final class SuspendHelper {
  /**
   * Runs a suspending call, then rest with its outcome: a value, or a kotlin Result failure for
   * what it threw. If the call suspends, COROUTINE_SUSPENDED is returned and rest runs when the
   * call resumes, its result resuming completion. Rest may itself return COROUTINE_SUSPENDED after
   * handing completion to another suspending call.
   */
  public static final Object then(
    Continuation<?> completion,
    Function1<? super Continuation<Object>, ? extends Object> call,
    Function1<Object, ? extends Object> rest
  ) {
    Object outcome;
    try {
      // Rest is made before the call so that a suspended call can resume into it. A call that
      // returns at once leaves it unused.
      outcome = call.invoke(new Rest(completion, rest));
    } catch (Throwable thrown) {
      // A throw becomes a failure result, so rest sees it the same way as a failure that resumes
      // it.
      outcome = ResultKt.createFailure(thrown);
    }
    // Only a direct result runs rest here; after a suspension, Rest.invokeSuspend runs it instead.
    return outcome == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? outcome : rest.invoke(outcome);
  }

  /**
   * The continuation of the suspended call, as the Kotlin compiler makes one: the coroutine's
   * dispatcher resumes it, and a result that rest gives without suspending resumes completion.
   */
  private static final class Rest extends ContinuationImpl {
    private final Function1<Object, ? extends Object> rest;

    @SuppressWarnings("unchecked")
    Rest(Continuation<?> completion, Function1<Object, ? extends Object> rest) {
      super((Continuation<Object>) completion);
      this.rest = rest;
    }

    @Override
    protected Object invokeSuspend(Object result) {
      return this.rest.invoke(result);
    }
  }
}
