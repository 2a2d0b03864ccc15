package com.alrebex.trace.sender

/** A sender could not send a crash record; the record is kept for the next start. */
class SenderException(message: String, cause: Throwable? = null) : Exception(message, cause)
