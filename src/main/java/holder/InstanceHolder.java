/*
 * Declares a final class whose only member is a public static instance field.
 */
package holder;

final public class InstanceHolder {

    public static InstanceHolder instance;


}
