/*
 * Declares an abstract class with no members, so it can only be subclassed, never instantiated
 * directly.
 */
package android.support.v4.os;

public abstract class HandlerCompatApiModel
{
}
