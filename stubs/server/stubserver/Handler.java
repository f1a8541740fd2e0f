package stubserver;

/**
 * One endpoint of the local server. It reads the request parameters, reads and changes the store,
 * and returns the payload that goes into the envelope's "data" (a Gson JsonElement, any object Gson
 * can serialise, null, or a {@link Reply} for a message or top-level fields). Business failures are
 * thrown as {@link ApiError}.
 */
@FunctionalInterface
public interface Handler {
    Object handle(Req req, Store store) throws ApiError;
}
