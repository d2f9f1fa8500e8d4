/*
 * Factory for state flows plus two shared marker Symbols returned by the getters.
 */
package app.flow;

import kotlinx.coroutines.flow.internal.NullSurrogateKt;
import kotlinx.coroutines.internal.Symbol;

public final class StateFlowKt {
  private static final Symbol NONE = new Symbol("NONE");
  private static final Symbol PENDING = new Symbol("PENDING");
  public static final <T> MutableStateFlow<T> createStateFlow(T value) {
    // A null initial value is replaced by the NULL surrogate before it is stored.
    return new StateFlowImpl<>(value == null ? NullSurrogateKt.NULL : value);
  }

  public static final Symbol getNoneSymbol() {
    return NONE;
  }

  public static final Symbol getPendingSymbol() {
    return PENDING;
  }
}
