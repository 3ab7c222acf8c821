/*
 * Empty class with no members or behaviour.
 */
package tv.fun.orange.common.misc;

public class Placeholder {

}
