/*
 * Declares an empty abstract base type; it adds no fields or methods.
 */
package base;

abstract public class AbstractModel {

}
