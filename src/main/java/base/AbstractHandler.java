/*
 * Declares an empty abstract base type with no members of its own.
 */
package base;

abstract public class AbstractHandler {

}
