/*
 * Declares an open subclass of j.c_2 that adds no members of its own.
 */
package cc

open class a_2: j.c_2() {

}
