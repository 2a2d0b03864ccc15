package com.alrebex.trace.sender

import android.content.Context
import tracedata.CrashData

/** Sends one crash record somewhere. */
interface TraceSender {
    /**
     * The default body does nothing, so an implementation must override it to send.
     */
    @Throws(SenderException::class)
    fun send(context: Context, errorContent: CrashData) {
    }
}
