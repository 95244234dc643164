/*
 * Prints a fixed build identifier string to standard output when run.
 */
package normezo.dev.bler.core;

public final class VERSION {

    public static void main(String[] args) {
        System.out.println("v2.0.0.20141104-8-gde99df5-dirty");
    }

}
