/*
 * Drives app.flow's FlowKt and StateFlowKt entry points from Java inside runBlocking. Most flows
 * and collectors here suspend through later, which resumes from another thread via the dispatcher,
 * so each operator's path through SuspendHelper.then is checked both when calls return at once and
 * when they suspend. failing and recorder are shared fixtures; the state flow test collects on its
 * own thread while the test thread sets values.
 */
package app.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;

import org.junit.Test;

/**
 * app.flow from Java through FlowKt and StateFlowKt, inside kotlinx runBlocking.
 */
public class FlowTest {
    /**
     * Gives block runBlocking's continuation, so FlowKt calls that take a continuation run as
     * suspending code and their result comes back here.
     */
    private static Object run(Function1<Continuation<Object>, Object> block) throws InterruptedException {
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> block.invoke((Continuation<Object>) continuation));
    }

    /** Suspends, then resumes with value from another thread through the coroutine's dispatcher. */
    private static Object later(Object value, Continuation<?> continuation) {
        // Intercepting makes the resume go through runBlocking's dispatcher, so the rest of the
        // coroutine runs on the blocked test thread, not on the new thread.
        Continuation<Object> resume = IntrinsicsKt.intercepted((Continuation<Object>) continuation);
        new Thread(() -> resume.resumeWith(value)).start();
        return IntrinsicsKt.getCOROUTINE_SUSPENDED();
    }

    /** A flow of values whose emits may suspend: kotlinx's own flowOf emits them. */
    private static Flow<Integer> numbers(Integer... values) {
        // The app collector's emit is passed as kotlinx's collector, so a suspending emit suspends
        // kotlinx's loop.
        return FlowKt.flowOf((collector, continuation) ->
                kotlinx.coroutines.flow.FlowKt.flowOf(values).collect(collector::emit, continuation));
    }

    /** Emits 1, then, once that emit is done, throws upstream. */
    private static final Flow<Integer> failing = FlowKt.flowOf((collector, continuation) ->
            SuspendHelper.then(continuation, sent -> collector.emit(1, sent), done -> {
                // Thrown from rest after the emit, whether the emit finished at once or resumed
                // later, so catchCollect sees it as coming from the upstream, not from the
                // collector.
                throw new IllegalStateException("upstream");
            }));

    /** A collector that records each value, suspending before it returns. */
    private static FlowCollector<Object> recorder(List<Object> seen) {
        return (value, continuation) -> {
            seen.add(value);
            // Every emit suspends, so collection always takes the resumed path.
            return later(Unit.INSTANCE, continuation);
        };
    }

    @Test
    public void emitAllCollectsTheFlowAndAnAbortedCollectorThrowsBeforeItRuns() throws Exception {
        List<Object> seen = new ArrayList<>();
        run(c -> FlowKt.emitAll(recorder(seen), numbers(1, 2, 3), c));
        assertEquals(Arrays.asList(1, 2, 3), seen);

        AbortFlowCollector aborted = new AbortFlowCollector();
        aborted.exception = new IOException("aborted");
        boolean[] ran = {false};
        Flow<Object> flow = FlowKt.flowOf((collector, continuation) -> ran[0] = true);
        // emitAll throws the collector's stored exception, the same instance, without collecting
        // flow, which ran[0] confirms.
        assertSame(aborted.exception, assertThrows(IOException.class, () -> run(c -> FlowKt.emitAll(aborted, flow, c))));
        assertFalse(ran[0]);
    }

    @Test
    public void filterKeepsTheValuesThatASuspendingPredicateAccepts() throws Exception {
        List<Object> seen = new ArrayList<>();
        // The predicate suspends and resumes with its Boolean, so filterFlow checks the kept
        // result inside Rest.
        Flow<Integer> even = FlowKt.filterFlow(numbers(1, 2, 3, 4, 5), (value, continuation) -> later(value % 2 == 0, continuation));
        run(c -> even.collect(recorder(seen), c));
        assertEquals(Arrays.asList(2, 4), seen);
    }

    @Test
    public void firstOrNullStopsTheUpstreamAtItsFirstValueOrGivesNull() throws Exception {
        boolean[] ranOn = {false};
        Flow<String> flow = FlowKt.flowOf((collector, continuation) -> {
            collector.emit("first", continuation);
            // Not reached, because emit throws firstOrNull's AbortFlowException straight out of
            // the flow body.
            ranOn[0] = true;
            return Unit.INSTANCE;
        });
        assertEquals("first", run(c -> FlowKt.firstOrNull(flow, c)));
        assertFalse(ranOn[0]);
        // Only 3 passes value > 2, so firstOrNull stops at the third number.
        assertEquals(3, run(c -> FlowKt.firstOrNull(FlowKt.filterFlow(numbers(1, 2, 3), (value, k) -> later(value > 2, k)), c)));
        // An empty flow completes with nothing emitted, so first stays null.
        assertNull(run(c -> FlowKt.firstOrNull(numbers(), c)));
    }

    @Test
    public void catchCollectGivesTheUpstreamExceptionAndRethrowsTheCollectors() throws Exception {
        List<Object> seen = new ArrayList<>();
        // failing's IllegalStateException comes back as the result rather than being thrown, after
        // recorder has seen its one value.
        Throwable caught = (Throwable) run(c -> FlowKt.catchCollect(failing, recorder(seen), c));
        assertEquals("upstream", caught.getMessage());
        assertEquals(Arrays.asList(1), seen);
        // A flow that completes normally gives null.
        assertNull(run(c -> FlowKt.catchCollect(numbers(1), recorder(seen), c)));

        IllegalArgumentException downstream = new IllegalArgumentException("downstream");
        FlowCollector<Object> throwing = (value, continuation) -> {
            throw downstream;
        };
        // The collector's exception is recognised by identity and rethrown, so it escapes
        // runBlocking as itself.
        assertSame(downstream, assertThrows(IllegalArgumentException.class, () -> run(c -> FlowKt.catchCollect(numbers(1), throwing, c))));
    }

    @Test
    public void catchFlowHandsUpstreamExceptionsToItsActionOnly() throws Exception {
        List<Object> seen = new ArrayList<>();
        // After the upstream throws, the action emits -1 to the same downstream collector.
        Flow<Integer> recovered = FlowKt.catchFlow(failing, (collector, error, continuation) -> collector.emit(-1, continuation));
        run(c -> recovered.collect(recorder(seen), c));
        assertEquals(Arrays.asList(1, -1), seen);

        List<Throwable> handled = new ArrayList<>();
        Flow<Integer> watched = FlowKt.catchFlow(numbers(1, 2), (collector, error, continuation) -> handled.add(error));
        FlowCollector<Integer> throwing = (value, continuation) -> {
            throw new IllegalArgumentException("downstream");
        };
        assertThrows(IllegalArgumentException.class, () -> run(c -> watched.collect(throwing, c)));
        // The downstream exception passed through without reaching the action.
        assertEquals(0, handled.size());
    }

    @Test
    public void stateFlowKeepsNullEmitsDistinctValuesAndEndsWithTheCollectorsException() throws Exception {
        MutableStateFlow<String> state = StateFlowKt.createStateFlow(null);
        assertNull(state.getValue());
        BlockingQueue<String> seen = new LinkedBlockingQueue<>();
        ExecutorService thread = Executors.newSingleThreadExecutor();
        // State flow collection never ends on its own, so it runs in runBlocking on a separate
        // thread while this thread sets values.
        Future<Object> collecting = thread.submit(() -> run(c -> state.collect((FlowCollector<String>) (value, continuation) -> {
            seen.add(String.valueOf(value));
            if ("stop".equals(value)) {
                throw new IllegalStateException("stopped");
            }
            return Unit.INSTANCE;
        }, c)));
        // Waiting for the initial null shows the collector is subscribed before any value changes;
        // String.valueOf turns null into the text null.
        assertEquals("null", seen.poll(10, TimeUnit.SECONDS));
        state.setValue("a");
        assertEquals("a", seen.poll(10, TimeUnit.SECONDS));
        // Setting an equal value emits nothing: the next value polled is b, not a second a.
        state.setValue("a");
        run(c -> state.emit("b", c));
        assertEquals("b", state.getValue());
        assertEquals("b", seen.poll(10, TimeUnit.SECONDS));
        state.setValue("stop");
        // The collector's exception ends collect and runBlocking, and surfaces as the Future's
        // cause.
        ExecutionException ended = assertThrows(ExecutionException.class, () -> collecting.get(10, TimeUnit.SECONDS));
        assertEquals("stopped", ended.getCause().getMessage());
        thread.shutdown();
    }
}
