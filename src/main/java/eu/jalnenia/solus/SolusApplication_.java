/*
 * Application subclass whose onCreate runs an empty init_ before the superclass onCreate.
 */
package eu.jalnenia.solus;

public final class SolusApplication_
    extends SolusApplication
{


    private void init_() {
    }

    @Override
    public void onCreate() {
        init_();
        super.onCreate();
    }

}
