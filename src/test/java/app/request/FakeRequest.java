/*
 * Test double that appends "name verb" lines to a shared list on begin, clear and pause, so
 * coordinator tests can assert the exact order of calls across several requests.
 */
package app.request;

import com.bumptech.glide.request.Request;

import java.util.List;

/** A request that logs what a coordinator asks of it. */
final class FakeRequest implements Request {
    private final String name;
    private final List<String> log;
    private boolean running;
    /**
     * Starts true, so a request that was never begun reports itself cleared. begin sets it to
     * false, only clear sets it back, and pause leaves it unchanged.
     */
    private boolean cleared = true;

    FakeRequest(String name, List<String> log) {
        this.name = name;
        this.log = log;
    }

    @Override public void begin() { log.add(name + " begin"); running = true; cleared = false; }
    @Override public void clear() { log.add(name + " clear"); running = false; cleared = true; }
    @Override public void pause() { log.add(name + " pause"); running = false; }
    @Override public boolean isRunning() { return running; }
    /**
     * Never complete, so in these tests completion comes only from the coordinator's own
     * onRequestSuccess bookkeeping.
     */
    @Override public boolean isComplete() { return false; }
    @Override public boolean isCleared() { return cleared; }
    @Override public boolean isAnyResourceSet() { return false; }
    @Override public boolean isEquivalentTo(Request other) { return other == this; }
}
