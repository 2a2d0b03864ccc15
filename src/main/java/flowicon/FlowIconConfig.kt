package flowicon

import flowicon.event.FlowIconEventListener

/**
 * How a flow icon shows: whether it can be dragged, which side it sits on, and its listener.
 */
class FlowIconConfig private constructor(
    val draggable: Boolean,
    val alignLeft: Boolean,
    val listener: FlowIconEventListener?
) {
    class Builder {
        private var draggable = true
        private var alignLeft = true
        private var listener: FlowIconEventListener? = null

        fun setDraggable(draggable: Boolean) = apply { this.draggable = draggable }

        fun setAlignLeft(alignLeft: Boolean) = apply { this.alignLeft = alignLeft }

        /**
         * Takes only a non-null listener; never calling this leaves the config's listener null.
         */
        fun setListener(listener: FlowIconEventListener) = apply { this.listener = listener }

        /**
         * Each build takes the values as they are now, and later setter calls leave built configs
         * unchanged.
         */
        fun build() = FlowIconConfig(draggable, alignLeft, listener)
    }
}
