// Stand-in for the ad SDK, which no registry serves: there is no ad server here.
package unnamed;

/** The error a failed ad load reports. */
public class fm extends h1 {
    /** With no ad server every load ends here. */
    public static final String NO_FILL = "No fill.";

    public fm(String message) {
        super(message);
    }
}
