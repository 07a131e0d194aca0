/*
 * Checks on a background thread whether the device looks like an emulator, by reading system
 * properties through getprop. Two streams are merged. One reads three device properties and emits
 * true on the first value equal to "x86". The other emits true when wifi.interface is eth0 or
 * eth1. Only true results pass the filter and are logged, and errors go to the DefaultSubscriber.
 */
package com.galleza.soulmatch

import com.quavatro.ingkee.network.http.DefaultSubscriber
import java.io.InputStreamReader
import rx.Observable
import rx.functions.Action1
import rx.functions.Func1
import rx.schedulers.Schedulers

object EmulatorUtils {

    fun checkEmulator() {
        Observable.merge(
            propChecks(),
            wifiChecks(),
        )
            .subscribeOn(Schedulers.io())
            .filter(BooleanPassThrough)
            .doOnNext(ResultLogger)
            .subscribe(DefaultSubscriber("emulator request error."))
    }

    private fun propChecks(): Observable<Boolean> {
        // If none of the three keys yields "x86", this stream completes empty, so merge receives
        // nothing from it.
        val builtin = Observable.from(arrayOf("ro.product.device", "ro.build.product", "ro.arch"))
            .observeOn(Schedulers.io())
            .map(PropResolver)
            .map(ArchChecker) // 如果ro.arch是x86架构, 则判定为模拟器
            .takeFirst(PropReader.TruthyFilter) // takeFirst 有值时中断遍历
        return builtin
    }

    private fun wifiChecks(): Observable<Boolean> {
        // Emits true only for eth0 or eth1, and otherwise completes without a value.
        return Observable.just("wifi.interface")
            .observeOn(Schedulers.io())
            .map(PropReader) // 如果wifi.interface 为eth0, 则判定为模拟器
            .map(BooleanIdentity.EthInterfaceFilter)
            .takeFirst(BooleanIdentity) // takeFirst 有值时中断遍历
    }

    private fun getProp(key: String): String {
        // Runs getprop as a child process. A nonzero exit gives an empty string, which neither
        // check treats as a match. The process is destroyed in finally, whether reading succeeds
        // or throws.
        val process = Runtime.getRuntime().exec("getprop $key")
        try {
            if (process.waitFor() != 0) {
                return ""
            }
            // getprop ends its output with a line break
            return InputStreamReader(process.inputStream).use { it.readText() }.trim()
        } finally {
            process.destroy()
        }
    }

    /**
     * Drops false results, so ResultLogger and the subscriber only ever see true.
     */
    private object BooleanPassThrough : Func1<Boolean, Boolean> {
        override fun call(t: Boolean) = t
    }

    private object BooleanIdentity : Func1<Boolean, Boolean> {
        override fun call(t: Boolean) = t

        object EthInterfaceFilter : Func1<String, Boolean> {
            override fun call(t: String) = t.isEthInterface()

            private fun String.isEthInterface(): Boolean {
                "EmulatorUtils.isEthNet():$this".printLog()
                return "eth0" == this || "eth1" == this
            }
        }

    }

    private object PropReader : Func1<String, String> {
        override fun call(t: String) = t.getPropSafe()

        private fun String.getPropSafe() = getProp(this)

        object TruthyFilter : Func1<Boolean, Boolean> {
            override fun call(t: Boolean) = t
        }
    }

    private object ArchChecker : Func1<String, Boolean> {
        override fun call(t: String) = t.isX86Arch()

        private fun String.isX86Arch(): Boolean {
            "EmulatorUtils.isX86arch():$this".printLog()
            return "x86" == this
        }

    }

    private object PropResolver : Func1<String, String> {
        override fun call(t: String) = t.getPropSafe()

        private fun String.getPropSafe() = getProp(this)
    }

    private object ResultLogger : Action1<Boolean> {
        override fun call(t: Boolean) = t.logResult()

        private fun Boolean.logResult() {
            "EmulatorUtils.emulator():$this".printLog()
        }
    }
}
