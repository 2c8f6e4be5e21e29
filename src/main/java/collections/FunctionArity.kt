package collections

/**
 * A function that knows its arity.
 */
interface FunctionArity<out R> : Function<R> {
    /**
     * The arity of this Function, the number of its parameters.
     */
    val arity: Int
}
