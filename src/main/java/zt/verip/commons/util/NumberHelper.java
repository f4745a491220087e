/*
 * A final subclass of Num with no members, offering the same static format methods under this
 * name.
 */
package zt.verip.commons.util;

public final class NumberHelper extends Num {

}
