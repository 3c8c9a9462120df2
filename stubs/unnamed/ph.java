// Stand-in for the ad SDK, which no registry serves: there is no ad server here.
package unnamed;

/** Told what becomes of a full-screen ad that is shown. */
public abstract class ph {
    /** Dismissed. */
    public abstract void b();

    /** Failed to show. */
    public abstract void c(h1 adError);

    /** Shown. */
    public abstract void e();
}
