/*
 * Rethrows the stored exception, undeclared, when handed an AbortFlowCollector; any other
 * collector passes unchanged.
 */
package app.flow;

final class CollectorCheck {
  public static final void checkCollector(FlowCollector<?> collector) {
    // Reached through FlowKt.ensureActive before each emitAll collection.
    if (collector instanceof AbortFlowCollector) {
      throw CollectorCheck.<RuntimeException>sneakyThrow(((AbortFlowCollector) collector).exception);
    }
  }

  // Rethrows any Throwable without declaring it.
  @SuppressWarnings("unchecked")
  private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
    throw (E) thrown;
  }
}
