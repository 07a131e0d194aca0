package com.galleza.soulmatch

import com.galleza.soulmatch.bean.WalletDataBean

/**
 * The login user's wallet (gold and points) as the server reports it.
 */
object WalletRepository {

    /**
     * Asks for the balance; call hears it on the main thread when the server answered with one.
     * A failed request is only logged.
     */
    fun fetchWallet(call: (WalletDataBean) -> Unit) {
        ApiRequester.request(
            WalletApi::class.java,
            { getBalance() },
            onSuccess = { result -> result.data?.let(call) },
            onFailure = { result -> AppLog.warn(formatLogMessage("fetchWallet failed: ${result.errorMsg}")) }
        )
    }
}
