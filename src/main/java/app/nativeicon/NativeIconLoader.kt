/*
 * Loads native icon ads off the calling thread by handing work to ThreadUtils.execute, where a
 * NativeIconRequest for the unit is built and reloaded.
 */
package app.nativeicon

import com.alrebex.out.AdSdk
import com.alrebex.out.BaseFormatLoader
import app.util.ThreadUtils

class NativeIconLoader : BaseFormatLoader() {

    override fun loadNativeIcon(unitId: String, adListener: AdSdk.NativeIconAdListener) {
        ThreadUtils.execute {
            loadIconNow(unitId, adListener)
        }
    }

    private fun loadIconNow(unitId: String, adListener: AdSdk.NativeIconAdListener) {
        val loader = NativeIconRequest(unitId, 0.0, adListener)
        loader.reload()
    }
}
