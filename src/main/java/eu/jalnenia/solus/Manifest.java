/*
 * Holds the app's custom C2D_MESSAGE permission name as a string constant.
 */
package eu.jalnenia.solus;

public final class Manifest {
    public final static class permission {
        public final static String C2D_MESSAGE = "eu.jalnenia.solus.permission.C2D_MESSAGE";
    }
}
