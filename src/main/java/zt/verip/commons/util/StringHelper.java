/*
 * A final subclass of SH with no members of its own, so calls such as StringHelper.$replace reach
 * static methods inherited from SH.
 */
package zt.verip.commons.util;

public final class StringHelper extends SH {

}
