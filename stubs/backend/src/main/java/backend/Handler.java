// Part of the stand-in for the app's backend server (stubs/backend), not the real server.
package backend;

/** One endpoint: reads the request, works on the store, answers. Runs while holding the store lock. */
@FunctionalInterface
public interface Handler {
    Response handle(Request req, Store store) throws Exception;
}
