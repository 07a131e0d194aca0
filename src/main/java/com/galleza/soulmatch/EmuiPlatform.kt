/*
 * Holds a plugin name and version string, parses the version on first use into major, sub and
 * phase numbers, and decides compatibility by the major number alone. The nested parser never
 * throws, and any part it cannot read becomes 0.
 */
package com.galleza.soulmatch

class EmuiPlatform(name: String, version: String)
    : PluginInfo(name, version) {

    // True when this ROM's major version is lower than the given one.
    override fun isCompatible(version: String): Boolean {
        if (version.isBlank()) return false
        // Example: a stored "A_9.1" gives major 9, so isCompatible("B_10.0") computes 9 < 10 and
        // returns true. Sub and phase play no part.
        return ver.major < EmuiVersion(version).major
    }

    private val ver: EmuiVersion by lazy {
        EmuiVersion(version)
    }

    override fun toString(): String {
        return "EmUI(name=$name, version=$version, ver=$ver)"
    }

    class EmuiVersion(version: String) {

        val major: Int

        val sub: Int

        val phase: Int

        init {
            // Drop any prefix up to and including the first '_'
            val pre = version.indexOf("_")
            // Only the text after the first underscore is kept, so "X_10.1.2" becomes "10.1.2". A
            // string with no underscore is used whole.
            val s = if (pre >= 0) try {
                version.substring(pre + 1)
            } catch (e: Exception) {
                ""
            } else version

            var major = 0
            var sub = 0
            var phase = 0

            if (s.isNotBlank()) {
                val arr = s.split(".")
                if (arr.isNotEmpty()) {
                    // Each of the first three dot-separated fields is parsed on its own, so
                    // "10.x.3" yields major 10, sub 0, phase 3. Fields after the third are
                    // ignored.
                    try {
                        major = arr[0].toInt()
                    } catch (ignored: Exception) {
                    }
                    if (arr.size > 1) try {
                        sub = arr[1].toInt()
                    } catch (ignored: Exception) {
                    }
                    if (arr.size > 2) try {
                        phase = arr[2].toInt()
                    } catch (ignored: Exception) {
                    }
                }
            }

            this.major = major
            this.sub = sub
            this.phase = phase
        }

        override fun toString(): String {
            return "EmUIVersion(major=$major, sub=$sub, phase=$phase)"
        }

    }

}
