package j

/**
 * Base of cc.a_2. Nothing calls a member of either, so it declares none.
 */
open class c_2
