// Stand-in for the ad SDK, which no registry serves: there is no ad server here.
package unnamed;

/** Told when an ad fails to load. */
public abstract class k1 {
    public abstract void g(fm adError);
}
