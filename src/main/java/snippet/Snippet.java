/*
 * Holds one constant, MAX_ROUTE, set to 8.
 */
package snippet;

public class Snippet {
    public static final int MAX_ROUTE = 8;

}
