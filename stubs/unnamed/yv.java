// Stand-in for the ad SDK, which no registry serves: there is no ad server here.
package unnamed;

/** Told when the ad SDK has started. */
public interface yv {
    void a(dk initializationStatus);
}
