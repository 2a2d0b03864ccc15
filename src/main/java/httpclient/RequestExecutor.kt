/*
 * Turns an HttpRequest into an OkHttp call on one shared client and returns the status code with
 * the whole body as a string. A non-2xx reply is returned, not thrown.
 */
package httpclient

import com.alrebex.SdkLogger
import com.appsflyer.Switches
import http.HttpLogger
import http.HttpMethod
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import response.HttpResponse
import java.util.concurrent.TimeUnit

/**
 * Runs a request on the calling thread: GET with the parameters as query, POST as a form; the
 * URL goes through the server.host setting. Throws IOException when no reply comes.
 */
object RequestExecutor {

    /**
     * One client serves all calls, so connections are pooled; each timeout is 15 seconds.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .build()

    fun execute(request: HttpRequest): HttpResponse<String> {
        val url = HttpUrl.get(Switches.serverUrl(request.url))
        val builder = Request.Builder()
        if (request.method == HttpMethod.GET) {
            val query = url.newBuilder()
            // A null value is sent as an empty one: {a=null} gives ?a=.
            request.params.forEach { (key, value) -> query.addQueryParameter(key, value?.toString() ?: "") }
            builder.url(query.build()).get()
        } else {
            val form = FormBody.Builder()
            request.params.forEach { (key, value) -> form.add(key, value?.toString() ?: "") }
            builder.url(url).post(form.build())
        }
        val userAgent = SdkLogger.UserAgentHolder.userAgent
        // Without a stored user agent, OkHttp's default User-Agent header is sent.
        if (!userAgent.isNullOrEmpty()) builder.header("User-Agent", userAgent)
        HttpLogger.log("${request.method} $url ${request.params}")
        // use closes the response after the body is read; a missing body reads as an empty string.
        client.newCall(builder.build()).execute().use { reply ->
            val body = reply.body()?.string() ?: ""
            HttpLogger.log("${reply.code()} $url $body")
            return HttpResponse(reply.code(), body)
        }
    }
}
