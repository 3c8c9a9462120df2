// Stand-in for the ad SDK, which no registry serves: there is no ad server here.
package unnamed;

/** Options for native ads; its callers set none. */
public class xq {

    public static class a {
        public xq a() {
            return new xq();
        }
    }
}
