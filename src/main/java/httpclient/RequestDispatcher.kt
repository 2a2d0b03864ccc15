package httpclient

import app.util.ThreadUtils
import httpcallback.ResponseCallback
import http.HttpLogger
import java.io.IOException

/** Runs a request on a worker and hands its reply or failure to the callback on the main thread. */
object RequestDispatcher {

    /**
     * The callback may be null. The request still runs and its outcome is dropped.
     */
    fun dispatch(what: Int, request: HttpRequest, callback: ResponseCallback<String>?) {
        ThreadUtils.execute {
            try {
                val reply = RequestExecutor.execute(request)
                ThreadUtils.post {
                    // Only 200-299 is success. Other statuses pass the body as the message.
                    if (reply.statusCode() in 200..299) callback?.onSuccess(what, reply.get())
                    else callback?.onFailure(what, reply.statusCode(), reply.get())
                }
            } catch (e: IOException) {
                // Only IOException is caught here. The callback gets -1 and the exception text.
                HttpLogger.log("${request.method} ${request.url} failed: $e")
                ThreadUtils.post { callback?.onFailure(what, -1, e.toString()) }
            }
        }
    }
}
