/*
 * Converts CrashData to and from a file's whole text, using the JSON form that CrashData itself
 * parses and produces.
 */
package crashdata

import org.json.JSONException
import tracedata.CrashData
import java.io.File
import java.io.IOException

/**
 * Serialise CrashData to and from file.
 */
class CrashDataFile {
    @Throws(IOException::class, JSONException::class)
    fun readCrashData(file: File): CrashData {
        // Reads the whole file as UTF-8; the CrashData constructor does the JSON parsing.
        return CrashData(file.readText())
    }

    @Throws(IOException::class, JSONException::class)
    fun writeCrashData(crashData: CrashData, file: File) {
        file.writeText(crashData.toJson())
    }
}
