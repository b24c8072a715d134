/*
 * Exposes three fixed integer resource identifiers as public constants.
 */
package app.resources;

public abstract class ResourceIds {

    public static final int firstResId = 2130968617;
    public static final int secondResId = 2130968749;
    public static final int thirdResId = 2130968834;
}
