/*
 * Inline helpers that send a message to Logging.logger under Logging.TAG, taking the message as a
 * lambda. Only logDebug checks Logging.enabled, so only its message is skipped when logging is
 * off; the others always build and send it.
 */
package logging

import tracecore.Logging

inline fun logDebug(messageGenerator: () -> String) {
    if (Logging.enabled) Logging.logger.debug(Logging.TAG, messageGenerator())
}

inline fun logInfo(messageGenerator: () -> String) {
    Logging.logger.info(Logging.TAG, messageGenerator())
}

inline fun logWarning(messageGenerator: () -> String) {
    Logging.logger.warning(Logging.TAG, messageGenerator())
}

inline fun logError(throwable: Throwable, messageGenerator: () -> String) {
    Logging.logger.error(Logging.TAG, messageGenerator(), throwable)
}

inline fun logVerbose(messageGenerator: () -> String) {
    Logging.logger.verbose(Logging.TAG, messageGenerator())
}

/**
 * Unlike logDebug, this does not check Logging.enabled.
 */
inline fun logDebugThrowable(throwable: Throwable, messageGenerator: () -> String) {
    Logging.logger.debug(Logging.TAG, messageGenerator(), throwable)
}
