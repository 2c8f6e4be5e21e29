package collections

object LambdaReflection {
    @JvmField
    val factory = Factory()

    class Factory {
        /** Renders a lambda as the function type it implements first, e.g. `Function1<java.lang.String, java.lang.Integer>`. */
        fun renderLambdaToString(lambda: FunctionArity<*>): String =
            lambda.javaClass.genericInterfaces[0].toString().removePrefix("kotlin.jvm.functions.").removePrefix("functions.")
    }
}
