// Stand-in for the ad SDK, which no registry serves: there is no ad server here.
package unnamed;

/** An ad error with its message. */
public class h1 {
    public final String message;

    public h1(String message) {
        this.message = message;
    }

    public String c() {
        return message;
    }
}
