// Stand-in for the ad SDK, which no registry serves: there is no ad server here.
package unnamed;

/** An ad request. */
public class o1 {

    public static class a {
        public o1 c() {
            return new o1();
        }
    }
}
