/*
 * Flow that is also a collector and exposes a settable current value.
 */
package app.flow;

public interface MutableStateFlow<T> extends Flow, FlowCollector {
  void setValue(T value);
  T getValue();
}
