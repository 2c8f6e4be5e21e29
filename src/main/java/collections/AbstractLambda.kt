package collections

import java.io.Serializable

/**
 * Base class for a function object with a fixed arity.
 */
public abstract class AbstractLambda<out R>(public override val arity: Int) : FunctionArity<R>, Serializable {

    /**
     * Returns a string representation of this function.
     */
    override fun toString(): String = LambdaReflection.factory.renderLambdaToString(this)
}
