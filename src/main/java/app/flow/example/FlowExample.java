/*
 * Runs app.flow from Java. It builds a cold flow of 1 to 5 over kotlinx's flowOf and two filters
 * of it, calls firstOrNull on each inside runBlocking, then reads a state flow directly and
 * through firstOrNull.
 */
package app.flow.example;

import app.flow.Flow;
import app.flow.FlowKt;
import app.flow.MutableStateFlow;
import app.flow.StateFlowKt;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/**
 * What a Java caller of app.flow writes: a flow of numbers, its even ones, the first of them, and a
 * state flow, each run in kotlinx runBlocking.
 */
public final class FlowExample {
  public static void main(String[] args) throws InterruptedException {
    // The flow is cold, so each filter below collects it afresh from 1.
    Flow<Integer> numbers = FlowKt.flowOf((collector, continuation) ->
      kotlinx.coroutines.flow.FlowKt.flowOf(1, 2, 3, 4, 5).collect(collector::emit, continuation));
    Flow<Integer> even = FlowKt.filterFlow(numbers, (value, continuation) -> value % 2 == 0);
    // No value from 1 to 5 passes, so its firstOrNull gives null and the line prints null.
    Flow<Integer> large = FlowKt.filterFlow(numbers, (value, continuation) -> value > 5);

    System.out.println("first even number: " + BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> FlowKt.firstOrNull(even, continuation)));
    System.out.println("first number above 5: " + BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> FlowKt.firstOrNull(large, continuation)));

    MutableStateFlow<String> state = StateFlowKt.createStateFlow(null);
    System.out.println("state flow starts at: " + state.getValue());
    state.setValue("ready");
    // A state flow emits its current value first, so this prints ready, and firstOrNull's abort
    // ends a collection that would otherwise never finish.
    System.out.println("state flow's first value now: " + BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> FlowKt.firstOrNull(state, continuation)));
  }
}
