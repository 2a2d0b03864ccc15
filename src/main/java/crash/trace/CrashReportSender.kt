/*
 * Sends a crash report to the analytics collector as one POST whose message parameter holds a JSON
 * array with a single keyed entry. TraceTool registers Factory with the tracing library, which
 * creates instances and calls send. send turns the report content into the array, merges it with
 * CrashDataMapper's parameter map, and hands the request to RequestExecutor.
 */
package crash.trace

import android.content.Context
import ad.util.LogUtil
import com.alrebex.trace.sender.ReportSenderFactory
import com.alrebex.trace.sender.SenderException
import com.alrebex.trace.sender.TraceSender
import http.HttpMethod
import http.UserAgentProvider
import httpclient.HttpRequest
import httpclient.RequestExecutor
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import traceconfig.TraceConfig
import tracedata.CrashData

class CrashReportSender(private val context: Context, private val config: TraceConfig) : TraceSender {

    @Throws(SenderException::class)
    override fun send(context: Context, errorContent: CrashData) {
        super.send(context, errorContent)
        UserAgentProvider.init(context)
        val request = HttpRequest("https://sdk-stat.collector.example/sdk_analytics", HttpMethod.POST)
        val reportArrays = buildReportArray(errorContent)
        // The array is serialised to text, e.g. [{"key":"RX_CRASH","value":"{...}"}]. The report
        // JSON therefore ends up as a string inside a string.
        val message = reportArrays.toString()
        request.setParams(CrashDataMapper.buildMessageParams(context, errorContent, message))
        RequestExecutor.execute(request)
    }

    /**
     * If the report content is not valid JSON, the error is only logged and an empty array is
     * returned, so send still posts a message of "[]".
     */
    private fun buildReportArray(crashData: CrashData): JSONArray {
        val objectJson = JSONArray()
        try {
            objectJson.put(wrapWithKey(JSONObject(crashData.getContent())))
        } catch (e: JSONException) {
            LogUtil.log("RXTrace create buried report message error cause by $e")
        }
        return objectJson
    }

    @Throws(JSONException::class)
    private fun wrapWithKey(message: JSONObject?) : JSONObject {
        val wrapJson = JSONObject()
        wrapJson.put("key", CRASH_KEY_VALUE)
        message?.let {
            wrapJson.put("value", JSONObject(message.toString()).toString())
        }
        return wrapJson
    }

    class Factory: ReportSenderFactory {
        override fun create(context: Context, config: TraceConfig): TraceSender {
            return CrashReportSender(context, config)
        }

    }

    companion object{
        private const val CRASH_KEY_VALUE = "RX_CRASH"
    }
}
