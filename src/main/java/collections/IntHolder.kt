package collections

/** A mutable int that a settings listener writes its new selection into. */
class IntHolder {
    @JvmField
    var value: Int = 0
}
