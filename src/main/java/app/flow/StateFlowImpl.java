package app.flow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.internal.NullSurrogateKt;

/**
 * A MutableStateFlow over kotlinx-coroutines' own: collect emits the current value, then each
 * later value that differs from the last one emitted, conflating values set while the collector
 * is busy, and never completes on its own.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
final class StateFlowImpl<T> implements MutableStateFlow<T> {
  private final kotlinx.coroutines.flow.MutableStateFlow<Object> state;

  /**
   * initialState is the NULL surrogate for null; kotlinx-coroutines keeps null the same way.
   */
  public StateFlowImpl(Object initialState) {
    this.state = kotlinx.coroutines.flow.StateFlowKt.MutableStateFlow(initialState == NullSurrogateKt.NULL ? null : initialState);
  }

  @Override
  public T getValue() {
    return (T) this.state.getValue();
  }

  @Override
  public void setValue(T value) {
    this.state.setValue(value);
  }

  @Override
  public Object emit(Object value, Continuation continuation) {
    // Setting the value never suspends, so emit returns Unit straight away.
    this.setValue((T) value);
    return Unit.INSTANCE;
  }

  @Override
  public Object collect(FlowCollector collector, Continuation continuation) {
    // The kotlinx flow drives each emit with its own continuation. A throw from collector ends
    // this collect with that exception.
    return this.state.collect(collector::emit, continuation);
  }
}
